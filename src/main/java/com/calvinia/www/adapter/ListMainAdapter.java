/*
 * Displays BanNerInfo rows via ListMainHolder, with data from a subclass's onload(). Paging and
 * taps both fall through to DefaultAdapter.
 */
package com.calvinia.www.adapter;

import android.view.View;
import android.widget.ListView;

import com.calvinia.www.domain.BanNerInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.ListMainHolder;

import java.util.List;

public abstract class ListMainAdapter extends DefaultAdapter<BanNerInfo> {
	private int position;
	public ListMainAdapter(List<BanNerInfo> datas, ListView listView) {
		super(datas, listView); 
	}
	@Override
	protected BaseHolder<BanNerInfo> getHolder() {
		return new ListMainHolder();
	}
	@Override
	protected abstract List<BanNerInfo> onload();
	@Override
	protected boolean hasMore() { 
		return super.hasMore();
	}
	/**
	 * Overrides only to call the base version, so no screen is opened for a tapped row here.
	 */
	@Override
	public void onInnerItemClick(int position, View view) {
		super.onInnerItemClick(position, view);
	}  
	 
}
