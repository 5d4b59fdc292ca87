/*
 * Shows the finished repair requests for userId in a pull-to-refresh list. initView wraps the
 * screen in a LoadingPage. Its load step deletes the cache file finished0 and fetches the list
 * through WeiXiuLSProtocol, and its success view builds the title bar and the list. Pulling the
 * list calls getDataFromServer, which deletes that cache file again, posts to Repair/finished,
 * rebuilds the records as WeiXiuInfo objects and puts a new adapter over them. The datas field is
 * the shared state: load and each successful refresh replace it, and showWX_LSList reads it every
 * time.
 */
package com.calvinia.www;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.ListWeiXiu_LS_DQAdapter;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.WeiXiuInfo;
import com.calvinia.www.protocol.WeiXiuLSProtocol;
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

public class WuYeWX_LSActivity extends BaseActivity{

	private RefreshListView listview;

	/**
	 * The list the adapter shows. Only load and a successful refresh write it, and each replaces
	 * it whole rather than appending to it.
	 */
	private List<WeiXiuInfo> datas;
	private LinearLayout titlebar_left;
	private TextView titlebar_title;


	/**
	 * The anonymous LoadingPage just forwards load and createSuccessView to this activity's
	 * methods of the same names, so the page state comes from the result of load.
	 */
	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {

			@Override
			protected LoadResult load() {
				return WuYeWX_LSActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return WuYeWX_LSActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);

	}

	/**
	 * Inflates the shared refresh-list layout and sets the title. It then binds the list to the
	 * data load produced, and wires pull-to-refresh and the back arrow.
	 */
	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_base_refreshlist);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.wy_wx_ls));
		listview = (RefreshListView) view.findViewById(R.id.ListView);
		// This has to come after listview is looked up, because showWX_LSList sets the adapter on
		// it.
		showWX_LSList();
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
	 * Each call builds a fresh adapter over the current datas instead of updating the old one,
	 * which is how a refresh puts its new list on screen. The onload override returns an empty
	 * list.
	 */
	private void showWX_LSList(){
		listview.setAdapter(new ListWeiXiu_LS_DQAdapter(datas,listview) {
			@Override
			protected List<WeiXiuInfo> onload() {
				return new ArrayList<WeiXiuInfo>();
			}
		});
	}
	/**
	 * Pull-to-refresh handler. When the cache file is deleted, it posts userId to Repair/finished.
	 * When deleteFile returns false, no request is sent and the method returns straight away.
	 */
	private void getDataFromServer() {
		File dir = FileUtils.getCacheDir();
		File file = new File(dir, "finished"+0);
		// Only reload from the server once the cached list has been removed
		Boolean deleted = UiUtils.deleteFile(file);
		if (deleted) {
			// Records go into this separate list and reach datas only after every one has parsed.
			// A JSONException part-way through therefore leaves the shown list as it was.
			List<WeiXiuInfo> lsProtocols = new ArrayList<WeiXiuInfo>();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId",
					userId);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					UiUtils.getContext().getString(R.string.url)+"Repair/finished",
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
								// If operateSuccess is false, the list is not updated and no toast
								// appears, but the finally block still closes the dialog and ends
								// the refresh.
								boolean operateSuccess = jsonObject
										.getBoolean("operateSuccess");
								if (operateSuccess) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("records");
									
									// Each record must carry all twenty-five keys, because
									// getString throws JSONException on a missing key, which ends
									// the loop and lands in the catch. A JSON null comes through
									// as the text "null".
									for (int i = 0;i < jsonArray.length();i++){
										JSONObject jsonObj = jsonArray.getJSONObject(i);
										String id = jsonObj.getString("id");
										String communityId = jsonObj.getString("communityId");
										String applyDate = jsonObj.getString("applyDate");
										String acceptDate = jsonObj.getString("acceptDate");
										String completeDate = jsonObj.getString("completeDate");
										String applyUserId = jsonObj.getString("applyUserId");
										String acceptAdminId = jsonObj.getString("acceptAdminId");
										String state = jsonObj.getString("state");
										String content = jsonObj.getString("content");
										String typeId = jsonObj.getString("typeId");
										String reserveDate = jsonObj.getString("reserveDate");
										String isPublic = jsonObj.getString("isPublic");
										String feedback = jsonObj.getString("feedback");
										String rejectDate = jsonObj.getString("rejectDate");
										String rejectReason = jsonObj.getString("rejectReason");
										String repairDate = jsonObj.getString("repairDate");
										String repairStartTime = jsonObj.getString("repairStartTime");
										String repairEndTime = jsonObj.getString("repairEndTime");
										String repairPerson = jsonObj.getString("repairPerson");
										String repairResult = jsonObj.getString("repairResult");
										String material = jsonObj.getString("material");
										String userRealName = jsonObj.getString("userRealName");
										// This local userId shadows the activity's field only
										// inside the loop. The request parameters above had
										// already used the field.
										String userId = jsonObj.getString("userId");
										String repairTypeName = jsonObj.getString("repairTypeName");
										String adminRealName = jsonObj.getString("adminRealName");
										WeiXiuInfo info = new WeiXiuInfo(id, communityId, applyDate, acceptDate, completeDate, applyUserId, acceptAdminId, state, 
												content, typeId, reserveDate, isPublic, feedback, rejectDate, rejectReason, repairDate, repairStartTime, repairEndTime, 
												repairPerson, repairResult, material, userRealName, userId, repairTypeName, adminRealName);
										lsProtocols.add(info);
									}
									datas = lsProtocols;
									showWX_LSList();
									// The raw response text is saved under the same name the
									// refresh deletes, finished0.
									UiUtils.saveLocal(result,"finished"+0);
									UiUtils.Toast(UiUtils.getContext().getString(R.string.sx_cg));
									// Returning here still runs the finally block below.
									return;
								}
							} catch (JSONException e) {
								UiUtils.Toast(UiUtils.getContext().getString(R.string.sx_sb));
								e.printStackTrace();
							}finally{
								UiUtils.gb_loadingDialog();
								listview.onRefreshComplete(false);
							}
						}

						// On a network failure this does the same cleanup as the finally block,
						// but shows the network-error toast.
						@Override
						public void onFailure(HttpException error, String msg) {
							UiUtils.gb_loadingDialog();
							listview.onRefreshComplete(false);
							UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
						}
					});
			return;
		}
	}
	/**
	 * Runs as the LoadingPage's load step. The protocol is called with 0, 0 and an empty string,
	 * and checkData turns the returned list into the page state.
	 */
	protected LoadingPage.LoadResult load() {
		// Drop the cached list so the protocol loads it afresh
		File dir = FileUtils.getCacheDir();
		File file = new File(dir, "finished"+0);
		UiUtils.deleteFile(file);
		datas=new WeiXiuLSProtocol().load(0, 0, "");
		return checkData(datas);
		
	}

	/**
	 * The back arrow closes the activity. The trace engine's enter and exit calls bracket the
	 * whole switch.
	 */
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
