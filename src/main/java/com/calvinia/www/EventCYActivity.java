/*
 * Shows one event's details from values passed in the launching intent's extras and lets a
 * logged-in user join it, comment on it or open a contact dialog. onCreate copies the extras into
 * fields before super.onCreate runs. The LoadingPage built in initView reports success at once, so
 * createSuccessView fills the layout only from those fields and loads nothing over the network.
 * Clicks go through onClick, which rereads the saved userId from preferences and sends users
 * without one to LoginActivity. Joining runs canyu_event, which branches on status and type to a
 * sign-up POST or to a points-exchange POST behind a confirmation dialog, and either success path
 * ends in libao's gift dialog.
 */
package com.calvinia.www;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.BbangInfo;
import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseListView;
import com.calvinia.www.view.LoadingPage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventCYActivity extends BaseActivity {

	private LinearLayout titlebar_left;
	private LinearLayout titlebar_right;
	private TextView titlebar_title;
	private List<BbangInfo> datas;
	private BaseListView listview;
	private LinearLayout huodong_canyu;
	private LinearLayout huodong_wuye;
	private LinearLayout huodong_pinglun;
	private TextView event_name;
	private TextView event_desc;
	private TextView event_beginTime;
	private ImageView huodong_image;
	private String eventId;
	private Intent intent;
	private Bundle bundle;
	private String eventStatus;
	private String eventEndtime;
	private String eventBegintime;
	private String eventName;
	private String eventDesc;
	private String eventImage;
	private String eventChance;
	private String eventType;
	private String eventInte;
	private TextView tv_fb;
	private String eventRule;
	private String eventGiftNum;
	private String eventShopUrl;
	private String eventGiftTotal;

	@Override
	protected void initView() {
		// The anonymous LoadingPage hands both of its hooks back to this activity, so load and
		// createSuccessView below decide what the page shows.
		LoadingPage mLoadingPage = new LoadingPage(this) {
			@Override
			protected LoadResult load() {

				return EventCYActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return EventCYActivity.this.createSuccessView();
			}

		};
		mLoadingPage.show();
		this.setContentView(mLoadingPage);

	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_event_cy);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.e_hdxq));
		huodong_canyu = (LinearLayout) view
				.findViewById(R.id.huodongcanyu);
		huodong_pinglun = (LinearLayout) view
				.findViewById(R.id.huodongpinglun);

		huodong_wuye = (LinearLayout) view
				.findViewById(R.id.huodongwuye);

		// ------ 活动信息
		event_name = (TextView) view.findViewById(R.id.huodong_name);
		event_desc = (TextView) view.findViewById(R.id.huodong_desc);
		event_beginTime = (TextView) view.findViewById(R.id.huodong_beginTime);
		huodong_image = (ImageView) view.findViewById(R.id.cyImage);

		// Full-width commas are stripped from the name before it is shown; eventName must already
		// hold the extra's value here, or this call throws.
		eventName = eventName.replaceAll("，", "");
		event_name.setText(eventName);
		event_desc.setText(eventDesc);
		// Begin and end times are shown as one range string joined by 至.
		event_beginTime.setText(eventBegintime + "至" + eventEndtime);
		bitmapUtils.display(huodong_image, getString(R.string.event)
				+ eventImage);
		// For type "3" events the join button's label becomes 积分兑换, matching the points-exchange
		// branch in canyu_event; a null eventType would throw here.
		if(eventType.equals("3"))
		{
			TextView canyu = (TextView) view.findViewById(R.id.huodong_canyu);
			canyu.setText("积分兑换");
		}
		
			
		
		// All four clickable areas share onClick, which switches on the view id.
		titlebar_left.setOnClickListener(this);
		huodong_canyu.setOnClickListener(this);
		huodong_pinglun.setOnClickListener(this);
		huodong_wuye.setOnClickListener(this);

		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate because createSuccessView depends on these fields;
		// a launch with no extras leaves bundle null, and the next line then throws.
		intent = getIntent();
		bundle = intent.getExtras();
		eventId = bundle.getString("eventId");
		eventChance = bundle.getString("chance");
		eventStatus = bundle.getString("status");
		eventEndtime = bundle.getString("endtime");
		eventBegintime = bundle.getString("begintime");
		eventName = bundle.getString("name");
		eventDesc = bundle.getString("desc");
		eventImage = bundle.getString("image");
		eventType = bundle.getString("type"); 
		eventInte = bundle.getString("eventInte");
		eventGiftNum = bundle.getString("giftNum");
		eventRule = bundle.getString("rule");
		eventShopUrl = bundle.getString("shopUrl");
		eventGiftTotal = bundle.getString("giftTotal");
		
		

		super.onCreate(savedInstanceState);
	}

	/**
	 * Always succeeds at once, since all the displayed data came with the intent.
	 */
	protected LoadingPage.LoadResult load() {

		return LoadingPage.LoadResult.success;
	}

	@Override
	public void onClick(View v) {
		// userId is reread on every click, so a value saved to preferences while this screen was
		// in the background is picked up on the next tap.
		userId = PrefUtils.getString(UiUtils.getContext(), "userId",
				null);
		switch (v.getId()) {
		case R.id.titlebar_left:
			this.finish();
			break;
		case R.id.huodongcanyu: // 活动参与
			
			
			if (userId != null) {
				canyu_event();
			} else {
				intent = new Intent(this, LoginActivity.class);
				UiUtils.startActivity(intent);
			}
			
			

			break;
		case R.id.huodongpinglun:
			if (userId != null) {
				// The comment screen opens only for status "1"; any other status shows the e_hwks
				// toast instead.
				if(eventStatus.equals("1"))
				{
					intent = new Intent(this, EventCommentActivity.class);
					bundle = new Bundle();
					bundle.putString("eventId", eventId);
					intent.putExtras(bundle);
					UiUtils.startActivity(intent);
				}else{
					UiUtils.Toast(UiUtils.getContext().getString(R.string.e_hwks));
				}
			} else {
				intent = new Intent(this, LoginActivity.class);
				UiUtils.startActivity(intent);
			}

			break;
		case R.id.huodongwuye:
			if (userId != null) {
				UiUtils.showLianxi_Dialog(this);
			} else {
				
				intent = new Intent(this, LoginActivity.class);
				UiUtils.startActivity(intent);
			}

			break;
		}

	}

	// --------------------- 活动 报名 -------------------------------

	private void canyu_event() {
		// Both join paths need status "1"; when it holds, types other than "1" and "3" do nothing
		// on tap.
		if(eventStatus.equals("1"))
		{
			if(eventType.equals("1"))
			{
				UiUtils.kq_loadingDialog(this);
				String urlEvent = getResources().getString(
						R.string.event_api)
						+ "signUp";
				RequestParams params = new RequestParams();
				params.addBodyParameter("userId", userId);
				params.addBodyParameter("eventId", eventId);
				// communityId is always sent as the fixed value "5".
				params.addBodyParameter("communityId", "5");
				httpUtils.send(HttpRequest.HttpMethod.POST, urlEvent, params,
						new RequestCallBack<String>() {
	
							@Override
							public void onSuccess(ResponseInfo<String> json) {
								String info = json.result;
								try {
									JSONObject jifen = new JSONObject(info);
									String status = jifen.getString("status");
									// The sign-up reply carries status as a string: "0" and "-1"
									// each show their own toast, "1" opens the gift dialog, and
									// any other value shows nothing; the loading dialog is closed
									// in every parsed case.
									if (status.equals("0")) {
										UiUtils.Toast(UiUtils.getContext()
												.getString(R.string.e_ycy));
									}else if(status.equals("-1"))
									{
										UiUtils.Toast(UiUtils.getContext()
												.getString(R.string.e_lwl));
									}else if(status.equals("1")){
											
										libao();
										
									}
	
									UiUtils.gb_loadingDialog();
								} catch (Exception e) {
									// Unparseable replies or a missing status key land here, which
									// closes the loading dialog and shows the network-error toast.
									UiUtils.gb_loadingDialog();
									UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
								}
	
							}
	
							@Override
							public void onFailure(HttpException error, String msg) {
								UiUtils.gb_loadingDialog();
								UiUtils.Toast(UiUtils.getContext().getString(
										R.string.wlyc));
								error.printStackTrace();
							}
						});
			}
			else if(eventType.equals("3"))
			{
				// Nothing is sent for a points exchange until the user confirms in a dialog that
				// shows the eventInte cost.
				final Dialog dialog = UiUtils.createAlertDialog(this);
				TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
				tvTitle.setText("确定要消费"+eventInte+"积分吗？");
				dialog.findViewById(R.id.bt_negative).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.bt_positive).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = getResources().getString(R.string.event_api) + "pointExchange";
						RequestParams params = new RequestParams();
						params.addBodyParameter("userId", userId);
						params.addBodyParameter("eventId", eventId);
						params.addBodyParameter("inte", eventInte);
						params.addBodyParameter("communityId", "5");
						httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								try {
									JSONObject jsonObject=new JSONObject(result);
									// Unlike signUp, this endpoint returns status as a boolean; on
									// false the server's own message text is shown.
									boolean  status=jsonObject.getBoolean("status");
									if(status)
									{
									 libao();
									}else{
										Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}finally{
									// The finally block re-enables the join area after every
									// success callback, whether or not the reply parsed.
									huodong_canyu.setClickable(true);
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								UiUtils.Toast(UiUtils.getContext().getString(
										R.string.wlyc));
								error.printStackTrace();
							}
						});
						// The confirm dialog closes as soon as the request is queued, not when the
						// reply arrives.
						dialog.dismiss();	
					}
				});
				dialog.show();
			}
		}else{
			UiUtils.Toast(UiUtils.getContext().getString(R.string.e_hwks));
		}
		
		

	}

	

	/**
	 * Confirms a successful join or exchange. Its positive button clears the cached gift data and
	 * then moves to the offers screen.
	 */
	private void libao() {
		final Dialog dialog = UiUtils.createAlertDialog(this);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
		tvTitle.setText(UiUtils.getContext().getString(
				R.string.e_dhcg));
		dialog.findViewById(R.id.bt_negative).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.bt_positive).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 
						// 删除缓存的礼包数据，成功后跳转到优惠页面
						File dir = FileUtils.getCacheDir();
						// The cache file is getGift0 in the FileUtils cache directory;
						// YouHuiActivity opens only when deleteFile returns true, and otherwise
						// the dialog just closes.
						File file = new File(dir, "getGift" +"0");
						Boolean deleted= UiUtils.deleteFile(file);
						if(deleted){
							intent = new Intent(EventCYActivity.this, YouHuiActivity.class);
							UiUtils.startActivity(intent);
						}
						dialog.dismiss();
						
					}
				});
		dialog.show();
	}
}
