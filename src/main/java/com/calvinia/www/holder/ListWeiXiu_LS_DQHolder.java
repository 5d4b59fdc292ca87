/*
 * Binds a WeiXiuInfo to a repair_item row and fills its content, state, apply date and a type line
 * chosen from isPublic. initView caches the views and must run first.
 */
package com.calvinia.www.holder;

import android.view.View;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.domain.WeiXiuInfo;
import com.calvinia.www.tools.UiUtils;

public class ListWeiXiu_LS_DQHolder extends BaseHolder<WeiXiuInfo>{
	
    TextView contentTextView;
    TextView stateTextView;
    TextView typeTextView;
	TextView applyDateTextView;
	
	@Override
	public void refreshView(WeiXiuInfo data) {
		contentTextView.setText(data.getContent());
		
		// Integer.valueOf throws NumberFormatException on a non-numeric state, before any label is
		// set.
		String statesString = "当前状态：" + UiUtils.repairStateParse(Integer.valueOf(data.getState()));
		stateTextView.setText(statesString);
		
		// At least 16 characters are required, and a "yyyy-MM-dd HH:mm:ss" value is shown down to
		// the minute.
		applyDateTextView.setText(data.getApplyDate().substring(0,16));
		// "1" selects the public label and "0" the private one. Any other value leaves
		// typeTextView holding whatever text it already had.
		if (data.getIsPublic().equals("1")) {
			typeTextView.setText("类型：公告报修");
		} else if (data.getIsPublic().equals("0")) {
			typeTextView.setText("类型：私人报修");
		}
	}

	@Override
	public View initView() {
		View contentView = View.inflate(UiUtils.getContext(),R.layout.repair_item, null);
		contentTextView = (TextView) contentView.findViewById(R.id.content);
        stateTextView = (TextView) contentView.findViewById(R.id.state);
        typeTextView = (TextView) contentView.findViewById(R.id.type);
		applyDateTextView = (TextView) contentView.findViewById(R.id.apply_date);	 
		return contentView;
	}

}
