/*
 * Shows a list of contact phone numbers under a title bar whose left button closes the screen. A
 * LoadingPage calls load, which fetches the numbers through TelProtocol into datas, and then
 * createSuccessView, which binds datas to the list. The adapter's onload hook fetches the list
 * again with the same arguments (0, 0, "").
 */
package com.calvinia.www;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.ListTelAdapter;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.TelInfo;
import com.calvinia.www.protocol.TelProtocol;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseListView;
import com.calvinia.www.view.LoadingPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 联系电话
 * 
 * @class TelActivity
 */
public class TelActivity extends BaseActivity {
	private TextView titlebar_title;
	private LinearLayout titlebar_left;
	private LinearLayout titlebar_right;
	private BaseListView listview;
	private List<TelInfo> datas;

	@Override
	protected void initView() {
		// 打开加载界面
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			protected LoadResult load() {
				return TelActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return TelActivity.this.createSuccessView();
			}

		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_baselist);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(this.getResources().getString(R.string.tel_lxdh));
		listview = (BaseListView) view.findViewById(R.id.ListView);
		listview.setAdapter(new ListTelAdapter(datas, listview) {
			protected List<TelInfo> onload() {
				TelProtocol protocol = new TelProtocol();
				return protocol.load(0, 0, "");
			}
		});
		titlebar_left.setOnClickListener(this);
		return view;
	}

	protected LoadingPage.LoadResult load() {
		// Each call makes a new TelProtocol, and its result goes through checkData back to the
		// LoadingPage.
		datas = new TelProtocol().load(0, 0, "");
		return checkData(datas);
	}

	@Override
	public void onClick(View view) {
		// Only the left title-bar button is handled, by closing the activity; other ids fall
		// through.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
