/*
 * Shows a menu of the user's own posts through a LoadingPage whose load() does no work, so the
 * page goes straight to its success view. createSuccessView inflates the layout, sets the title
 * and routes clicks on the back area and the two rows to onClick. onClick then finishes the
 * activity or opens MyQzTzActivity or MyBbangActivity.
 */
package com.calvinia.www;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.BbangInfo;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseListView;
import com.calvinia.www.view.LoadingPage;
import com.calvinia.www.view.LoadingPage.LoadResult;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/*
 * 我的发帖
 */
public class WoDefatieActivity extends BaseActivity {

	private TextView titlebar_title;
	private LinearLayout titlebar_left;

	private TextView tv_fb;

	private BaseListView listview;
	private List<BbangInfo> datas;
	private LinearLayout fatie;
	private LinearLayout bangbang;
	private LinearLayout titlebar_right;

	@Override
	protected void initView() {
		LoadingPage pager = new LoadingPage(this) {
			@Override
			protected LoadResult load() {
				return WoDefatieActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return WoDefatieActivity.this.createSuccessView();
			}
		};
		pager.show();
		setContentView(pager);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_myfatie);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.w_wdfb));
		// The wo_fatie and wo_bangbang ids used here are the same ids onClick switches on, so
		// renaming one side breaks navigation.
		fatie = (LinearLayout) view.findViewById(R.id.wo_fatie);
		bangbang = (LinearLayout) view.findViewById(R.id.wo_bangbang);

		titlebar_left.setOnClickListener(this);
		fatie.setOnClickListener(this);
		bangbang.setOnClickListener(this);
		return view;
	}

	protected LoadResult load() {
		return LoadResult.success;
	}

	@Override
	public void onClick(View v) {
		// Paired with onClickEventExit at the end. Each case breaks, so the exit always runs.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Stays null for the back button and unknown ids, where no activity is started.
		Intent it = null;
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.wo_fatie:
			it = new Intent(UiUtils.getContext(), MyQzTzActivity.class);
			UiUtils.startActivity(it);
			break;
		case R.id.wo_bangbang:
			it = new Intent(UiUtils.getContext(), MyBbangActivity.class);
			UiUtils.startActivity(it);
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
