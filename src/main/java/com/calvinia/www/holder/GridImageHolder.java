/*
 * Grid cell that inflates R.layout.image and has bitmapUtils load each ImgInfo's URL into its
 * single ImageView.
 */
package com.calvinia.www.holder;

import android.view.View;
import android.widget.ImageView;

import com.calvinia.www.R;
import com.calvinia.www.domain.ImgInfo;
import com.calvinia.www.tools.UiUtils;

public class GridImageHolder extends BaseHolder<ImgInfo> {

	ImageView item_icon;

	@Override
	public void refreshView(ImgInfo data) {
		bitmapUtils.display(item_icon, data.getUrl());
	}

	@Override
	public View initView() {
		View contentView = View.inflate(UiUtils.getContext(), R.layout.image,
				null);
		item_icon = (ImageView) contentView.findViewById(R.id.iv_ii);
		return contentView;
	}
}
