/*
 * Lists the shops for one tag, passed as the "id" extra, and refreshes them from the server on
 * pull. The first load goes through LoadingPage: load asks YuanQuDianPuProtocol for the list,
 * checkData judges it, and createSuccessView binds the result to the refresh list. A pull calls
 * getDataFromServer, which deletes this tag's cache file, posts the request, parses "shopList"
 * into a new list, rebinds the adapter, saves the raw reply under the same cache name and ends the
 * refresh. datas is the list shared by both paths.
 */
package com.calvinia.www;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.ListYuanQuDianPuAdapter;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.YuanQuDianPuInfo;
import com.calvinia.www.protocol.YuanQuDianPuProtocol;
import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.UiUtils;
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
 * 商家信息
 */
public class YuanQuPT_DianPuListActivity extends BaseActivity {

	private LinearLayout titlebar_left;
	private TextView titlebar_title;

	private List<YuanQuDianPuInfo> datas;
	private RefreshListView listview;
	/**
	 * Comes from the intent extras and must be a numeric string, since load and getDataFromServer
	 * both pass it through Integer.parseInt.
	 */
	private String tagId;
	private Intent intent;
	private Bundle bundle;

	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			protected LoadingPage.LoadResult load() {
				return YuanQuPT_DianPuListActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return YuanQuPT_DianPuListActivity.this.createSuccessView();
			}

		};

		loadingPage.show();
		setContentView(loadingPage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The extras are read before super.onCreate, so tagId is already set if the base onCreate
		// leads on to initView and load; the intent must carry extras holding "id".
		intent = getIntent();
		bundle = intent.getExtras();
		tagId = bundle.getString("id");
		super.onCreate(savedInstanceState);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_base_refreshlist);

		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(UiUtils.getContext().getString(R.string.y_yqpt));

		listview = (RefreshListView) view.findViewById(R.id.ListView);

		// The list fetched by load is bound before the refresh listener is set, so the first
		// display needs no extra server call.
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

	/**
	 * 获取网络数据
	 */
	private void getDataFromServer() {

		File dir = FileUtils.getCacheDir();
		// The cache name is "getYellowShop" plus the parsed tag; for example, tagId "07" gives
		// "getYellowShop7", the same name used when the reply is saved below.
		File file = new File(dir, "getYellowShop"
				+ Integer.parseInt(tagId));
		Boolean deleted = UiUtils.deleteFile(file);

		// The request is sent only when deleteFile returns true; otherwise the method returns
		// without posting anything.
		if (deleted) {
			// Items go into a fresh list that replaces datas only after every entry parses, so a
			// bad reply leaves the shown list as it was.
			final List<YuanQuDianPuInfo> Protocols = new ArrayList<YuanQuDianPuInfo>();

			RequestParams params = new RequestParams();
			// communityId is always sent as "5", and tagId is passed on exactly as received.
			params.addBodyParameter("communityId", "5");
			params.addBodyParameter("tagId", tagId);

			httpUtils.send(
					HttpRequest.HttpMethod.POST,
					UiUtils.getContext().getString(R.string.handySerHOST_a)
							+ "getYellowShop", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;

							try {
								JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
								JSONArray jsonArray = jsonObject
										.getJSONArray("shopList");
								// Every key read below must exist, because getString throws
								// JSONException on a missing key; that ends the loop and leads to
								// the failure toast.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObj = jsonArray
											.getJSONObject(i);

									String communityId = jsonObj
											.getString("communityId");
									String id = jsonObj.getString("id");
									String userid = jsonObj.getString("userid");
									String name = jsonObj.getString("name");
									String address = jsonObj
											.getString("address");
									String tel = jsonObj.getString("tel");
									String intro = jsonObj.getString("intro");
									String desc = jsonObj.getString("desc");
									String photo_thu = jsonObj
											.getString("photo_thu");
									String photo = jsonObj.getString("photo");
									String likenum = jsonObj
											.getString("likenum");
									String check = jsonObj.getString("check");
									String tagid = jsonObj.getString("tagid");
									String location = jsonObj
											.getString("location");
									String disabled = jsonObj
											.getString("disabled");
									String status = jsonObj.getString("status");
									String range = jsonObj.getString("range");
									String model = jsonObj.getString("model");									
									String isUrl = jsonObj.getString("isUrl");									
									String url = jsonObj.getString("url");

									YuanQuDianPuInfo info = new YuanQuDianPuInfo(
											communityId, id, userid, name,
											address, tel, intro, desc,
											photo_thu, photo, likenum, check,
											tagid, location, disabled, status,
											range, model, isUrl,url);
									Protocols.add(info);

								}

								// Each rebind builds a new adapter over the new list instead of
								// updating the old one.
								datas = Protocols;
								showDianPuList();

								// Saving the raw JSON under the name of the file deleted above
								// puts the fresh reply back in the cache.
								UiUtils.saveLocal(
										result,
										"getYellowShop"
												+ Integer.parseInt(tagId));
								UiUtils.Toast(UiUtils.getContext().getString(
										R.string.sx_cg));

							} catch (JSONException e) {
								UiUtils.Toast(UiUtils.getContext().getString(
										R.string.sx_sb));
								e.printStackTrace();
							} finally {
								// This cleanup runs after a parsed reply and after a JSONException
								// alike, closing the loading dialog and ending the pull.
								UiUtils.gb_loadingDialog();
								listview.onRefreshComplete(false);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure gets the same cleanup as the finally block, plus a
							// network-error toast, and datas stays unchanged.
							UiUtils.gb_loadingDialog();
							listview.onRefreshComplete(false);
							UiUtils.Toast(UiUtils.getContext().getString(
									R.string.wlyc));

						}
					});

		}
	}

	/**
	 * 显示商家信息
	 */
	private void showDianPuList() {

		// Called at first display and after each refresh. Each call wraps the current datas in a
		// new adapter whose onload hook gives an empty list.
		listview.setAdapter(new ListYuanQuDianPuAdapter(datas, listview) {

			@Override
			protected List<YuanQuDianPuInfo> onload() {
				return new ArrayList<YuanQuDianPuInfo>();
			}
		});
	}

	protected LoadingPage.LoadResult load() {
		// The protocol gets tagId as a string in its constructor and again as a number in load,
		// with 0 and an empty string for the other arguments.
		YuanQuDianPuProtocol protocol = new YuanQuDianPuProtocol(tagId);
		datas = protocol.load(0, Integer.parseInt(tagId), "");

		return checkData(datas);
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// Only the back arrow does anything, and the trace exit call after the switch runs for
		// every id.
		switch (view.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();

	}

}
