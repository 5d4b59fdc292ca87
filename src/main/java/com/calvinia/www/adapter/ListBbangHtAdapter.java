/*
 * Renders BbangHtInfo rows with ListBbangHtHolder. Tapping a data row hands that row's user id to
 * UiUtils.RYliaotian together with BbangContentActivity.activity.
 */
package com.calvinia.www.adapter;

import android.view.View;
import android.widget.ListView;

import com.calvinia.www.BbangContentActivity;
import com.calvinia.www.domain.BbangHtInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.ListBbangHtHolder;
import com.calvinia.www.tools.UiUtils;

import java.util.List;

public abstract class ListBbangHtAdapter extends DefaultAdapter<BbangHtInfo>{
	private int position;
	public ListBbangHtAdapter(List<BbangHtInfo> datas, ListView listView) {
		super(datas, listView); 
	}
	@Override
	protected BaseHolder<BbangHtInfo> getHolder() {
		return new ListBbangHtHolder();
	}
	@Override
	protected abstract List<BbangHtInfo> onload();
	@Override
	protected boolean hasMore() { 
		return super.hasMore();
	}
	@Override
	public void onInnerItemClick(int position, View view) {
			// The row action here runs before the base onInnerItemClick, the reverse of most
			// sibling adapters. The static BbangContentActivity.activity is read at tap time, so
			// whatever instance it holds then is passed on. The index equal to datas.size() is
			// skipped.
			if(position!=datas.size()){
				BbangHtInfo info=datas.get(position);
				UiUtils.RYliaotian(info.getUserId(),BbangContentActivity.activity); 
			}
			super.onInnerItemClick(position, view);
	}
	
}
