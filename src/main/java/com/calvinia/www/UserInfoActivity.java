/*
 * Shows the profile of the user named by userId. The LoadingPage calls load, which starts a POST
 * to User/getUserInfo and reports success at once without waiting. The page then builds the view
 * through createSuccessView, and the response callback fills its text views later. The callback
 * reads the first object in the userInfo array and writes its fields and the nested community,
 * province, building and room names into the views. A malformed reply shows a toast, and a network
 * failure closes the loading dialog and shows a toast.
 */
package com.calvinia.www;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.UserInfo;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 * 
 * @class UserInfoActivity
 */
public class UserInfoActivity extends BaseActivity {
	/**
	 * These views are assigned in createSuccessView, and the response callback writes into them,
	 * so they must be set by the time it runs.
	 */
	private TextView tvid;
	private TextView tvuserName;
	private TextView tvrealName;
	private TextView tvnickName;
	private TextView tvemail1;
	private TextView tvcellphone;
	private TextView tvbuilding;
	private TextView tvcommunity;
	private TextView tvcity;
	private TextView tvprovince;
	private TextView tvroom;

	private UserInfo datas;
	private LinearLayout titlebar_left;
	private TextView titlebar_title;

	@Override
	protected void initView() {
		// 打开加载界面
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			protected LoadResult load() {
				return UserInfoActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return UserInfoActivity.this.createSuccessView();
			}

		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_userinfo);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(this.getResources().getString(R.string.w_wdzl));
		tvid = (TextView)view.findViewById(R.id.userinfo_userid);
		tvuserName = (TextView)view.findViewById(R.id.userinfo_userName);
		tvrealName = (TextView)view.findViewById(R.id.userinfo_realName);
		tvnickName = (TextView)view.findViewById(R.id.userinfo_nickName);
		tvemail1 = (TextView)view.findViewById(R.id.userinfo_email1);
		tvcellphone = (TextView)view.findViewById(R.id.userinfo_cellphone);
		tvbuilding = (TextView)view.findViewById(R.id.userinfo_building);
		tvcommunity = (TextView)view.findViewById(R.id.userinfo_community);
		tvcity = (TextView)view.findViewById(R.id.userinfo_city);
		tvprovince = (TextView)view.findViewById(R.id.userinfo_province);
		tvroom = (TextView)view.findViewById(R.id.userinfo_room);
		titlebar_left.setOnClickListener(this);
		return view;
	}

	protected LoadingPage.LoadResult load() {
		// The request is asynchronous, so success here only means it was sent; what the server
		// returns never changes this result.
		grzl(userId);
		return LoadingPage.LoadResult.success;
	}

	private void grzl(String userId) {
		String url = UiUtils.getContext().getString(R.string.url) + "User/getUserInfo";
		RequestParams params = new RequestParams();
		// userId is the field inherited from BaseActivity, passed through as it is.
		params.addBodyParameter("userId", userId);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jo = NBSJSONObjectInstrumentation.init(result);
							JSONArray userZiLiao = jo.getJSONArray("userInfo");
							// Only the first user in the array is read; an empty array makes get
							// throw JSONException, which lands in the catch below.
							JSONObject user = (JSONObject) userZiLiao.get(0);
							// community and province are read before any text is set. If either is
							// missing, no field is filled and the load is said to have failed.
							JSONObject community = user.getJSONObject("community");
							JSONObject province = user.getJSONObject("province");
							String userid = user.getString("id");
							String loginName = user.getString("loginName");
							String realName = user.getString("realName");
							String nickName = user.getString("nickName");
							String email1 = user.getString("email1");
							String telephone = user.getString("cellphone");
							String communityName = community.getString("name");
							String provinceName = province.getString("name");
							
							// org.json gives the text "null" for a JSON null, so a user with no
							// building is skipped and the view keeps its layout text; a missing
							// key throws instead and ends in the catch.
							if(!user.getString("building").equals("null")){
								JSONObject building = user.getJSONObject("building");
								String buildingName = building.getString("name");
								tvbuilding.setText(buildingName);
							}
							if(!user.getString("room").equals("null")){
								JSONObject room = user.getJSONObject("room");
								// The room is shown by its uuid field, not by a name.
								String roomName = room.getString("uuid");
								tvroom.setText(roomName);
							}
							tvid.setText(userid);
							tvuserName.setText(loginName);
							tvrealName.setText(realName);
							tvnickName.setText(nickName);
							tvemail1.setText(email1);
							// An empty cellphone leaves the layout's text in place.
							if(!telephone.equals("")){
								tvcellphone.setText(telephone);
							}
							tvcommunity.setText(communityName);
							// The city is fixed text, not read from the reply.
							tvcity.setText("天津");
							tvprovince.setText(provinceName);
						} catch (JSONException e) {
							// A throw after the building or room text was set leaves that text
							// showing, while the remaining views stay unchanged.
							UiUtils.Toast("加载失败！");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.gb_loadingDialog();
						UiUtils.Toast(UiUtils.getContext().getString(
								R.string.wlyc));
					}
				});
	}

	@Override
	public void onClick(View view) {
		// Only titlebar_left is handled; other ids go straight to the trace exit.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
