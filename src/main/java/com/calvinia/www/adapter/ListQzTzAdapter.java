/*
 * Lists QzTzInfo rows through ListQzTzHolder and, on a tap, opens QzContentActivity with the row's
 * sendCardId and frange. Data comes from a subclass's onload(), and paging defers to
 * DefaultAdapter.hasMore().
 */
package com.calvinia.www.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calvinia.www.QzContentActivity;
import com.calvinia.www.domain.QzTzInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.ListQzTzHolder;
import com.calvinia.www.tools.UiUtils;

import java.util.List;

public abstract class ListQzTzAdapter extends DefaultAdapter<QzTzInfo> {
	private int position;
    public ListQzTzAdapter(List<QzTzInfo> datas, ListView listView) {
		super(datas, listView); 
	}
	@Override
	protected BaseHolder<QzTzInfo> getHolder() {
		return new ListQzTzHolder();
	}
	@Override
	protected abstract List<QzTzInfo> onload();
	@Override
	protected boolean hasMore() {
		return super.hasMore();
	}
	@Override
	public void onInnerItemClick(int position, View view) {
		super.onInnerItemClick(position, view); 
		// Skips position datas.size(), which is past the last row. Only sendCardId and frange are
		// passed, so the content screen gets no other field from this row.
		if(position!=datas.size()){ 
			Intent intent=new Intent(UiUtils.getContext(),QzContentActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("sendCardId",datas.get(position).getSendCardId());
			bundle.putString("frange",datas.get(position).getFrange());
			intent.putExtras(bundle);
			UiUtils.startActivity(intent);
		}
	}
	
}
