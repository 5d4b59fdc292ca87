/*
 * Shows a property-management screen of tiles in two rows through a LoadingPage with no loading
 * work. createSuccessView sizes both rows from ww, taken from wm[0], and routes clicks on the back
 * area and five tiles to onClick. Each click rereads the stored user id. When logged in, onClick
 * finishes the activity, opens WuYeWXActivity, WuYeTSActivity or WuYeZZActivity, or shows a toast
 * for one tile.
 */
package com.calvinia.www;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.calvinia.www.view.LoadingPage.LoadResult;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

/*
 * 物业管理
 */
public class WuYeGLActivity extends BaseActivity {

	private TextView titlebar_title;
	private LinearLayout titlebar_left;
	private LinearLayout ll_i19;
	private RelativeLayout rl_i19_d1;
	private RelativeLayout rl_i19_d2;
	private RelativeLayout rl_i19_d3;
	private LinearLayout ll_i18;
	private RelativeLayout rl_i18_d1;
	private RelativeLayout rl_i18_d2;

	@Override
	protected void initView() {
		arrayList = new ArrayList<String>();
		LoadingPage pager = new LoadingPage(this) {
			@Override
			protected LoadResult load() {
				return WuYeGLActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return WuYeGLActivity.this.createSuccessView();
			}
		};
		pager.show();
		setContentView(pager);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_wuye);
		// Row heights below derive from ww. With ww = 1080, ll_i18 and ll_i19 each get height 360.
		int ww = wm[0];
		@SuppressWarnings("unused")
		int hh = wm[1];
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.s_wygl));

		ll_i19 = (LinearLayout) view.findViewById(R.id.ll_i19);
		rl_i19_d1 = (RelativeLayout) view.findViewById(R.id.rl_i19_d1);
		rl_i19_d2 = (RelativeLayout) view.findViewById(R.id.rl_i19_d2);
		rl_i19_d3 = (RelativeLayout) view.findViewById(R.id.rl_i19_d3);
		ll_i18 = (LinearLayout) view.findViewById(R.id.ll_i18);
		rl_i18_d1 = (RelativeLayout) view.findViewById(R.id.rl_i18_d1);
		rl_i18_d2 = (RelativeLayout) view.findViewById(R.id.rl_i18_d2);

		int margins = UiUtils.dip2px(4);

		// The cast requires ll_i18's parent in the layout to be a LinearLayout; any other parent
		// type throws ClassCastException here. The same holds for ll_i19.
		LinearLayout.LayoutParams linearParams5 = (LinearLayout.LayoutParams) ll_i18.getLayoutParams();
		linearParams5.height = ww / 3;
		ll_i18.setLayoutParams(linearParams5);

		LinearLayout.LayoutParams linearParams9 = (LinearLayout.LayoutParams) ll_i19.getLayoutParams();
		linearParams9.height = ww / 3;
		ll_i19.setLayoutParams(linearParams9);

		titlebar_left.setOnClickListener(this);
		// rl_i18_d1 gets a listener but has no case in onClick, so a logged-in tap on it does
		// nothing. A logged-out tap still opens login.
		rl_i18_d1.setOnClickListener(this);
		rl_i18_d2.setOnClickListener(this);
		rl_i19_d1.setOnClickListener(this);
		rl_i19_d2.setOnClickListener(this);
		rl_i19_d3.setOnClickListener(this);
		return view;
	}

	protected LoadResult load() {
		return LoadResult.success;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Read fresh on every click, so a login completed in LoginActivity takes effect on the
		// next tap.
		userId = PrefUtils.getString(UiUtils.getContext(), "userId", null);
		// The check comes before the switch, so while logged out every click but titlebar_left
		// opens the login screen. Login is started without a request code, so nothing here
		// refreshes afterwards.
		if (userId == null && v.getId() != R.id.titlebar_left) {
			final Intent it = new Intent(UiUtils.getContext(), LoginActivity.class);
			UiUtils.startActivity(it);
		} else {
			switch (v.getId()) {
			case R.id.titlebar_left:
				finish();
				break;
			// This tile only shows a short toast and opens nothing.
			case R.id.rl_i18_d2:
				Toast.makeText(UiUtils.getContext(), "暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
				break;
			// 物业维修跳转
			case R.id.rl_i19_d1:
				// Declared inside this case, but all switch cases share one scope. The later cases
				// reuse it by assignment, so moving or removing this declaration breaks their
				// compilation.
				Intent it = new Intent(this, WuYeWXActivity.class);
				UiUtils.startActivity(it);
				break;

			// 物业投诉跳转
			case R.id.rl_i19_d2:
				it = new Intent(this, WuYeTSActivity.class);
				UiUtils.startActivity(it);
				break;

			case R.id.rl_i19_d3:
				it = new Intent(this, WuYeZZActivity.class);
				UiUtils.startActivity(it);
				break;

			default:
				break;
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
