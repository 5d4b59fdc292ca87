/*
 * Runs a scratch-card event screen. onCreate copies the event fields from the launching intent's
 * extras, and the LoadingPage then builds the view through createSuccessView, because load()
 * always reports success. Pressing on the erase view sends one guaguale POST per card and stores
 * the reply's status. event() swaps the scratch layer for a result image once both the reply has
 * arrived and the finger has lifted, whichever comes second. The points button asks for
 * confirmation, posts createChance and, on status 1, relaunches this activity with the same
 * extras. The static flags GUAGUALE and ONTUCH are shared by every instance of the class.
 */
package com.calvinia.www;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.BbangInfo;
import com.calvinia.www.tools.EraseView;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseListView;
import com.calvinia.www.view.LoadingPage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventGJActivity extends BaseActivity {

	private BaseListView listview;
	private LinearLayout titlebar_left;
	private LinearLayout titlebar_right;
	private TextView titlebar_title;
	private List<BbangInfo> datas;
	private Intent intent;
	private Bundle bundle;
	private TextView event_name;
	private TextView event_desc;
	private TextView event_beginTime;
	private ImageView scratchBg;
	private ImageView resultImage;
	private EraseView eraseView;
	/**
	 * The empty string means no guaguale reply yet. ACTION_UP calls event() only when this is
	 * non-empty, and "3" is set locally when the event's status is not "1".
	 */
	private String status = "";
	private String eventStatus;
	private JSONObject joGua;
	private Button event_jfdh;
	private String eventId;
	private String eventChance;
	private String eventEndtime;
	private String eventBegintime;
	private String eventName;
	private String eventDesc;
	private String eventImage;
	private String eventType;
	private String eventInte;
	private String eventGiftNum;
	private TextView ckxq;
	private String gift_name = "";
	private TextView tv_fb;
	private String eventRule;
	private String eventShopUrl;
	private String eventGiftTotal;
	/**
	 * Static, so its value outlives a single instance. When createChance succeeds, it is reset to
	 * true just before the relaunch so that the new card can send its request.
	 */
	private static Boolean GUAGUALE = true;
	/**
	 * True while a finger is down or moving, and false after ACTION_UP. The guaguale reply checks
	 * it to decide whether to show the result now or leave that to the lift.
	 */
	private static Boolean ONTUCH = true;

	@Override
	protected void initView() {
		// Wraps this activity's load and createSuccessView so that the loading page can show its
		// own states first and then swap in the real layout.
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			protected LoadResult load() {
				return EventGJActivity.this.load();
			}

			@Override
			public View createSuccessView() {

				return EventGJActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);

	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_event_gj);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.e_hdxq));

		event_name = (TextView) view.findViewById(R.id.huodong_name);
		event_desc = (TextView) view.findViewById(R.id.huodong_desc);
		event_beginTime = (TextView) view.findViewById(R.id.huodong_beginTime);
		event_jfdh = (Button) view.findViewById(R.id.jfdh);
		scratchBg = (ImageView) view.findViewById(R.id.iv1);
		resultImage = (ImageView) view.findViewById(R.id.iv2);
		eraseView = (EraseView) view.findViewById(R.id.eraseView1);
		ckxq = (TextView) view.findViewById(R.id.ckxq);

		// Strips every full-width comma from the name, so "A，B" is shown as "AB". The stripped
		// name is also what a relaunch passes on.
		eventName = eventName.replaceAll("，", "");
		event_name.setText(eventName);
		event_desc.setText(eventDesc);
		// Shows the begin and end strings joined by 至 as a single range.
		event_beginTime.setText(eventBegintime + "至" + eventEndtime);

		titlebar_left.setOnClickListener(this);
		resultImage.setOnClickListener(this);
		event_jfdh.setOnClickListener(this);
		eraseView.setOnTouchListener(this);

		return view;
	}

	protected void onCreate(Bundle savedInstanceState) {

		intent = getIntent();
		// getExtras returns null when the intent carries no extras, so the string reads below
		// assume the launcher always sets them.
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

		// Runs after the fields are filled, so anything the base class builds during onCreate
		// already sees the event data.
		super.onCreate(savedInstanceState);
	}

	/**
	 * Does no background work. The event data arrives entirely through the extras.
	 */
	protected LoadingPage.LoadResult load() {

		return LoadingPage.LoadResult.success;
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;

		case R.id.iv2:
			// "1" is the winning status from the guaguale reply, so the result image opens
			// YouHuiActivity only after a win.
			if (status.equals("1")) {
				Intent intent = new Intent(this, YouHuiActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.jfdh:

			// A logged-out user is sent to LoginActivity with request 4001, and onActivityResult
			// reloads userId from preferences.
			if (userId == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				UiUtils.startActivityForResult(intent, 4001);
				break;
			}

			// Only an event status of "1" lets the user spend points. Any other value shows a
			// toast instead of the dialog.
			if (eventStatus.equals("1") ) {
				final Dialog dialog = UiUtils.createAlertDialog(EventGJActivity.this);
				TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
				tvTitle.setText("确定要消费" + eventInte + "积分吗？");
				dialog.findViewById(R.id.bt_negative).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.bt_positive).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Disabled so that repeated taps cannot send a second createChance
						// request. Status 0, a bad reply or a network error re-enables it;
						// status 1 replaces the activity.
						event_jfdh.setClickable(false);
						String url = getResources().getString(R.string.event_api) + "createChance";
						RequestParams params = new RequestParams();
						params.addBodyParameter("userId", userId);
						params.addBodyParameter("eventId", eventId);
						httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								JSONObject jifen;
								try {
									jifen = new JSONObject(result);

									// getInt throws JSONException when "status" is missing, and
									// the catch below then re-enables the button. A status other
									// than 0 or 1 leaves the button disabled.
									int jifenst = jifen.getInt("status");
									if (jifenst == 0) {
										UiUtils.Toast(jifen.getString("message"));
										event_jfdh.setClickable(true);
									} else if (jifenst == 1) {
										UiUtils.Toast(jifen.getString("message"));
										// Reuses the original bundle, so every extra, including
										// the comma-stripped name, carries over. The new instance
										// starts with status empty and a fresh scratch layer.
										Intent intent = new Intent(EventGJActivity.this, EventGJActivity.class);
										bundle.putString("eventId", eventId);
										bundle.putString("chance", eventChance);
										bundle.putString("status", eventStatus);
										bundle.putString("endtime", eventEndtime);
										bundle.putString("begintime", eventBegintime);
										bundle.putString("name", eventName);
										bundle.putString("desc", eventDesc);
										bundle.putString("giftNum", eventGiftNum);
										bundle.putString("rule", eventRule);
										bundle.putString("image", eventImage);
										bundle.putString("shopUrl", eventShopUrl);
										bundle.putString("giftTotal", eventGiftTotal);
										bundle.putString("eventInte", eventInte);
										bundle.putString("type", eventType);
										intent.putExtras(bundle);
										UiUtils.startActivity(intent);
										GUAGUALE = true;
										finish();
									}

								} catch (JSONException e) {
									event_jfdh.setClickable(true);
									UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								event_jfdh.setClickable(true);
								UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
							}
						});
						dialog.dismiss();

					}
				});
				dialog.show();
			} else {
				UiUtils.Toast(UiUtils.getContext().getString(R.string.e_hwks));
			}

			break;

		}

	}

	/**
	 * Returns false, so the touch is not consumed and the EraseView still gets every event for its
	 * own handling.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Opens the login screen instead of scratching. The login reply is handled in
			// onActivityResult under request code 4001.
			if (userId == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				UiUtils.startActivityForResult(intent, 4001);
				ONTUCH = true;
				break;
			}
			ONTUCH = true;

			// While false, a request is already in flight or a result is waiting, so further
			// presses send nothing.
			if (GUAGUALE) {

				if (eventStatus.equals("1") ) {

					// One request per card: event() sets it back once the result is shown.
					GUAGUALE = false;
					String urlerase = getResources().getString(R.string.event_api) + "guaguale";
					RequestParams params = new RequestParams();
					params.addBodyParameter("userId", userId);
					params.addBodyParameter("eventId", eventId);
					params.addBodyParameter("chance", eventChance);
					params.addBodyParameter("communityId", "5");
					httpUtils.send(HttpMethod.POST, urlerase, params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								joGua = new JSONObject(result);

								status = joGua.getString("status");
								// Any non-empty status counts as a reply. If the finger has
								// already lifted, the result is shown here; otherwise ACTION_UP
								// shows it.
								if (!status.equals("")) {
									if (!ONTUCH) {
										event();
									}
								} else if (status.equals("1")) {
									resultImage.setImageResource(R.drawable.zhongjiang);
									GUAGUALE = true;

								}

							} catch (JSONException e) {
								GUAGUALE = true;
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException e, String arg1) {
							GUAGUALE = true;
							UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
						}
					});

				} else {
					// Nothing is sent for an event whose status is not "1". The lift then shows
					// the not-started image through event().
					status = "3";
				}
			}
			break;
		case MotionEvent.ACTION_UP:

			ONTUCH = false;
			// When the reply has not arrived yet, status is still empty and the result is left to
			// the network callback.
			if (!status.equals("")) {
				event();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			ONTUCH = true;

			break;
		}
		return false;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the pair 4001 and 5002 refreshes userId. Any other result leaves the user logged
		// out for the next tap.
		if (requestCode == 4001 && resultCode == 5002) {
			userId = PrefUtils.getString(UiUtils.getContext(), "userId", null);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Hides the scratch layers, shows the result image and re-arms GUAGUALE for another touch.
	 * Status 0, 1, 2, -1 and 3 each pick a drawable; any other value keeps the image's current
	 * drawable.
	 */
	private void event() {
		GUAGUALE = true;
		resultImage.setVisibility(View.VISIBLE);
		eraseView.setVisibility(View.GONE);
		scratchBg.setVisibility(View.GONE);
		if (status.equals("0")) {
			resultImage.setImageResource(R.drawable.biezaigua);
		}
		if (status.equals("1")) {
			resultImage.setImageResource(R.drawable.zhongjiang);
			ckxq.setVisibility(View.VISIBLE);
			try {
				// Replaces ASCII commas with spaces, so "a,b" becomes "a b". If "gift" is missing,
				// gift_name keeps its previous value, which starts as "".
				gift_name = joGua.getJSONObject("gift").getString("name");
				gift_name = gift_name.replace(",", " ");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ckxq.setText(gift_name + "  点击查看详情");
		}
		if (status.equals("2")) {
			resultImage.setImageResource(R.drawable.weizhongjiang);

		}
		if (status.equals("-1")) {
			resultImage.setImageResource(R.drawable.laichile);

		}
		if (status.equals("3")) {
			resultImage.setImageResource(R.drawable.huodongmeikaishi);

		}
	}

}
