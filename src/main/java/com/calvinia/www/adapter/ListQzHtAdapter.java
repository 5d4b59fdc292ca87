/*
 * Renders QzHtInfo rows via ListQzHtHolder. A tap on a data row passes the row's user id and
 * QzContentActivity.activity to UiUtils.RYliaotian.
 */
package com.calvinia.www.adapter;

import android.view.View;
import android.widget.ListView;

import com.calvinia.www.QzContentActivity;
import com.calvinia.www.domain.QzHtInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.ListQzHtHolder;
import com.calvinia.www.tools.UiUtils;

import java.util.List;

public abstract class ListQzHtAdapter extends DefaultAdapter<QzHtInfo> {
	private int position;  
	public ListQzHtAdapter(List<QzHtInfo> datas, ListView listView) {
		super(datas, listView); 
	}
	@Override
	protected BaseHolder<QzHtInfo> getHolder() {
		return new ListQzHtHolder();
	}
	@Override
	protected abstract List<QzHtInfo> onload();
	@Override
	protected boolean hasMore() { 
		return super.hasMore();
	}
	@Override
	public void onInnerItemClick(int position, View view) {
			// The row action runs before the base onInnerItemClick, unlike most siblings. The
			// position equal to datas.size() is skipped, and the static QzContentActivity.activity
			// is whatever it holds at tap time.
			if(position!=datas.size()){
				QzHtInfo info=datas.get(position);
				UiUtils.RYliaotian(info.getUserId(),QzContentActivity.activity); 
			}
			super.onInnerItemClick(position, view);
	}
	
}
