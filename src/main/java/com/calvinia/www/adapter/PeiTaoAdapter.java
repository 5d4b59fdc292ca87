/*
 * Binds PeiTaoInfo categories to a BaseGridView through DefaultAdapter with the footer turned off,
 * so every cell is a category, and subclasses supply onload. A tap builds a Bundle and starts the
 * screen through UiUtils. A link category opens WebActivity with url and name. Any other category
 * opens YuanQuPT_DianPuListActivity with id.
 */
package com.calvinia.www.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calvinia.www.WebActivity;
import com.calvinia.www.YuanQuPT_DianPuListActivity;
import com.calvinia.www.domain.PeiTaoInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.PeiTaoHolder;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseGridView;

import java.util.List;

/**
 * 园区配套的分类九宫格。外链分类（isurl为"1"）打开它的aurl网页，其他打开该分类的店铺列表。
 */
public abstract class PeiTaoAdapter extends DefaultAdapter<PeiTaoInfo> {

	public PeiTaoAdapter(List<PeiTaoInfo> datas, BaseGridView gridView) {
		super(datas, gridView);
	}

	@Override
	protected BaseHolder<PeiTaoInfo> getHolder() {
		return new PeiTaoHolder();
	}

	/**
	 * Kept abstract so each owner supplies its own loader. With no footer row, the click path here
	 * never reaches loadMore.
	 */
	@Override
	protected abstract List<PeiTaoInfo> onload();

	@Override
	protected boolean hasMore() {
		return false;
	}

	@Override
	public void onInnerItemClick(int position, View view) {
		super.onInnerItemClick(position, view);
		// Keeps a footer index out of datas.get. With hasMore false, the grid itself has no footer
		// row.
		if (position != datas.size()) {
			PeiTaoInfo info = datas.get(position);
			Intent intent;
			Bundle bundle = new Bundle();
			// Only the exact string "1" marks a link. A null or any other value opens the shop
			// list.
			if ("1".equals(info.getIsurl())) {
				intent = new Intent(UiUtils.getContext(), WebActivity.class);
				bundle.putString("url", info.getAurl());
				bundle.putString("name", info.getName());
			} else {
				intent = new Intent(UiUtils.getContext(), YuanQuPT_DianPuListActivity.class);
				bundle.putString("id", info.getId());
			}
			intent.putExtras(bundle);
			UiUtils.startActivity(intent);
		}
	}
}
