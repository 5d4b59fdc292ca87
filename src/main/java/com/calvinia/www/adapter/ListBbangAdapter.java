/*
 * Shows BbangInfo rows through ListBbangHolder and, on a tap, opens BbangContentActivity with only
 * the row's id. Rows come from a subclass's onload(), and paging defers to
 * DefaultAdapter.hasMore().
 */
package com.calvinia.www.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calvinia.www.BbangContentActivity;
import com.calvinia.www.domain.BbangInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.ListBbangHolder;
import com.calvinia.www.tools.UiUtils;

import java.util.List;

public abstract class ListBbangAdapter extends DefaultAdapter<BbangInfo> {
	private int position; 
	public ListBbangAdapter(List<BbangInfo> datas, ListView listView) {
		super(datas, listView);  
	}
	@Override
	protected BaseHolder<BbangInfo> getHolder() {
		return new ListBbangHolder();
	}
	@Override
	protected abstract List<BbangInfo> onload();
	@Override
	protected boolean hasMore() {
		return super.hasMore();
	}
	@Override
	public void onInnerItemClick(int position, View view) {
		super.onInnerItemClick(position, view);  
		// Skips the index equal to datas.size(), which lies past the last item. Only the id
		// travels, under the key assistId, so the content screen receives nothing else from this
		// row.
		if(position!=datas.size()){  
			BbangInfo Info=datas.get(position);
			Bundle bundle=new Bundle();
			Intent intent=new Intent(UiUtils.getContext(),BbangContentActivity.class);
			bundle.putString("assistId", Info.getId());
		 	intent.putExtras(bundle);
		 	UiUtils.startActivity(intent);
		}
	}   
	 
}
