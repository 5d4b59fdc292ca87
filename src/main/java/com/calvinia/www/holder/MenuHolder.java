/*
 * Builds a side-menu holder whose views are bound by xUtils annotations. initView inflates the
 * layout, injects the annotated fields and registers this holder for taps on the photo area and on
 * menu_yqfu. refreshView blanks both labels, and onClick opens YuanqujjActivity only for
 * menu_yqfu.
 */
package com.calvinia.www.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.YuanqujjActivity;
import com.calvinia.www.domain.UserInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class MenuHolder extends BaseHolder<UserInfo>  implements View.OnClickListener{

	@ViewInject(R.id.photo_layout)
	private RelativeLayout photo_layout;
	@ViewInject(R.id.menu_yqfu)
	private RelativeLayout menu_yqfu;
	@ViewInject(R.id.image_photo)
	private ImageView image_photo;
	@ViewInject(R.id.user_name)
	private TextView user_name;
	@ViewInject(R.id.user_email)
	private TextView user_email;
	
	
	@Override
	public View initView() {
		View view = UiUtils.inflate(R.layout.menu_holder);
		ViewUtils.inject(this, view);
		// Must follow inject, since the annotated fields stay null until then.
		photo_layout.setOnClickListener(this);
		menu_yqfu.setOnClickListener(this);
		return view;
	}

	@Override
	public void refreshView(UserInfo data) {
	
		// The UserInfo argument is ignored, and both labels are emptied on every refresh.
		user_name.setText("");
		user_email.setText("");
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		Intent intent;
		switch (v.getId()) {
		
			case R.id.menu_yqfu:
				//园区概况
				intent = new Intent(UiUtils.getContext(),
						YuanqujjActivity.class);
				UiUtils.startActivity(intent);
				break;
		// Taps on photo_layout land here and do nothing beyond the trace calls.
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
