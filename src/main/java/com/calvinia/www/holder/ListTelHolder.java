/*
 * Binds a TelInfo to a tel_item row. initView caches the two text views, and refreshView fills
 * them with the entry's title and number, so initView must run first.
 */
package com.calvinia.www.holder;

import android.view.View;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.domain.TelInfo;
import com.calvinia.www.tools.UiUtils;

public class ListTelHolder extends BaseHolder<TelInfo>{

	TextView title;
	TextView num;

	@Override
	public void refreshView(TelInfo data) {
		title.setText(data.getTitle());
		num.setText(data.getNum());
	}

	@Override
	public View initView() {
		View contentView = View.inflate(UiUtils.getContext(),R.layout.tel_item, null);
		title = (TextView) contentView.findViewById(R.id.nearItemTitle);
		num = (TextView) contentView.findViewById(R.id.nearItemtype);
		return contentView;
	}

}
