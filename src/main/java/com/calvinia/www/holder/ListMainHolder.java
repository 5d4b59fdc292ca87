/*
 * Row with three tap areas from main_item9, each using the holder itself as its click listener.
 * refreshView reads the banner URL but sets no view. onClick tells the areas apart by view id and
 * logs the bound data's URL, its id or a fixed string.
 */
package com.calvinia.www.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.domain.BanNerInfo;
import com.calvinia.www.tools.LogUtils;
import com.calvinia.www.tools.UiUtils;

public class ListMainHolder extends BaseHolder<BanNerInfo> implements View.OnClickListener {
	ImageView item_icon;
	TextView item_title;
	RatingBar item_rating;
	TextView item_bottom;
	TextView item_size;

	@Override
	public void refreshView(BanNerInfo data) {
		String icon=data.getUrl();
	}

	@Override
	public View initView() {
		View contentView = View.inflate(UiUtils.getContext(), R.layout.main_item9, null);
		
		contentView.findViewById(R.id.rl_i9_d1).setOnClickListener(this);
		contentView.findViewById(R.id.rl_i9_d2).setOnClickListener(this);
		contentView.findViewById(R.id.rl_i9_d3).setOnClickListener(this);
		
		return contentView;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.rl_i9_d1) {
			LogUtils.e(data.getUrl());
		} else if (id == R.id.rl_i9_d2) {
			LogUtils.e(data.getId());
		} else if (id == R.id.rl_i9_d3) {
			LogUtils.e("ccccccccccccccccccc");
		}
	}

}
