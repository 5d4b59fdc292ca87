/*
 * List row that inflates apply_item and shows an ApplyInfo's name in its single text view, which
 * initView must have found before refreshView runs.
 */
package com.calvinia.www.holder;

import android.view.View;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.domain.ApplyInfo;
import com.calvinia.www.tools.UiUtils;

public class ListApplyHolder extends BaseHolder<ApplyInfo> {

	TextView apply_name;

	@Override
	public void refreshView(ApplyInfo data) {
		apply_name.setText(data.getName());
	}

	@Override
	public View initView() {
		View contentView = View.inflate(UiUtils.getContext(),
				R.layout.apply_item, null);
		apply_name = (TextView) contentView.findViewById(R.id.apply_name);
		return contentView;
	}
}
