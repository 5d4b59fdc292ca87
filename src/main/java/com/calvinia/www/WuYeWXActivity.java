/*
 * Shows the repair menu, where the title bar closes the screen and three rows open other screens.
 * The row for a new repair request first checks the stored buildingId and roomId. When either is
 * absent, empty or "0", it shows a confirm dialog whose positive button opens WuYeZZActivity
 * instead of the request form WuYeWX_SBActivity.
 */
package com.calvinia.www;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.calvinia.www.view.LoadingPage.LoadResult;

public class WuYeWXActivity extends BaseActivity {
	/** 标题栏 */
	private LinearLayout titlebar_left;
	/** 标题栏标题 */
	private TextView titlebar_title;
	private RelativeLayout repairHistoryRlView,repairCurrentRlView,repairCurrent;
	private String buildingId,roomId;
	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			public View createSuccessView() {
				return WuYeWXActivity.this.createSuccessView();
			}

			@Override
			protected LoadResult load() {
				return WuYeWXActivity.this.load();
			}

		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	/**
	 * Inflates the menu and routes the title bar and all three rows to onClick. The
	 * repair_history_dangqian row opens the unfinished-repairs list.
	 */
	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_wuye_wx);
		// 页面标题栏
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.wy_wx));
		
		repairHistoryRlView = (RelativeLayout) view.findViewById(R.id.repair_history_rl);
		repairCurrentRlView = (RelativeLayout) view.findViewById(R.id.repair_current_rl);
		repairCurrent = (RelativeLayout) view.findViewById(R.id.repair_history_dangqian);

		// 设置标题栏
		titlebar_left.setOnClickListener(this);
		repairHistoryRlView.setOnClickListener(this);
		repairCurrentRlView.setOnClickListener(this);
		repairCurrent.setOnClickListener(this);

		return view;
	}


	/**
	 * The menu needs no data, so loading reports success at once.
	 */
	protected LoadResult load() {
		return LoadResult.success;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.titlebar_left:
				finish();
				break;
			case R.id.repair_history_rl:

				intent = new Intent(WuYeWXActivity.this, WuYeWX_LSActivity.class);
				UiUtils.startActivity(intent);

				break;
			case R.id.repair_history_dangqian://报修记录
				intent = new Intent(WuYeWXActivity.this, WuYeWX_DQActivity.class);
				UiUtils.startActivity(intent);

				break;
			case R.id.repair_current_rl:
				
				// The default is null so that a missing key counts as absent, just like "" and
				// "0". For example, buildingId "12" with roomId "0" still shows the dialog.
				buildingId = PrefUtils.getString(UiUtils.getContext(), "buildingId", null);
				roomId = PrefUtils.getString(UiUtils.getContext(), "roomId", null);
		
				if (buildingId == null || buildingId.equals("0") || buildingId.equals("") ||
						roomId == null || roomId.equals("0") || roomId.equals("")) {
						
						final Dialog dialog = UiUtils.createAlertDialog(WuYeWXActivity.this);
						TextView dialogTitle = (TextView) dialog.findViewById(R.id.tv_title);
						dialogTitle.setText("楼号房间号不存在请补全！");
						// 设置取消回调
						dialog.findViewById(R.id.bt_negative).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();

							}
						});
						// 设置确认回调
						dialog.findViewById(R.id.bt_positive).setOnClickListener(new OnClickListener() {

							// Starts WuYeZZActivity and then dismisses the dialog. The negative
							// button only dismisses, leaving the user on the menu.
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(WuYeWXActivity.this, WuYeZZActivity.class);
								UiUtils.startActivity(intent);
								dialog.dismiss();

							}
						});

						dialog.show();

					} else 
				
				{
					// Both ids are non-empty and not "0", so the request form opens directly.
					intent = new Intent(WuYeWXActivity.this, WuYeWX_SBActivity.class);
					UiUtils.startActivity(intent);
				}

				break;
			default:
				break;
		}
	}

}
