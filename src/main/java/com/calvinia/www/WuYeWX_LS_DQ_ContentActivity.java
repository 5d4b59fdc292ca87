/*
 * Shows one repair request's details and, when the request is in state 2, lets the user send
 * feedback on it. onCreate copies the request's fields from the launching Intent's extras into
 * fields before calling super.onCreate. The LoadingPage set up in initView reports success at
 * once, so the screen comes straight from createSuccessView and show(). show() fills the text
 * views from those fields plus the user's stored name and phone, and starts getBuilding, which
 * fills in the location line later, when its response arrives. Clicking submit posts the typed
 * feedback to Repair/feedback.
 */
package com.calvinia.www;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.WeiXiuInfo;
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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WuYeWX_LS_DQ_ContentActivity extends BaseActivity{

	private RefreshListView listview;


	private List<WeiXiuInfo> datas;
	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	/**
	 * The request's id from the extras, sent as repairId with the feedback.
	 */
	private String repairIdString;
	private Intent intent;
	private Bundle bundle;
	private Button repairAddFeedback;
	private String roomId;
	private String realName;
	private String cellphone;	
	private String buildingId;
	private String content;
	private TextView wx_Name;
	private TextView wx_gongliao;
	private TextView wx_jieguo;
	private TextView khx_fankui;
	private TextView wx_neirong;
	private TextView wx_shijian;
	private TextView bx_Name;
	private TextView bx_leixing;
	private TextView bx_didian;
	private TextView bx_dianhua;
	private TextView yy_shijian;
	private TextView bx_shijian;
	private String repairTypeName;
	private String reserveDate;
	private String feedback;
	private String repairResult;
	private String repairPerson;
	private String material;
	private String repairEndTime;
	private String repairStartTime;
	private String repairDate;
	private String applyDate;
	private String state;
	private TextView kh_fankui;
	private TextView wx_zhuangtai;
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this){

			@Override
			protected LoadResult load() {
				
				return WuYeWX_LS_DQ_ContentActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				
				return WuYeWX_LS_DQ_ContentActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	/**
	 * show calls equals directly on repairDate, reserveDate, repairTypeName, content, material,
	 * repairPerson, repairResult and feedback, so those extras must be present. applyDate is
	 * compared against the constant first and may be absent, and state must parse as an integer.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.intent = this.getIntent();
		this.bundle = intent.getExtras();
		state = bundle.getString("state");
		repairDate = bundle.getString("repairDate");
		repairStartTime = bundle.getString("repairStartTime");
		repairEndTime = bundle.getString("repairEndTime");
		reserveDate = bundle.getString("reserveDate");
		applyDate = bundle.getString("applyDate");
		repairIdString = bundle.getString("id");
		repairTypeName = bundle.getString("repairTypeName");
		content = bundle.getString("content");
		material = bundle.getString("material");
		repairPerson = bundle.getString("repairPerson");
		repairResult = bundle.getString("repairResult");
		feedback = bundle.getString("feedback");
		// The fields are filled before super.onCreate, so they are already set for anything the
		// base class runs from there.
		super.onCreate(savedInstanceState);
	}
	/**
	 * Binds every detail view and lets show() fill them, then puts listeners on the back arrow and
	 * the feedback button.
	 */
	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_wuye_wx_ls_dq);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.wy_wx_xq));
		
		repairAddFeedback =  (Button)view.findViewById(R.id.submit);
		wx_zhuangtai = (TextView) view.findViewById(R.id.wx_zhuangtai);
		wx_Name = (TextView) view.findViewById(R.id.wx_Name);
		wx_gongliao = (TextView) view.findViewById(R.id.wx_gongliao);
		wx_jieguo = (TextView) view.findViewById(R.id.wx_jieguo);
		wx_neirong = (TextView) view.findViewById(R.id.wx_neirong);
		wx_shijian = (TextView) view.findViewById(R.id.wx_shijian);
		bx_Name = (TextView) view.findViewById(R.id.bx_Name);
		bx_leixing = (TextView) view.findViewById(R.id.bx_leixing);
		bx_didian = (TextView) view.findViewById(R.id.bx_didian);
		bx_dianhua = (TextView) view.findViewById(R.id.bx_dianhua);
		yy_shijian = (TextView) view.findViewById(R.id.yy_shijian);
		bx_shijian = (TextView) view.findViewById(R.id.bx_shijian);
		kh_fankui = (TextView)view.findViewById(R.id.kh_fankui);
		khx_fankui = (TextView)view.findViewById(R.id.khx_fankui);
		show();
		titlebar_left.setOnClickListener(this);
		repairAddFeedback.setOnClickListener(this);
		return view;
	}
	
	/**
	 * Empty server values arrive as the text "null", so each field is written only when it differs
	 * from that text; otherwise the layout's default stays.
	 */
	private void show(){
		// This request is asynchronous: bx_didian is set only when the user-info response comes
		// back, after this method has finished.
		getBuilding();
		String statesString = "";
		int stateInt = Integer.valueOf(state);
		statesString+=UiUtils.repairStateParse(stateInt);
		wx_zhuangtai.setText(statesString);
		buildingId = PrefUtils.getString(UiUtils.getContext(), "buildingId", "");
		roomId = PrefUtils.getString(UiUtils.getContext(), "roomId", "");
		realName = PrefUtils.getString(UiUtils.getContext(), "realName", "");
		cellphone = PrefUtils.getString(UiUtils.getContext(), "telephone", "");
		// State 2 swaps the read-only feedback text for the editable feedback field and shows the
		// submit button. Every other state keeps the layout's own visibility.
		if (stateInt == 2){
			repairAddFeedback.setVisibility(View.VISIBLE);
			kh_fankui.setVisibility(View.GONE);
			khx_fankui.setVisibility(View.VISIBLE);
		}
		String repairTimeString = "";
		// Builds the service time from the date's first ten characters, a space, then the start
		// and end times cut to five characters each and joined by a dash. This needs at least ten
		// characters in repairDate and at least five in each time. When repairDate is "null", the
		// line is set to an empty string.
		if (!repairDate.equals("null")){
			repairTimeString += (repairDate.subSequence(0, 10)+" "+repairStartTime.substring(0, 5)+"-"+repairEndTime.substring(0,5));
		}
		// realName and cellphone come from the stored preferences, not from the extras. A missing
		// preference gives the default empty string, which passes the check and sets the view to
		// empty text.
		if (!realName.equals("null")){
			bx_Name.setText(realName);
		}
		if (!"null".equals(applyDate)){
			bx_shijian.setText(applyDate);
		}
		if (!reserveDate.equals("null")){
			yy_shijian.setText(reserveDate);
		}
		if (!cellphone.equals("null")){
			bx_dianhua.setText(cellphone);
		}
		if (!repairTypeName.equals("null")){
			bx_leixing.setText(repairTypeName);
		}
		if (!content.equals("null")){
			wx_neirong.setText(content);
		}
		if (!material.equals("null")){
			wx_gongliao.setText(material);
		}
		if (!repairPerson.equals("null")){
			wx_Name.setText(repairPerson);
		}
		if (!repairResult.equals("null")){
			wx_jieguo.setText(repairResult);
		}
		if (!feedback.equals("null")){
			kh_fankui.setText(feedback);
		}
		wx_shijian.setText(repairTimeString);
	}
	
	/**
	 * Posts userId to User/getUserInfo and shows the first userInfo entry's building name and room
	 * uuid, joined by a dash.
	 */
	private void getBuilding(){
		String url = UiUtils.getContext().getString(R.string.url)+"User/getUserInfo";
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId",
					userId);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					url, params,
					new RequestCallBack<String>() {
						private String buildingName = "";
						private String roomName = "";

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								JSONObject user = NBSJSONObjectInstrumentation.init(result);
								JSONArray array = user
										.getJSONArray("userInfo");
								user = (JSONObject) array
										.get(0);

								// getString on a JSON null gives "null", so this checks for an
								// absent building before reading it as an object. An absent part
								// stays empty: with no building and a room present, the line
								// starts with the dash.
								if (!user.getString("building")
										.equals("null")) {
									buildingName = user.getJSONObject(
											"building").getString(
											"name");
								}
								if (!user.getString("room").equals(
										"null")) {
									roomName = user.getJSONObject("room")
											.getString("uuid");
								}
								bx_didian.setText(buildingName
										+ "-"
										+ roomName) ;

							} catch (JSONException e) {
								// A parse error leaves bx_didian unchanged and shows no message.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							UiUtils.gb_loadingDialog();
							UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
						}
					});
	}
	/**
	 * There is nothing to fetch, because every detail came in with the Intent, so the page goes
	 * straight to its success view.
	 */
	protected LoadingPage.LoadResult load() {
		return LoadingPage.LoadResult.success;		
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		// The feedback is read from khx_fankui, the field shown only in state 2. Empty text stops
		// here with a toast, and onClickEventExit is called before returning so the trace calls
		// stay paired.
		case R.id.submit:
			String contentString = khx_fankui.getText().toString();
			if (contentString.isEmpty()){
				UiUtils.Toast("内容不能为空！");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			repairFeedback(contentString);
			break;

		default:
			break;

		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Posts userId, the request id and the text to Repair/feedback. onSuccess only needs the reply
	 * to parse as JSON; it does not read any field before showing the success toast.
	 */
	private void repairFeedback(String contentString){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("repairId", repairIdString);
		params.addBodyParameter("feedback", contentString);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				UiUtils.getContext().getString(R.string.url)+"Repair/feedback",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							NBSJSONObjectInstrumentation.init(result);
							UiUtils.Toast("反馈成功！");

						} catch (JSONException e) {
							UiUtils.Toast(UiUtils.getContext().getString(R.string.sx_sb));
							e.printStackTrace();
						}finally{
							UiUtils.gb_loadingDialog();
							if (listview != null) {
								listview.onRefreshComplete(false);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.gb_loadingDialog();
						UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
					}
				});
	}
}
