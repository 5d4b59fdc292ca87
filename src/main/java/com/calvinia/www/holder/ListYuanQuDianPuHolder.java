/*
 * Binds a YuanQuDianPuInfo to an article_item row. initView caches the title, description and
 * picture views, and refreshView writes the name and description and loads the thumbnail photo.
 */
package com.calvinia.www.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.domain.YuanQuDianPuInfo;
import com.calvinia.www.tools.UiUtils;

public class ListYuanQuDianPuHolder extends BaseHolder<YuanQuDianPuInfo>{

	TextView title;
	TextView date;
	ImageView ItemPic;
	
	@Override
	public void refreshView(YuanQuDianPuInfo data) {
		title.setText(data.getName());
		date.setText(data.getDesc());
		// Photo_thu is appended to the handySerHOST string resource to form the address that
		// bitmapUtils loads into ItemPic.
		bitmapUtils.display(ItemPic, UiUtils.getContext().getString(R.string.handySerHOST)+data.getPhoto_thu());
	}

	@Override
	public View initView() {
		View contentView = View.inflate(UiUtils.getContext(),R.layout.article_item, null);
		title = (TextView) contentView.findViewById(R.id.tv_title);
		date = (TextView) contentView.findViewById(R.id.tv_date);
		ItemPic = (ImageView) contentView.findViewById(R.id.ItemPic);
		return contentView;
	}

}
