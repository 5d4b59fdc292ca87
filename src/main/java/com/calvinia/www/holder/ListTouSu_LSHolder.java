/*
 * Binds a TouSuInfo to a repair_item row. initView caches its four text views, and refreshView
 * fills them with content, state, apply date and feedback type, so initView must run first.
 */
package com.calvinia.www.holder;

import android.view.View;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.domain.TouSuInfo;
import com.calvinia.www.tools.UiUtils;

public class ListTouSu_LSHolder extends BaseHolder<TouSuInfo> {
    TextView contentTextView;
    TextView stateTextView;
    TextView typeTextView;
	TextView applyDateTextView;
	
	@Override
	public void refreshView(TouSuInfo data) {
		contentTextView.setText(data.getContent());
		// The state string is parsed with Integer.valueOf, so a non-numeric state throws
		// NumberFormatException. The parsed code is turned into a label by repairStateParse.
		String statesString = "当前状态：" + UiUtils.repairStateParse(Integer.valueOf(data.getState()));
		stateTextView.setText(statesString);
		// The apply date needs at least 16 characters. A "yyyy-MM-dd HH:mm:ss" value is cut to
		// minutes.
		applyDateTextView.setText(data.getApplyDate().substring(0, 16));
		typeTextView.setText("类型：" + data.getFeedbackTypeName());
	}

	@Override
	public View initView() {
		View contentView = View.inflate(UiUtils.getContext(), R.layout.repair_item, null);
		contentTextView = (TextView) contentView.findViewById(R.id.content);
        stateTextView = (TextView) contentView.findViewById(R.id.state);
        typeTextView = (TextView) contentView.findViewById(R.id.type);
		applyDateTextView = (TextView) contentView.findViewById(R.id.apply_date);
		return contentView;
	}

}
