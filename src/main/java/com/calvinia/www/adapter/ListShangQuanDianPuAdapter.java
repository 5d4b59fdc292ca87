/*
 * Binds ShangQuanDianPuInfo rows to ListShangQuanDianPuHolder views through DefaultAdapter, with
 * the rows supplied by a subclass's onload(). hasMore() is fixed at false.
 */
package com.calvinia.www.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calvinia.www.WebActivity;
import com.calvinia.www.domain.ShangQuanDianPuInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.ListShangQuanDianPuHolder;
import com.calvinia.www.tools.UiUtils;

import java.util.List;

/**
 * Shop list. Tapping a row opens WebActivity with the item's name, its aUrl and its id as typeId.
 */
public abstract class ListShangQuanDianPuAdapter extends DefaultAdapter<ShangQuanDianPuInfo> {
	private int position;

	public ListShangQuanDianPuAdapter(List<ShangQuanDianPuInfo> datas, ListView listView) {
		super(datas, listView);
	}
	@Override
	protected BaseHolder<ShangQuanDianPuInfo> getHolder() {
		return new ListShangQuanDianPuHolder();
	}
	@Override
	protected abstract List<ShangQuanDianPuInfo> onload();

	/**
	 * Always returns false, regardless of datas or onload().
	 */
	@Override
	protected boolean hasMore() {
		return false;
	}

	@Override
	public void onInnerItemClick(int position, View view) {
		super.onInnerItemClick(position, view);  
		// The index equal to datas.size() lies past the last shop and is skipped. The url extra is
		// the row's own aUrl as stored, unlike the park-shop list, which assembles its address
		// from webShop, id and range.
		if(position!=datas.size()){ 
			ShangQuanDianPuInfo Info=datas.get(position);
			Intent intent=new Intent(UiUtils.getContext(),WebActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("name", Info.getName());
			bundle.putString("url", Info.getaUrl());
			bundle.putString("typeId", Info.getId());
			intent.putExtras(bundle);
			UiUtils.startActivity(intent); 
		}
	}

}
