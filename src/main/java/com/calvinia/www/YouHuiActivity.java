/*
 * Shows the user's coupon list, fetched by MyYouHuiQuanProtocol for the stored userId, in a list
 * whose adapter asks for more items through onload. When a coupon detail screen returns result
 * 7002 for request 7001, the cached gift list file is deleted and the activity restarts itself so
 * the list is loaded again.
 */
package com.calvinia.www;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.ListYHQAdapter;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.YHQInfo;
import com.calvinia.www.protocol.MyYouHuiQuanProtocol;
import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseListView;
import com.calvinia.www.view.LoadingPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;
import java.util.List;

public class YouHuiActivity extends BaseActivity {

	private LinearLayout titlebar_left;
	private LinearLayout titlebar_right;
	private TextView titlebar_title;
	private TextView tv_fb;
	private BaseListView listview;
	private List<YHQInfo> datas;

	@Override
	protected void initView() {
		LoadingPage lp = new LoadingPage(this) {
			@Override
			protected LoadResult load() {
				return YouHuiActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return YouHuiActivity.this.createSuccessView();
			}
		};
		lp.show();
		setContentView(lp);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_youhui);

		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.w_wdlb));

		listview = (BaseListView) view.findViewById(R.id.yhListview);
		listview.setAdapter(new ListYHQAdapter(datas, listview) {

			@Override
			protected List<YHQInfo> onload() {
				MyYouHuiQuanProtocol protocol = new MyYouHuiQuanProtocol(
						YouHuiActivity.this.userId);
				// The current item count serves as the offset, passed both as a number and as a
				// string; for example, after 10 items it calls load(0, 10, "10").
				return protocol.load(0, this.datas.size(),
						"" + this.datas.size());
			}
		});

		titlebar_left.setOnClickListener(this);

		return view;
	}

	protected LoadingPage.LoadResult load() {
		datas = new MyYouHuiQuanProtocol(userId).load(0, 0, "");
		// Unlike the other screens this skips checkData and always reports success, even when the
		// list is empty.
		return LoadingPage.LoadResult.success;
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 7002 is the result YouHuiQuanActivity sets after a successful exchange; any other pair
		// of codes falls straight through to the superclass.
		if (requestCode == 7001 && resultCode == 7002) {
			// 清空缓存
			File dir = FileUtils.getCacheDir();
			File file = new File(dir, "getGift0");
			// 把文件删除
			Boolean delete = UiUtils.deleteFile(file);
			// The restart happens only when deleteFile reports true; the new instance then runs
			// load again from the start.
			if (delete) {
				finish();
				Intent intent = new Intent(YouHuiActivity.this,
						YouHuiActivity.class);
				UiUtils.startActivity(intent);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
