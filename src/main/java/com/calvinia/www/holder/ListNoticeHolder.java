/*
 * Notice list row: inflates notice_item and shows only each NoticeInfo's title in its single text
 * view.
 */
package com.calvinia.www.holder;

import android.view.View;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.domain.NoticeInfo;
import com.calvinia.www.tools.UiUtils;

public class ListNoticeHolder extends BaseHolder<NoticeInfo> {

	TextView title;

	@Override
	public void refreshView(NoticeInfo data) {

		title.setText(data.getTitle());
	}

	@Override
	public View initView() {
		View contentView = View.inflate(UiUtils.getContext(),
				R.layout.notice_item, null);
		title = (TextView) contentView.findViewById(R.id.tv_title);
		return contentView;
	}
}
