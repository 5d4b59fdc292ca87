/*
 * Binds a NoticeContentPlInfo to one list row. initView inflates the row and caches its icon, name
 * and content views, and refreshView later writes into them, so initView must run first.
 */
package com.calvinia.www.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.domain.NoticeContentPlInfo;
import com.calvinia.www.tools.UiUtils;

public class ListNoticePLHolder extends BaseHolder<NoticeContentPlInfo>{

	ImageView item_icon;
	TextView item_name;
	TextView item_content;
	private int page;
	
	@Override
	public void refreshView(NoticeContentPlInfo data) {
		// The cache key is built from the user id, so user 42 gives "getUserInfo42". It is passed
		// with that id to showTouXiang, which loads the avatar into item_icon.
		key = "getUserInfo" + data.getUserId();
		UiUtils.showTouXiang(key, bitmapUtils, httpUtils, data.getUserId(), item_icon);
		item_content.setText(data.getComment());
	}

	@Override
	public View initView() {
		View contentView = View.inflate(UiUtils.getContext(),R.layout.activity_notice_item, null);
		 item_icon = (ImageView) contentView.findViewById(R.id.image_photo);
         item_name = (TextView) contentView.findViewById(R.id.notice_item_name);
         item_content = (TextView) contentView.findViewById(R.id.notice_item_content);
		return contentView;
	}

}
