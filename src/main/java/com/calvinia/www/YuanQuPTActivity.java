/*
 * Shows a grid of PeiTaoInfo items behind a LoadingPage. initView wraps the screen in a
 * LoadingPage whose two hooks call back into this activity. load fetches the list into datas and
 * returns checkData's verdict, and createSuccessView then builds the grid from that same field, so
 * datas must be filled before the view is made.
 */
package com.calvinia.www;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.PeiTaoAdapter;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.PeiTaoInfo;
import com.calvinia.www.protocol.PeiTaoProtocol;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseGridView;
import com.calvinia.www.view.LoadingPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class YuanQuPTActivity extends BaseActivity {

	private LinearLayout titlebar_left;
	private TextView titlebar_title;

	private BaseGridView gridview;
	private List<PeiTaoInfo> datas;

	@Override
	protected void initView() {
		// Both overrides only forward to the activity's own methods, so loading or layout changes
		// belong there.
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			protected LoadingPage.LoadResult load() {
				return YuanQuPTActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return YuanQuPTActivity.this.createSuccessView();
			}

		};

		loadingPage.show();
		setContentView(loadingPage);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_basegrid);

		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.y_yqpt));

		gridview = (BaseGridView) view.findViewById(R.id.gv_words);

		// The adapter receives the list that load stored in datas, as it is.
		gridview.setAdapter(new PeiTaoAdapter(datas, gridview) {

			@Override
			protected List<PeiTaoInfo> onload() {
				return null;
			}
		});

		titlebar_left.setOnClickListener(this);

		return view;
	}

	protected LoadingPage.LoadResult load() {

		PeiTaoProtocol protocol = new PeiTaoProtocol();
		// The fetch uses the arguments 0, 0 and an empty string, and the result is kept in datas
		// for createSuccessView.
		datas = protocol.load(0, 0, "");

		return checkData(datas);
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);

		// Only the back arrow is handled, and the trace exit call after the switch runs for every
		// id.
		switch (view.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		default:

			break;
		}
		NBSEventTraceEngine.onClickEventExit();

	}

}
