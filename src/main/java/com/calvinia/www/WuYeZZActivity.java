/*
 * Lets the user pick a building and then a room, and posts those ids together with profile values
 * kept in preferences to update the user's record. The LoadingPage built in initView forwards to
 * load, which fetches the building list into BuildData, and to createSuccessView, which builds a
 * building picker over that same list, so load must have filled BuildData first. Choosing a
 * building in onItemSelected sets BuildId and requests that building's rooms, and the reply builds
 * the room picker held in TypeHolderRoom. A click on the right of the title bar runs upUserInfo,
 * which reads BuildId and TypeHolderRoom, the state those two steps leave behind.
 */
package com.calvinia.www;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.TypeInfo;
import com.calvinia.www.holder.TypeHolder;
import com.calvinia.www.protocol.WuYeBuildProtocol;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WuYeZZActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

	private Intent intent;
	private Bundle bundle;
	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	private LinearLayout titlebar_right;
	private TextView tv_fb;
	private Spinner sp_type;
	private FrameLayout build_Spinner;
	private FrameLayout room_Spinner;
	private TextView leibie;
	private TypeHolder TypeHolderBuild;
	private List<TypeInfo> BuildData;
	/**
	 * Stays empty until a building is selected; upUserInfo treats the empty string as no building
	 * chosen.
	 */
	private String BuildId = "" ;
	private String roomId = "" ;
	/**
	 * Null until the first successful room reply, which is why upUserInfo tests it before asking
	 * it for a room.
	 */
	private TypeHolder TypeHolderRoom;
	private List<TypeInfo> RoomData;

	@Override
	protected void initView() {
		// The anonymous LoadingPage only forwards load and createSuccessView to this activity, so
		// the page content comes from those two methods.
		LoadingPage lp = new LoadingPage(this) {
			@Override
			protected LoadResult load() {
				return WuYeZZActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return WuYeZZActivity.this.createSuccessView();
			}
		};
		lp.show();
		setContentView(lp);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_wuye_zhuzhi);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.wy_zz));
		titlebar_right = (LinearLayout) view.findViewById(R.id.titlebar_right);
		titlebar_right.setVisibility(View.VISIBLE);
		tv_fb = (TextView) view.findViewById(R.id.tv_fb);
		tv_fb.setText(getResources().getString(R.string.submit));

		// 楼
		build_Spinner = (FrameLayout) view.findViewById(R.id.build_Spinner);
		TypeHolderBuild = new TypeHolder();
		// The picker shows BuildData in list order, and onItemSelected maps a picked position back
		// with BuildData.get(position), so both must keep using the same list.
		TypeHolderBuild.setData(BuildData);
		build_Spinner.addView(TypeHolderBuild.getContentView());
		sp_type = (android.widget.Spinner) TypeHolderBuild.getContentView()
				.findViewById(R.id.type);
		leibie = (TextView) TypeHolderBuild.getContentView().findViewById(
				R.id.leibie);
		leibie.setText(UiUtils.getContext().getString(R.string.wy_build));

		// 房间
		room_Spinner = (FrameLayout) view.findViewById(R.id.room_Spinner);
		sp_type.setOnItemSelectedListener(this);
		// The activity is the click listener for both title-bar areas; onClick tells them apart by
		// view id.
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);

		return view;
	}

	protected LoadingPage.LoadResult load() {
		BuildData = new WuYeBuildProtocol().load(0, 0, "");
		return checkData(BuildData);
	}

	@Override
	public void onClick(View v) {
		// The tracing enter and exit calls wrap the whole handler, so the exit call sits after the
		// switch.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			// The loading dialog opened here must be closed on every path of upUserInfo: at once
			// when an id is missing, otherwise in the reply's finally block or in onFailure.
			UiUtils.kq_loadingDialog(this);
			upUserInfo();
			
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	protected void upUserInfo() {
		// With no room picker yet, roomId becomes null rather than empty, and the check below
		// handles both cases.
		roomId = TypeHolderRoom == null ? null : TypeHolderRoom.getType();
		// Nothing is sent unless both a building and a room id are set; without them only the
		// dialog that onClick opened is closed.
		if (BuildId.equals("") || roomId == null || roomId.equals("")) {
			UiUtils.gb_loadingDialog();
		}else {
			String url = getResources().getString(R.string.util_api)+"updateInfo";
			RequestParams params = new RequestParams();
			// Profile fields come from stored preferences, with null as the default for any key
			// that was never saved.
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("realname", PrefUtils.getString(
					UiUtils.getContext(), "realName", null));
			params.addBodyParameter("nickName", PrefUtils.getString(
					UiUtils.getContext(), "nickName", null));
			params.addBodyParameter("cellphone", PrefUtils.getString(
					UiUtils.getContext(), "telephone", null));
			params.addBodyParameter("email1", PrefUtils.getString(
					UiUtils.getContext(), "email1", null));
			params.addBodyParameter("email2", "");
			params.addBodyParameter("userAvatar", PrefUtils.getString(
					UiUtils.getContext(), "userAvatar", null));
			params.addBodyParameter("buildingId", BuildId);
			params.addBodyParameter("roomId", roomId);
			params.addBodyParameter("communityId","5");

			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							JSONObject jsonObject;
							try {
								jsonObject = NBSJSONObjectInstrumentation.init(result);
								String status = jsonObject.getString("status");
								// Success is the string "true", not a boolean; only then are the
								// chosen building and room stored in preferences and the screen
								// closed, while any other value just shows a failure toast.
								if (status.equals("true")) {
									PrefUtils.setString(UiUtils.getContext(),
											"buildingId", BuildId);
									PrefUtils.setString(UiUtils.getContext(),
											"roomId", TypeHolderRoom.getType());
									UiUtils.Toast("提交成功!");
									finish();
								} else {
									UiUtils.Toast("提交失败!");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}finally{
								// The finally block closes the dialog after every reply, parsed or
								// not; a JSONException is only printed, with no message to the
								// user.
								UiUtils.gb_loadingDialog();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UiUtils.Toast(msg);
							UiUtils.gb_loadingDialog();
							error.printStackTrace();
						}
					});
			
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		NBSEventTraceEngine.onItemSelectedEnter(view, position, this);
		// 选中楼后加载对应的房间
		BuildId = BuildData.get(position).getId();//楼id传入楼
		UiUtils.kq_loadingDialog(WuYeZZActivity.this);
		// 从服务器下载数据
		String url = UiUtils.getContext().getString(R.string.url)
				+ "Register/getRoom";
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", BuildId);
		// Rooms are requested from the base address in R.string.url, while upUserInfo posts to
		// R.string.util_api.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 解析返回的数据
						String result = responseInfo.result;
						JSONObject jsonObject;
						List<TypeInfo> RoomProtocols = new ArrayList<>();
						try {
							jsonObject = NBSJSONObjectInstrumentation.init(result);
							// When operateSuccess is false nothing is parsed and any earlier room
							// picker stays on screen, although BuildId already holds the new
							// building.
							boolean operateSucces = jsonObject
									.getBoolean("operateSuccess");
							if (operateSucces) {

								JSONArray typeList = jsonObject
										.getJSONArray("room");
								// Each room needs both name and id; a missing key throws before a
								// new holder is made, leaving the previous picker in place.
								for (int i = 0; i < typeList.length(); i++) {
									JSONObject jsonObj = typeList
											.getJSONObject(i);
									String name = jsonObj.getString("name");
									String id = jsonObj.getString("id");
									TypeInfo info = new TypeInfo(name, id);
									RoomProtocols.add(info);
								}
								// Each successful response creates a new holder that replaces the
								// previous picker, and upUserInfo reads its room from
								// TypeHolderRoom, so a submit uses the rooms of the most recent reply.
								TypeHolderRoom = new TypeHolder();
								TypeHolderRoom.setData(RoomProtocols);
								room_Spinner.removeAllViews();
								room_Spinner.addView(TypeHolderRoom.getContentView());
								// This reuses the leibie field, so after a room reply it refers to
								// the room label rather than the building label set in
								// createSuccessView.
								leibie = (TextView) TypeHolderRoom.getContentView()
										.findViewById(R.id.leibie);
								leibie.setText(UiUtils.getContext().getString(
										R.string.wy_room));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							UiUtils.gb_loadingDialog();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.Toast(msg);
						UiUtils.gb_loadingDialog();
						error.printStackTrace();
					}

				});
		NBSEventTraceEngine.onItemSelectedExit();
	}

	/**
	 * Left empty, so BuildId and the room picker keep whatever the last selection set.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
