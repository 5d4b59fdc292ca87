/*
 * Shows NoticeContentPlInfo rows through ListNoticePLHolder, loading them from a subclass's
 * onload().
 */
package com.calvinia.www.adapter;

import android.widget.ListView;

import com.calvinia.www.domain.NoticeContentPlInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.ListNoticePLHolder;

import java.util.List;

/**
 * There is no onInnerItemClick override, so a tap gets only what DefaultAdapter does. Paging
 * likewise defers to the base hasMore().
 */
public abstract class ListNoticePLAdapter extends DefaultAdapter<NoticeContentPlInfo>{

	private int position;
	public ListNoticePLAdapter(List<NoticeContentPlInfo> datas, ListView listView) {
		super(datas, listView);  
	}
	@Override
	protected BaseHolder<NoticeContentPlInfo> getHolder() {
		return new ListNoticePLHolder();
	}
	@Override
	protected abstract List<NoticeContentPlInfo> onload();
	@Override
	protected boolean hasMore() {
		return super.hasMore();
	}
	
}
