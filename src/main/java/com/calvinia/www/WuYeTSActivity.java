/*
 * Shows the property-complaint menu, with a title bar and two entries: complaint history and a new
 * complaint. The embedded LoadingPage's own load and createSuccessView delegate to this activity's
 * methods. load reports success without fetching anything. createSuccessView registers this
 * activity as the click listener that onClick serves. A new complaint opens only when a building
 * id and a room id are stored; otherwise a dialog offers to open WuYeZZActivity instead.
 */
package com.calvinia.www;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 物业投诉界面
 */
public class WuYeTSActivity extends BaseActivity {

	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	private RelativeLayout repairHistoryTS;
	private RelativeLayout repairTouSu;
	/**
	 * Filled from preferences on each tap of the new-complaint entry and read only within that
	 * same tap.
	 */
	private String buildingId;
	private String roomId;

	@Override
	protected void initView() {
		// The anonymous page forwards both hooks to this activity, so they stay ordinary protected
		// methods here.
		LoadingPage loadingPage = new LoadingPage(this) {

			@Override
			protected LoadResult load() {
				return WuYeTSActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return WuYeTSActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	protected View createSuccessView() {
		// Each view that gets this activity as its listener must match one of the ids handled in
		// onClick.
		View view = UiUtils.inflate(R.layout.activity_wuye_tousu);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.wy_ts));
		repairHistoryTS = (RelativeLayout) view
				.findViewById(R.id.repair_history_ts);
		repairTouSu = (RelativeLayout) view.findViewById(R.id.repair_tousu);

		titlebar_left.setOnClickListener(this);
		repairHistoryTS.setOnClickListener(this);
		repairTouSu.setOnClickListener(this);

		return view;

	}

	protected LoadingPage.LoadResult load() {
		// Nothing needs loading for a static menu, so the success view is always what is built.
		return LoadingPage.LoadResult.success;
	}

	@Override
	public void onClick(View v) {
		// Every case ends with break, so each path reaches the matching exit call at the end.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		Intent intent;
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.repair_history_ts:
			intent = new Intent(this, WuYeTS_LSActivity.class);
			UiUtils.startActivity(intent);
			break;
		case R.id.repair_tousu:
			// Read afresh on every tap rather than kept from an earlier one, so a value saved
			// meanwhile is picked up.
			buildingId = PrefUtils.getString(UiUtils.getContext(), "buildingId", null);
			roomId = PrefUtils.getString(UiUtils.getContext(), "roomId", null);
			// Null is tested before equals to avoid a NullPointerException. For example,
			// buildingId "12" with roomId "0" still shows the dialog.
			if (buildingId == null || buildingId.equals("0")
					|| buildingId.equals("") || roomId == null
					|| roomId.equals("0") || roomId.equals("")) {
				final Dialog dialog = UiUtils.createAlertDialog(this);
				TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
				tv_title.setText("楼号房间号不存在请补全！");
				dialog.findViewById(R.id.bt_negative).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Here this is the anonymous listener, not the activity.
						NBSEventTraceEngine.onClickEventEnter(v, this);
						dialog.dismiss();
						NBSEventTraceEngine.onClickEventExit();
					}
				});
				
				dialog.findViewById(R.id.bt_positive).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						// WuYeTSActivity.this is needed because plain this inside the listener is
						// the listener itself.
						Intent intent = new Intent(WuYeTSActivity.this,WuYeZZActivity.class);
						UiUtils.startActivity(intent);
						dialog.dismiss();
						NBSEventTraceEngine.onClickEventExit();
					}
				});
				
				
				dialog.show();
			} else {
				intent = new Intent(this, WuYeTS_FBActivity.class);
				UiUtils.startActivity(intent);
			}
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
