/*
 * Fetches one list through QzBkProtocol and shows it in a grid under the q_bk title, with the left
 * title-bar button closing the screen. load runs through the LoadingPage and returns
 * checkData(datas) as the page's result, and createSuccessView then hands datas to the grid
 * adapter.
 */
package com.calvinia.www;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.GridQzBkdapter;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.QzBkInfo;
import com.calvinia.www.protocol.QzBkProtocol;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseGridView;
import com.calvinia.www.view.LoadingPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class QzBkActivity extends BaseActivity {
	private BaseGridView gridview;
	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	private List<QzBkInfo> datas;

	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			protected LoadingPage.LoadResult load() {
				return QzBkActivity.this.load();
			}
			@Override
			public View createSuccessView() {
				return QzBkActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_basegrid);
		
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.q_bk));
		
		gridview = (BaseGridView) view.findViewById(R.id.gv_words);
		gridview.setAdapter(new GridQzBkdapter(datas, gridview) {
			@Override
			protected List<QzBkInfo> onload() {
				// Returns null instead of a further page, so the grid holds only the items load
				// fetched.
				return null;
			}
		});
	
			titlebar_left.setOnClickListener(this);
			
		return view;
	}

	protected LoadingPage.LoadResult load() {
		QzBkProtocol protocol = new QzBkProtocol();
		datas = protocol.load(0, 0, "");
		// The result depends on what checkData makes of the fetched list, which may be null or
		// empty.
		return checkData(datas);
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
}
