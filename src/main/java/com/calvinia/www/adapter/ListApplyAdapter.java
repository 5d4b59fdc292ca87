/*
 * Binds ApplyInfo entries to a ListView through DefaultAdapter, with a ListApplyHolder for each
 * row. hasMore reports that no further data exists, and a tap on a row opens a web page built for
 * that entry.
 */
package com.calvinia.www.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calvinia.www.R;
import com.calvinia.www.WebActivity;
import com.calvinia.www.domain.ApplyInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.ListApplyHolder;
import com.calvinia.www.tools.UiUtils;

import java.util.List;

public abstract class ListApplyAdapter extends DefaultAdapter<ApplyInfo> {
	private int position;

	
	public ListApplyAdapter(List<ApplyInfo> datas, ListView listView) {
		super(datas, listView);
	}

	@Override
	protected BaseHolder<ApplyInfo> getHolder() {

		
		return new ListApplyHolder();

	}

	@Override
	protected abstract List<ApplyInfo> onload(); //加载更多

	@Override
	protected boolean hasMore() {

		
		return false;
	}

	@Override
	public void onInnerItemClick(int position, View view) {
		super.onInnerItemClick(position, view);
		// A position equal to the list size has no backing item, so the tap is ignored. Otherwise
		// WebActivity receives the item name, a URL formed by appending the item id to the
		// gjdmysq_index string resource, and the same id as typeId.
		if(position == datas.size()){
			
		}else{
			ApplyInfo Info = datas.get(position);
			Intent intent=new Intent(UiUtils.getContext(),WebActivity.class);
			 Bundle bundle=new Bundle();
			 bundle.putString("name", Info.getName());
			 bundle.putString("url", UiUtils.getContext().getString(R.string.gjdmysq_index)+Info.getId());
			 bundle.putString("typeId", Info.getId());
			intent.putExtras(bundle);
			UiUtils.startActivity(intent);
		}
	}
}
