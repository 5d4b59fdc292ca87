/*
 * Shows the list of application types: load fills datas through ApplyProtocol before
 * createSuccessView binds it to a pull-to-refresh list. A pull triggers getDataFromServer, which
 * deletes the cache file getApplyType0, posts a getApplyType request, rebuilds datas from the
 * reply's typeList, binds it again and writes the raw reply back under the same file name with
 * saveLocal. The datas field is the state shared by the first load and every refresh.
 */
package com.calvinia.www;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.ListApplyAdapter;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.ApplyInfo;
import com.calvinia.www.protocol.ApplyProtocol;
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

public class YeWuShenQingActivity extends BaseActivity {

	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	private RefreshListView listview;
	/**
	 * Set by load and replaced by each refresh that parses fully; showApplyList always reads it
	 * from here.
	 */
	private List<ApplyInfo> datas;

	@Override
	protected void initView() {
		LoadingPage lp = new LoadingPage(this) {
			@Override
			protected LoadResult load() {
				return YeWuShenQingActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return YeWuShenQingActivity.this.createSuccessView();
			}
		};
		lp.show();
		setContentView(lp);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_base_refreshlist);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(UiUtils.getContext().getString(R.string.y_ywsq));
		listview = (RefreshListView) view.findViewById(R.id.ListView);

		// Binds the list fetched by load; later refreshes call the same method to rebind the
		// replaced datas.
		showApplyList();

		listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataFromServer();

			}

		});

		titlebar_left.setOnClickListener(this);

		return view;
	}

	// 清空缓存后从服务器重新获取数据
	private void getDataFromServer() {
		// 清空缓存
		File dir = FileUtils.getCacheDir();
		File file = new File(dir, "getApplyType0");
		// 把文件删除
		Boolean delete = UiUtils.deleteFile(file);
		// A request is sent only when deleteFile reports true; otherwise the method returns and
		// nothing else happens here.
		if (delete) {
			// 执行刷新
			final List<ApplyInfo> Protocols = new ArrayList<>();

			String url = UiUtils.getContext().getString(R.string.yuanqu_api)
					+ "getApplyType";

			RequestParams params = new RequestParams();
			// 真实的发送请求
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						// 发送请求成功后执行的回调函数
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// 服务器返回的json数据
							String result = responseInfo.result;
							JSONObject jsonObject;
							try {
								jsonObject = NBSJSONObjectInstrumentation.init(result);
								JSONArray typeList = jsonObject
										.getJSONArray("typeList");
								// Every entry needs id, name, step, user and desc; one missing key
								// throws, so datas is not replaced and the failure toast is shown
								// instead.
								for (int i = 0; i < typeList.length(); i++) {
									JSONObject jsonObj = typeList
											.getJSONObject(i);
									String id = jsonObj.getString("id");
									String name = jsonObj.getString("name");
									String step = jsonObj.getString("step");
									String user = jsonObj.getString("user");
									String desc = jsonObj.getString("desc");
									ApplyInfo info = new ApplyInfo(id, name,
											step, user, desc);
									Protocols.add(info);

								}
								// The list is swapped in, rebound and the reply cached only after
								// every entry parsed, and the cache uses the same name deleted
								// above.
								datas = Protocols;
								showApplyList();

								// 保存json数据到本地，作为缓存
								UiUtils.saveLocal(result, "getApplyType0");
								UiUtils.Toast(UiUtils.getContext().getString(
										R.string.sx_cg));
							} catch (JSONException e) {
								UiUtils.Toast(UiUtils.getContext().getString(
										R.string.sx_sb));
								e.printStackTrace();
							} finally {
								// A parsed reply and a parse failure both end here, so the refresh
								// indicator is released after any reply; onFailure does the same
								// for network errors.
								UiUtils.gb_loadingDialog();
								listview.onRefreshComplete(false);
							}
						}

						// 发送请求失败后执行的回调函数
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

	private void showApplyList() {
		// A new adapter is made on every call, and its onload returns an empty list, so it adds no
		// items beyond datas.
		listview.setAdapter(new ListApplyAdapter(datas, listview) {

			@Override
			protected List<ApplyInfo> onload() {
				return new ArrayList<>();
			}
		});

	}

	protected LoadingPage.LoadResult load() {
		datas = new ApplyProtocol().load(0, 0, "");
		return checkData(datas);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
