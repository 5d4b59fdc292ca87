/*
 * Shows the details of one complaint record, whose fields arrive as string extras on the starting
 * Intent, and lets the owner accept or reject how it was handled. onCreate copies the extras into
 * fields. The LoadingPage built in initView calls back into createSuccessView, and show fills the
 * text views from those fields. show also starts a POST to User/getUserInfo, whose reply fills the
 * address line, and wires the accept and reject buttons only when the state is 2. A confirmed
 * choice sends one POST to Feedback/handle.
 */
package com.calvinia.www;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.WeiXiuInfo;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.calvinia.www.view.LoadingPage.LoadResult;
import com.calvinia.www.view.RefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WuYeTS_LS_ContentActivity extends BaseActivity{
	/** 标题栏 */
	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	private RefreshListView listview;//listview对象
	private List<WeiXiuInfo> datas;
	//绑定数据
	private Intent intent;
	private Bundle bundle;
	//意见建议
	private TextView ts_name,ts_shijian,ts_didian,ts_neirong,ts_dianhua,ts_fangshi;
	//受理处理意见
	private TextView sl_zhuangtai,sl_Name,sl_shijian,sl_fzName,sl_zgcs,sl_zgsj,sl_zgfzr,sl_zryj;
	//接受还是拒绝，当前反馈状态
	private String state,content,measure,opinion, feedbackIdString;
	private String acceptDate ,defendant ,bosshead ,applyDate, preCompleteDate, acceptAdminRealName;
	//获取居住地址所需用到的参数
	private String buildingId,roomId,realName,cellphone;
	/**
	 * The anonymous LoadingPage only forwards its two hooks to this activity's methods of the same
	 * names, so the page content and its load result are defined below.
	 */
	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			public View createSuccessView() {
				return WuYeTS_LS_ContentActivity.this.createSuccessView();
			}

			@Override
			protected LoadResult load() {
				return WuYeTS_LS_ContentActivity.this.load();
			}


		};
		loadingPage.show();
		setContentView(loadingPage);
	}
	//在onCreate中绑定数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		intent = getIntent();
		bundle = intent.getExtras();
		state = bundle.getString("state");
		// 受理处理意见
		acceptDate = bundle.getString("acceptDate");//受理日期
		defendant = bundle.getString("defendant");//被投诉人
		measure = bundle.getString("measure");//整改措施
		bosshead = bundle.getString("bosshead");//整改负责人
		applyDate = bundle.getString("applyDate");//申请日期
		preCompleteDate = bundle.getString("preCompleteDate");//预计完成时间
		opinion = bundle.getString("opinion");//【*1*】物业负责人意见
		// 意见建议
		content = bundle.getString("content");//意见内容
		acceptAdminRealName = bundle.getString("acceptAdminRealName");//,【意见建议接受人】
		// id
		feedbackIdString = bundle.getString("id");
		// The fields are filled before super.onCreate runs, so they are already set if anything
		// started from the base onCreate reads them.
		super.onCreate(savedInstanceState);
	}
	/**
	 * Looks up every text view into the fields, and only then calls show, which writes into them.
	 * The title bar's left area is routed to onClick, which closes the screen.
	 */
	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_wuye_ts_ls);
		// 页面标题栏
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.wy_ts_xq));
		//初始化控件
		//意见建议
		sl_zhuangtai = (TextView)view.findViewById(R.id.sl_zhuangtai);
		ts_name = (TextView)view.findViewById(R.id.ts_name);
		ts_shijian = (TextView)view.findViewById(R.id.ts_shijian);
		ts_didian = (TextView)view.findViewById(R.id.ts_didian);
		ts_neirong = (TextView)view.findViewById(R.id.ts_neirong);
		ts_dianhua = (TextView)view.findViewById(R.id.ts_dianhua);
		ts_fangshi = (TextView)view.findViewById(R.id.ts_fangshi);
		//受理处理状态
		sl_Name = (TextView)view.findViewById(R.id.sl_Name);
		sl_shijian = (TextView)view.findViewById(R.id.sl_shijian);
		sl_fzName = (TextView)view.findViewById(R.id.sl_fzName);
		sl_zgcs = (TextView)view.findViewById(R.id.sl_zgcs);
		sl_zgsj = (TextView)view.findViewById(R.id.sl_zgsj);
		sl_zgfzr = (TextView)view.findViewById(R.id.sl_zgfzr);
		sl_zryj = (TextView)view.findViewById(R.id.sl_zryj);
		show(view);
		// 设置标题栏
		titlebar_left.setOnClickListener(this);
		return view;
	}
	
	private void show(View view){
		
		//获取意见建议中提交人的所在楼号房间号，没有责直接用
		getBuilding();
		//sharedprefrences
		buildingId = PrefUtils.getString(UiUtils.getContext(), "buildingId", "");
		// realName and the telephone value come from stored preferences, not from the extras. A
		// missing key yields "", which passes the "null" checks below and so clears the view's
		// text.
		roomId = PrefUtils.getString(UiUtils.getContext(), "roomId", "");
		realName = PrefUtils.getString(UiUtils.getContext(), "realName", "");
		cellphone = PrefUtils.getString(UiUtils.getContext(), "telephone", "");
		
		//解析反馈状态
		String statesString = "";
		// state must hold a decimal integer such as "2", because Integer.valueOf throws
		// NumberFormatException for null or non-numeric text.
		int stateInt = Integer.valueOf(state);
		statesString += UiUtils.feedbackStateParse(stateInt);
		sl_zhuangtai.setText(statesString);
		// 受理之后才能看否决或接受整改
		if (stateInt == 2) {
			// The ll_hide block with the accept and reject buttons is made visible only for state
			// 2. For any other value it keeps the visibility the layout gives it.
			view.findViewById(R.id.ll_hide).setVisibility(View.VISIBLE);
			Button accept = (Button) view.findViewById(R.id.feedback_accept);
			Button reject = (Button) view.findViewById(R.id.feedback_reject);
			
			// One listener serves both buttons and tells them apart by view id: the accept id
			// gives accepted = true, and any other id gives false. The choice is held in a final
			// local so the confirm button's inner listener can pass it to handleFeedback after
			// dismissing the dialog.
			OnClickListener listener = new OnClickListener() {

				public void onClick(View v) {
					final Dialog dialog = UiUtils.createAlertDialog(WuYeTS_LS_ContentActivity.this);
					TextView dialogTitle = (TextView) dialog.findViewById(R.id.tv_title);
					final boolean accepted;
					if (v.getId() == R.id.feedback_accept) {
						dialogTitle.setText("确定接受该投诉的处理？");
						accepted = true;
					} else {
						dialogTitle.setText("确定拒绝该投诉的处理？");
						accepted = false;
					}

					// 设置取消回调
					dialog.findViewById(R.id.bt_negative).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();

								}
							});
					// 设置确认回调
					dialog.findViewById(R.id.bt_positive).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									handleFeedback(accepted);

								}
							});

					dialog.show();

				}

			};

			accept.setOnClickListener(listener);
			reject.setOnClickListener(listener);

		}
				// The literal text "null" marks an empty value, so such a field keeps the layout's
				// text instead of showing the word. equals is called on each field, so every one
				// of these extras must be present in the bundle. ts_fangshi is set to the fixed
				// text 网络 in every case.
				if (!applyDate.equals("null")) {
					ts_shijian.setText(applyDate);
				}
				if (!realName.equals("null")) {
					ts_name.setText(realName);
				}
				if (!cellphone.equals("null")) {
					ts_dianhua.setText(cellphone);
				}
				ts_fangshi.setText("网络");
				if (!content.equals("null")) {
					ts_neirong.setText(content);
				}
				if (!acceptAdminRealName.equals("null")) {
					sl_Name.setText(acceptAdminRealName);
				}
				if (!acceptDate.equals("null")) {
					sl_shijian.setText(acceptDate);
				}
				if (!defendant.equals("null")) {
					sl_fzName.setText(defendant);
				}
				if (!measure.equals("null")) {
					sl_zgcs.setText(measure);
				}
				if (!bosshead.equals("null")) {
					sl_zgfzr.setText(bosshead);
				}
				// 【*1*】
				if (!preCompleteDate.equals("null")) {
					sl_zgsj.setText(preCompleteDate);
				}
				if (!opinion.equals("null")) {
					sl_zryj.setText(opinion);
				}

	}
	
	/**
	 * Fetches the user record for the inherited userId and writes "building-room" into ts_didian
	 * when the reply arrives. getString returns "null" for a JSON null, so that check skips the
	 * nested lookup. Both names start as "", so building name 3 with a null room gives "3-".
	 */
	private void getBuilding() {

		String url = UiUtils.getContext().getString(R.string.url) + "User/getUserInfo";
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("userId", userId);
		httpUtils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					private String buildingName = "";
					private String roomName = "";

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							// Only the first element of userInfo is read. An empty array or a
							// missing key throws JSONException, which is printed and leaves
							// ts_didian unchanged.
							JSONObject jsonObject1 = (JSONObject) jsonObject.getJSONArray("userInfo").get(0);
							
							if(!jsonObject1.getString("building").equals("null")){
								buildingName = jsonObject1.getJSONObject("building").getString("name");
							}
							if(!jsonObject1.getString("room").equals("null")){
								roomName = jsonObject1.getJSONObject("room").getString("uuid");
							}
							ts_didian.setText(buildingName+"-"+roomName);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						UiUtils.gb_loadingDialog();
						UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));

					}
				});

	}
	
	/**
	 * Posts the owner's decision for the record id taken from the extras: state "5" when accepted
	 * and "4" when rejected. Any HTTP success shows the success toast without reading the response
	 * body. A failure calls UiUtils.gb_loadingDialog and shows the wlyc string.
	 */
	private void handleFeedback(boolean isAccepted) {

		String url = UiUtils.getContext().getString(R.string.url) + "Feedback/handle";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("feedbackId", feedbackIdString);
		if (isAccepted)
			params.addBodyParameter("state", "5");// 业主接受整改
		else
			params.addBodyParameter("state", "4");// 业主拒绝受理

		httpUtils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						UiUtils.Toast("反馈成功！");
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						UiUtils.gb_loadingDialog();
						UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));

					}
				});

	}
	
	
	//初始化数据
	protected LoadResult load() {
		// Nothing is fetched here, because the displayed data comes from the extras and from the
		// request started in show, so the page reports success at once.
		return LoadResult.success;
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
