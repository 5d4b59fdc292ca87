/*
 * Lists posts from the "assistAll" endpoint in a pull-to-refresh list, with a publish button in
 * the title bar. initView wraps the screen in a LoadingPage: load fetches the first page through
 * BbangProtocol into the datas field, and createSuccessView builds the list from it. The adapter
 * asks BbangProtocol for more pages using the current list size. A pull-to-refresh clears the
 * cache file "assistAll0" and reloads from the server. A return from the publish screen with
 * result code 1002 clears the same cache and restarts this activity.
 */
package com.calvinia.www;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.ListBbangAdapter;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.BbangInfo;
import com.calvinia.www.protocol.BbangProtocol;
import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.PrefUtils;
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

public class BbangActivity extends BaseActivity {

	/**
	 * Holds the current post list. The adapter's onload reads it and the refresh callback replaces
	 * it; it stays null until load has run.
	 */
	private List<BbangInfo> datas;
	private TextView titlebar_title;
	private LinearLayout titlebar_left;
	private LinearLayout titlebar_right;
	private RefreshListView listview;

	private TextView tv_fb;

	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			protected LoadingPage.LoadResult load() {
				return BbangActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return BbangActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_base_refreshlist);

		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.s_bbdt));

		titlebar_right = (LinearLayout) view.findViewById(R.id.titlebar_right);
		// The right title bar area is made visible here and labelled as the publish button;
		// onClick handles it.
		titlebar_right.setVisibility(View.VISIBLE);
		tv_fb = (TextView) view.findViewById(R.id.tv_fb);
		tv_fb.setText(getResources().getString(R.string.fb));

		listview = (RefreshListView) view.findViewById(R.id.ListView);

		showBangBangList();

		listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataFromServer();
			}
		});

		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);

		return view;
	}

	private void showBangBangList() {
		// onload reads the datas field at the moment the adapter asks for more, so after a refresh
		// the size comes from the new list. With 20 posts loaded, it calls load(0, 20, "20").
		listview.setAdapter(new ListBbangAdapter(datas, listview) {
			@Override
			protected List<BbangInfo> onload() {
				BbangProtocol protocol = new BbangProtocol();
				return protocol.load(0, datas.size(), datas.size() + "");

			}

		});
	}

	private void getDataFromServer() {
		// 1.清除缓存内容
		File dir = FileUtils.getCacheDir();
		// The cache name is "assistAll" plus 0, which gives "assistAll0". It is the same name that
		// saveLocal writes below and that onActivityResult deletes.
		File file = new File(dir, "assistAll" + 0);
		Boolean deleted = UiUtils.deleteFile(file);
		// 2.重新加载网络数据
		if (deleted) {
			// 2.1 创建RequestParams对象
			final List<BbangInfo> bbangProtocols = new ArrayList<BbangInfo>();
			RequestParams params = new RequestParams();
			params.addBodyParameter("communityId", "5");
			params.addBodyParameter("row", "");// 加载分页数据
			httpUtils.send(HttpRequest.HttpMethod.POST, UiUtils.getContext().getString(R.string.assist_a) + "assistAll", params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					JSONObject jsonObject;
					JSONArray jsonArray;
					try {
						jsonObject = NBSJSONObjectInstrumentation.init(result);
						// Each entry must carry all thirteen string fields. A missing key throws
						// JSONException and shows the failure toast. datas is left unchanged,
						// because it is assigned only after the loop.
						jsonArray = jsonObject.getJSONArray("assistList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = jsonArray.getJSONObject(i);

							String username = jsonObj.getString("username");
							String nickName = jsonObj.getString("nickName");
							String id = jsonObj.getString("id");
							String content = jsonObj.getString("content");
							String title = jsonObj.getString("title");
							String communityId = jsonObj.getString("communityId");
							String typeName = jsonObj.getString("typeName");
							String typeId = jsonObj.getString("typeId");
							String photo = jsonObj.getString("photo");
							String photo_thu = jsonObj.getString("photo_thu");
							String status = jsonObj.getString("status");
							String record = jsonObj.getString("record");
							String userId = jsonObj.getString("userId");

							// The arguments follow the constructor's order, in which typeId comes
							// before typeName, even though the two are read the other way round
							// above.
							BbangInfo entity = new BbangInfo(username, nickName, id, content, title, communityId, typeId, typeName, photo, photo_thu, status, record, userId);
							bbangProtocols.add(entity);
						}
						datas = bbangProtocols;
						showBangBangList();
						UiUtils.saveLocal(result, "assistAll" + 0);
						UiUtils.Toast(UiUtils.getContext().getString(R.string.sx_cg));
					} catch (JSONException e) {
						UiUtils.Toast(UiUtils.getContext().getString(R.string.sx_sb));
						e.printStackTrace();
					} finally {
						// Runs after a successful parse and after a parse failure alike, closing
						// the loading dialog and ending the list's refresh state.
						UiUtils.gb_loadingDialog();
						listview.onRefreshComplete(false);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					UiUtils.gb_loadingDialog();
					listview.onRefreshComplete(false);
					UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
				}
			});

		}
	}

	protected LoadingPage.LoadResult load() {
		BbangProtocol protocol = new BbangProtocol();
		datas = protocol.load(0, 0, "");
		return checkData(datas);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.titlebar_left:
			this.finish();
			break;
		case R.id.titlebar_right:
			// userId is the field inherited from BaseActivity, refreshed here from preferences. A
			// missing value sends the user to LoginActivity instead of the publish screen.
			userId = PrefUtils.getString(UiUtils.getContext(), "userId", null);
			if (userId == null) {
				Intent i = new Intent(UiUtils.getContext(), LoginActivity.class);
				UiUtils.startActivity(i);
			} else {
				Intent intent = new Intent(UiUtils.getContext(), Bbang_fatieActivity.class);
				// Request code 1001 is the value onActivityResult matches to recognise a return
				// from the publish screen.
				UiUtils.startActivityForResult(intent, 1001);
			}
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	// 重写onActivityResult
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the pair 1001 and 1002 triggers a reload. The cache file is deleted, then the
		// activity finishes and starts a new copy of itself, so load runs again in the new
		// instance. If the delete fails, nothing is reloaded.
		if (requestCode == 1001 && resultCode == 1002) {
			// 1.清除缓存内容
			File dir = FileUtils.getCacheDir();
			File file = new File(dir, "assistAll" + 0);
			Boolean deleted = UiUtils.deleteFile(file);
			// 2.重新加载网络数据
			if (deleted) {
				this.finish();
				Intent intent = new Intent(this, BbangActivity.class);
				UiUtils.startActivity(intent);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
