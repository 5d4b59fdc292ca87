/*
 * Shows a pull-to-refresh list of shops under a title bar whose left button closes the screen. A
 * LoadingPage runs load, which fills the shared datas list through ShangQuanDianPuProtocol, and
 * then asks for createSuccessView, which inflates the layout and binds datas through
 * showDianPuList. Pulling the list calls getDataFromServer, which deletes the cache file and posts
 * to the getDmyShop endpoint. It then rebuilds datas from the JSON shopList array, rebinds the
 * list and stores the raw reply back under the same cache name.
 */
package com.calvinia.www;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.ListShangQuanDianPuAdapter;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.ShangQuanDianPuInfo;
import com.calvinia.www.protocol.ShangQuanDianPuProtocol;
import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseGridView;
import com.calvinia.www.view.LoadingPage;
import com.calvinia.www.view.RefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商铺
 * 
 * @class ShangPuPTActivity
 */
public class ShangPuPTActivity extends BaseActivity {
	private TextView titlebar_title;
	private LinearLayout titlebar_left;
	private RefreshListView listview;
	private BaseGridView gridview;
	/**
	 * Shared by load, showDianPuList and the refresh callback; a successful refresh replaces the
	 * whole list reference.
	 */
	private List<ShangQuanDianPuInfo> datas;

	@Override
	protected void initView() {
		// 打开加载界面
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			protected LoadResult load() {
				return ShangPuPTActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return ShangPuPTActivity.this.createSuccessView();
			}

		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_base_refreshlist);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(this.getResources().getString(R.string.s_sqpt));
		listview = (RefreshListView) view.findViewById(R.id.ListView);
		// Needs listview set on the line above, and binds whatever load left in datas.
		showDianPuList();
		listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataFromServer();
			}

		});
		titlebar_left.setOnClickListener(this);
		return view;
	}

	private void getDataFromServer() {
		File dir = FileUtils.getCacheDir();
		// The name works out to "getDmyShop0", the same key saveLocal writes below, so a refresh
		// first drops the old copy and later replaces it.
		File file = new File(dir, "getDmyShop" + 0);
		Boolean deleted = UiUtils.deleteFile(file);
		// The request is only sent when deleteFile reports true.
		if (deleted == true) {
			final List<ShangQuanDianPuInfo> Protocols = new ArrayList<ShangQuanDianPuInfo>();
			RequestParams params = new RequestParams();
			String url = UiUtils.getContext().getString(R.string.handySerHOST_a)
					+ "getDmyShop";
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								JSONObject jsonObject = NBSJSONObjectInstrumentation.init(
										result);
								JSONArray jsonArray = jsonObject
										.getJSONArray("shopList");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObj = jsonArray
											.getJSONObject(i);
									String id = jsonObj.getString("id");
									String name = jsonObj.getString("name");
									String icon = jsonObj.getString("icon");
									String desc = jsonObj.getString("desc");
									String disable = jsonObj
											.getString("disable");
									String order = jsonObj.getString("order");
									String sortId = jsonObj.getString("sortId");
									String isurl = jsonObj.getString("isurl");
									String url = jsonObj.getString("url");
									String aUrl = jsonObj.getString("aurl");
									String isindex = jsonObj.getString("isindex");
									// The arguments go in a different order from the reads (aUrl
									// comes before url), so any change has to follow the
									// constructor's own parameter order.
									ShangQuanDianPuInfo info = new ShangQuanDianPuInfo(
											id, icon, name, desc, disable, isurl, aUrl,url, order,
											sortId, isindex);
									Protocols.add(info);
								}
								// Protocols is filled completely before this assignment, so a
								// JSONException part way through leaves the old datas on screen.
								ShangPuPTActivity.this.datas = Protocols;
								showDianPuList();
								// Reached only after every shop parsed, so only a reply that
								// parsed fully is written to the cache.
								UiUtils.saveLocal(result, "getDmyShop"
										+ 0);
								UiUtils.Toast(UiUtils.getContext().getString(
										R.string.sx_cg));
							} catch (JSONException e) {
								UiUtils.Toast(UiUtils.getContext().getString(
										R.string.sx_sb));
								e.printStackTrace();
							} finally {
								// This is in finally so the dialog closes and the refresh header
								// resets whether parsing succeeded or threw. onFailure does the same
								// for network errors.
								UiUtils.gb_loadingDialog();
								listview.onRefreshComplete(false);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UiUtils.gb_loadingDialog();
							listview.onRefreshComplete(false);
							UiUtils.Toast(UiUtils.getContext().getString(
									R.string.wlyc));
						}
					});
		}
	}

	private void showDianPuList() {
		// A new adapter is built on each call so the list picks up the current datas reference;
		// onload hands back a new empty list, so that hook adds no rows.
		listview.setAdapter(new ListShangQuanDianPuAdapter(datas, listview) {
			protected List<ShangQuanDianPuInfo> onload() {
				return new ArrayList<ShangQuanDianPuInfo>();
			}
		});
	}

	/**
	 * The LoadingPage calls this, and it gets back checkData's result for the freshly loaded
	 * datas.
	 */
	protected LoadingPage.LoadResult load() {
		datas = new ShangQuanDianPuProtocol()
				.load(0, 0, "");
		return checkData(datas);
	}

	@Override
	public void onClick(View view) {
		// Only titlebar_left is handled; the trace enter and exit calls bracket the switch for
		// every click.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
