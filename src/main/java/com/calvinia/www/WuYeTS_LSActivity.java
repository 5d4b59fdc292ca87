/*
 * Lists the user's past property complaints with pull-to-refresh. load deletes the cache file all0
 * and then loads the list through TouSuLSProtocol. createSuccessView wraps datas in a
 * ListTouSu_LSAdapter. A refresh deletes the same cache file and posts the user id to
 * Feedback/all. It then parses each feedback into a TouSuInfo, replaces datas and rebuilds the
 * adapter. Finally it saves the raw reply under all0 again. The datas field is the state shared by
 * load, the refresh callback and showTS_LSList.
 */
package com.calvinia.www;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.ListTouSu_LSAdapter;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.TouSuInfo;
import com.calvinia.www.protocol.TouSuLSProtocol;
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
 * 物业投诉历史记录
 */
public class WuYeTS_LSActivity extends BaseActivity {

	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	private RefreshListView listview;
	/**
	 * Replaced as a whole on a successful refresh, never changed in place; showTS_LSList reads
	 * whatever it holds at the time.
	 */
	private List<TouSuInfo> datas;

	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {

			@Override
			protected LoadResult load() {
				return WuYeTS_LSActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return WuYeTS_LSActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	protected View createSuccessView() {

		View view = UiUtils.inflate(R.layout.activity_base_refreshlist);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.wy_ts_ls));
		listview = (RefreshListView) view.findViewById(R.id.ListView);

		// The list gets its adapter before the refresh listener is attached, so the first display
		// uses the list that load stored.
		showTS_LSList();

		listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getDataFromServer();
			}
		});

		titlebar_left.setOnClickListener(this);

		return view;

	}

	private void showTS_LSList() {
		// A new adapter is built on each call over the current datas. Its onload override returns
		// a fresh empty list each time.
		listview.setAdapter(new ListTouSu_LSAdapter(datas, listview) {

			@Override
			protected List<TouSuInfo> onload() {
				return new ArrayList<TouSuInfo>();
			}

		});
	}

	/**
	 * 下载数据
	 */
	private void getDataFromServer() {
		// 删除缓存
		File dir = FileUtils.getCacheDir();
		// Same name as the one load builds from "all" + 0, which gives "all0".
		File file = new File(dir, "all0");
		Boolean deleteFile = UiUtils.deleteFile(file);
		// The request is sent only when deleteFile reports true.
		if (deleteFile) {
			// Declared final so the callback can fill it. It is not assigned to datas until every
			// entry has parsed.
			final List<TouSuInfo> lsProtocols = new ArrayList<TouSuInfo>();
			// 访问服务器获取数据
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", userId);
			httpUtils.send(HttpRequest.HttpMethod.POST, UiUtils.getContext().getString(R.string.url) + "Feedback/all", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					try {
						JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
						boolean operateSuccess = jsonObject
								.getBoolean("operateSuccess");
						if (operateSuccess) {
							JSONArray feedbacks = jsonObject
									.getJSONArray("feedbacks");
							// Each field is read with getString, which throws JSONException when a
							// key is missing. One bad entry therefore aborts the whole refresh:
							// the failure toast shows and datas keeps its old list.
							for (int i = 0; i < feedbacks.length(); i++) {
								JSONObject jsonObj = feedbacks.getJSONObject(i);
								String id = jsonObj.getString("id");
								String communityId = jsonObj
										.getString("communityId");
								String applyDate = jsonObj
										.getString("applyDate");
								String acceptDate = jsonObj
										.getString("acceptDate");
								String completeDate = jsonObj
										.getString("completeDate");
								String reviewDate = jsonObj
										.getString("reviewDate");
								String confirmDate = jsonObj
										.getString("confirmDate");
								String applyUserId = jsonObj
										.getString("applyUserId");
								String acceptAdminId = jsonObj
										.getString("acceptAdminId");
								String state = jsonObj.getString("state");
								String content = jsonObj.getString("content");
								String typeId = jsonObj.getString("typeId");
								String defendant = jsonObj
										.getString("defendant");
								String rejectDate = jsonObj
										.getString("rejectDate");
								String rejectReason = jsonObj
										.getString("rejectReason");
								String rejectAdminId = jsonObj
										.getString("rejectAdminId");
								String measure = jsonObj.getString("measure");
								String opinion = jsonObj.getString("opinion");
								String preCompleteDate = jsonObj
										.getString("preCompleteDate");
								String bosshead = jsonObj
										.getString("bosshead");
								String reviewContent = jsonObj
										.getString("reviewContent");
								String userRealName = jsonObj
										.getString("userRealName");
								String feedbackTypeName = jsonObj
										.getString("feedbackTypeName");
								String acceptAdminRealName = jsonObj
										.getString("acceptAdminRealName");
								String rejectAdminRealName = jsonObj
										.getString("rejectAdminRealName");

								// The order of arguments here, not the order the fields were read,
								// must match TouSuInfo's constructor. For example, applyUserId and
								// state come before reviewDate.
								TouSuInfo info = new TouSuInfo(id, communityId,
										applyDate, acceptDate, completeDate,
										applyUserId, state, reviewDate,
										confirmDate, acceptAdminId, content,
										typeId, defendant, rejectDate,
										rejectReason, rejectAdminId, measure,
										opinion, preCompleteDate, bosshead,
										reviewContent, userRealName,
										feedbackTypeName, acceptAdminRealName,
										rejectAdminRealName);
								lsProtocols.add(info);
							}
							// Assigned only after the whole array has parsed, so a parse failure
							// never leaves a half-filled list shown.
							datas = lsProtocols;// 将此次获取到的数据赋值给datas
							// 重新展示列表
							showTS_LSList();

							// The raw reply is stored under the same all0 name that was deleted
							// before the request and that load deletes.
							UiUtils.saveLocal(result, "all0");
							UiUtils.Toast(UiUtils.getContext().getString(
									R.string.sx_cg));

						}
					} catch (JSONException e) {
						UiUtils.Toast(UiUtils.getContext().getString(
								R.string.sx_sb));
						e.printStackTrace();
					} finally {
						// This runs for a success, for operateSuccess false (which shows no
						// message) and for a parse failure, so the dialog and the refresh state
						// are cleared on each of these paths.
						UiUtils.gb_loadingDialog();
						listview.onRefreshComplete(false);
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Network failure does the same clean-up as the finally block above, plus a
					// message.
					UiUtils.gb_loadingDialog();
					listview.onRefreshComplete(false);
					UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
				}
			});
		}
	}

	protected LoadingPage.LoadResult load() {
		// The cache file is deleted before the protocol runs, so a copy saved by an earlier
		// refresh is gone before the protocol loads.
		File dir = FileUtils.getCacheDir();// 获取缓存文件夹
		File file = new File(dir, "all" + 0);
		// 删除缓存
		UiUtils.deleteFile(file);
		TouSuLSProtocol lsProtocol = new TouSuLSProtocol();
		datas = lsProtocol.load(0, 0, "");// 调用数据的加载
		// checkData from the base class turns the list into the page's LoadResult.
		return checkData(datas);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Only the back button is registered here; list items are not routed through this method.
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
