/*
 * Lists unfinished repair records for the inherited userId, with pull-to-refresh. The first data
 * comes from WeiXiuDQProtocol in load, and createSuccessView binds that list to a new adapter. A
 * pull-down calls getDataFromServer, which posts to Repair/unfinished and rebuilds the list from
 * the records array. It then replaces datas, binds a fresh adapter and stores the raw reply under
 * the cache name "unfinished0".
 */
package com.calvinia.www;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.ListWeiXiu_LS_DQAdapter;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.WeiXiuInfo;
import com.calvinia.www.protocol.WeiXiuDQProtocol;
import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.calvinia.www.view.LoadingPage.LoadResult;
import com.calvinia.www.view.RefreshListView;
import com.calvinia.www.view.RefreshListView.OnRefreshListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WuYeWX_DQActivity extends BaseActivity {

	/** 标题栏 */
	private LinearLayout titlebar_left;
	/** 标题栏标题 */
	private TextView titlebar_title;

	private RefreshListView listview;//listview对象

	/**
	 * Replaced as a whole on each successful refresh. showWX_DQList must run again afterwards,
	 * because an adapter keeps the list reference it was given when it was created.
	 */
	private List<WeiXiuInfo> datas;

	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			public View createSuccessView() {
				return WuYeWX_DQActivity.this.createSuccessView();
			}

			@Override
			protected LoadResult load() {
				return WuYeWX_DQActivity.this.load();
			}

		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_base_refreshlist);
		// 页面标题栏
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.wy_wx_dq));
		listview = (RefreshListView) view.findViewById(R.id.ListView);
		
		showWX_DQList();
		
		//刷新接口2
		listview.setOnRefreshListener(new OnRefreshListener() {

			//下拉刷新
			@Override
			public void onRefresh() {

				getDataFromServer();
			}
		});
		// 设置标题栏
		titlebar_left.setOnClickListener(this);

		return view;
	}
	
	/**给listview填充数据*/
	private void showWX_DQList() {

		// A new adapter is made on every call. Its onload override returns a fresh empty list each
		// time the adapter calls it.
		listview.setAdapter(new ListWeiXiu_LS_DQAdapter(datas,listview) {

			/**那一个下拉刷新的方法*/
			@Override
			protected List<WeiXiuInfo> onload() {
				return new ArrayList<WeiXiuInfo>();
			}

		});

	}
	
	/**
	 * The request is sent only when UiUtils.deleteFile reports true for the cache file.
	 * "unfinished"+0 gives the name "unfinished0", the same name that saveLocal writes below.
	 */
	private void getDataFromServer() {
		File dir = FileUtils.getCacheDir();
		File file = new File(dir,"unfinished"+0);
		Boolean deleted = UiUtils.deleteFile(file);
			if(deleted){
				final List<WeiXiuInfo> lsProtocols = new ArrayList<WeiXiuInfo>();
				
				String url = UiUtils.getContext().getString(R.string.url)+"Repair/unfinished";
				RequestParams params = new RequestParams();
				params.addBodyParameter("userId", userId);
				httpUtils.send(HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								JSONObject jsonObject;
								try {

									jsonObject = new JSONObject(result);
									// 这是构造好的json数据集合
									boolean operateSuccess = jsonObject
											.getBoolean("operateSuccess");//操作的结果成功标志，boolean

									// When operateSuccess is false, nothing is rebuilt and no
									// toast appears, but the finally block still ends the refresh.
									if (operateSuccess) {
										
										String id;
										String communityId;
										String applyDate;
										String acceptDate;
										String completeDate;
										String applyUserId;
										String acceptAdminId;
										String state;
										String content;
										String typeId;
										String reserveDate;
										String isPublic;
										String feedback;
										String rejectDate;
										String rejectReason;
										
										String repairDate;
										String repairStartTime;
										String repairEndTime;
										String repairPerson;
										String repairResult;
										String material;
										String userRealName;
										// This local userId shadows the inherited field only
										// inside the callback. The request parameter above was
										// already taken from the field.
										String userId;
										String repairTypeName;
										String adminRealName;
										
										//循环操作
										JSONArray jsonArray = jsonObject
												.getJSONArray("records");

										// Every key is read with getString, so a record missing
										// any of them throws JSONException. That aborts the loop,
										// keeps the old datas and shows the sx_sb toast.
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObj = jsonArray
													.getJSONObject(i);
											id = jsonObj.getString("id");
											communityId = jsonObj.getString("communityId");
											applyDate = jsonObj.getString("applyDate");
											acceptDate = jsonObj.getString("acceptDate");
											completeDate = jsonObj.getString("completeDate");
											applyUserId = jsonObj.getString("applyUserId");
											acceptAdminId = jsonObj.getString("acceptAdminId");
											state = jsonObj.getString("state");
											content = jsonObj.getString("content");
											typeId = jsonObj.getString("typeId");
											reserveDate = jsonObj.getString("reserveDate");
											isPublic = jsonObj.getString("isPublic");
											feedback = jsonObj.getString("feedback");
											rejectDate = jsonObj.getString("rejectDate");
											rejectReason = jsonObj.getString("rejectReason");
											
											repairDate = jsonObj.getString("repairDate");
											repairStartTime = jsonObj.getString("repairStartTime");
											repairEndTime = jsonObj.getString("repairEndTime");
											repairPerson = jsonObj.getString("repairPerson");
											repairResult = jsonObj.getString("repairResult");
											material = jsonObj.getString("material");
											userRealName = jsonObj.getString("userRealName");
											userId = jsonObj.getString("userId");
											repairTypeName = jsonObj.getString("repairTypeName");
											adminRealName = jsonObj.getString("adminRealName");
											
											
											// 一个一个添加
											WeiXiuInfo lsProtocol = new WeiXiuInfo(id,communityId,applyDate,acceptDate,completeDate,
													applyUserId,acceptAdminId,state,content,typeId,reserveDate,isPublic,
													feedback,rejectDate,rejectReason,
													repairDate,repairStartTime,repairEndTime,repairPerson,repairResult,material,
													userRealName,userId,repairTypeName,adminRealName);
											// 添加到集合中
											lsProtocols.add(lsProtocol);
											
										}
										
										
										// datas changes only after every record has parsed, so a
										// partial list never reaches the adapter.
										datas = lsProtocols;
										

										// 刷新数据ui
										showWX_DQList();
										// The raw reply text, not the parsed list, is saved under
										// the cache name.
										UiUtils.saveLocal(result, "unfinished"+0);
										
										UiUtils.Toast(UiUtils.getContext()
												.getString(R.string.sx_cg));

									}

								} catch (JSONException e) {
									UiUtils.Toast(UiUtils.getContext()
											.getString(R.string.sx_sb));
									e.printStackTrace();
								} finally {
									// Runs on success, on operateSuccess false and on a parse
									// error, so once a reply arrives the refresh header always
									// gets onRefreshComplete(false).
									UiUtils.gb_loadingDialog();
									// 当下拉刷新成功ui上面显示的内容
									listview.onRefreshComplete(false);
								}
								
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// A network failure does the same cleanup as the finally block and
								// shows the wlyc toast, leaving datas unchanged.
								UiUtils.gb_loadingDialog();
								listview.onRefreshComplete(false);
								UiUtils.Toast(UiUtils.getContext().getString(
										R.string.wlyc));
							}
						});
			}
}

	/**
	 * The cache file that getDataFromServer writes is deleted before WeiXiuDQProtocol.load(0,0,"")
	 * runs. checkData then turns the returned list into the LoadResult.
	 */
	protected LoadResult load() {
		
		File dir = FileUtils.getCacheDir();
		File file = new File(dir,"unfinished"+0);
		UiUtils.deleteFile(file);
		WeiXiuDQProtocol dqProtocol = new WeiXiuDQProtocol();
		datas = dqProtocol.load(0,0,"");//更新起始位置
		return checkData(datas);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.titlebar_left:
			finish();
			break;


		default:
			break;
		}
	}
}
