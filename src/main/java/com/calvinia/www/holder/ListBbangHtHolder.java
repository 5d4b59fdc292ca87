/*
 * Row in the help-post detail list that shows a user's nickname, time and text. The avatar is
 * loaded through UiUtils.showTouXiang with a cache key of getUserInfo plus the user id, e.g.
 * getUserInfo42 for user 42.
 */
package com.calvinia.www.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.domain.BbangHtInfo;
import com.calvinia.www.tools.UiUtils;

public class ListBbangHtHolder extends BaseHolder<BbangHtInfo> {

	ImageView item_icon;
	TextView item_name;
	TextView item_time;
	TextView item_content;
	
	@Override
	public void refreshView(BbangHtInfo data) {
		item_name.setText(data.getNickName());//昵称
		item_time.setText(data.getDate());//时间
		item_content.setText(data.getContent());//内容
		
		key = "getUserInfo" + data.getUserId();
		UiUtils.showTouXiang(key, bitmapUtils, httpUtils, data.getUserId(),item_icon);
	}

	@Override
	public View initView() {
		View contentView = View.inflate(UiUtils.getContext(), R.layout.bbangdetail_item, null);
		item_icon = (ImageView) contentView.findViewById(R.id.image_photo);
		item_name = (TextView) contentView.findViewById(R.id.assistdetail_item_name);
		item_time = (TextView) contentView.findViewById(R.id.assistdetail_item_time);
		item_content = (TextView) contentView.findViewById(R.id.assistdetail_item_content);
		return contentView;
	}
}
