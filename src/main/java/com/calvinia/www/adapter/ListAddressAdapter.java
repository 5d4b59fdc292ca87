/*
 * Binds AddressInfo entries to a ListView through DefaultAdapter, with a ListAddressHolder for
 * each row. hasMore reports that no further data exists, and a tap on a row opens that address in
 * a detail screen that can return a result.
 */
package com.calvinia.www.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calvinia.www.address_ChakanActivity;
import com.calvinia.www.domain.AddressInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.ListAddressHolder;
import com.calvinia.www.tools.UiUtils;

import java.util.List;

public abstract class ListAddressAdapter extends DefaultAdapter<AddressInfo> {
	private int position;

	
	public ListAddressAdapter(List<AddressInfo> datas, ListView listView) {
		super(datas, listView);
	}

	@Override
	protected BaseHolder<AddressInfo> getHolder() {

		
		return new ListAddressHolder();

	}

	@Override
	protected abstract List<AddressInfo> onload(); //加载更多

	@Override
	protected boolean hasMore() {

		
		return false;
	}

	@Override
	public void onInnerItemClick(int position, View view) {
		super.onInnerItemClick(position, view);
		// A position equal to the list size has no backing item, so the tap is ignored. Other taps
		// open address_ChakanActivity for a result with request code 6001, which the receiving
		// result handler has to check. The id is joined with an empty string to make it a String
		// extra.
		if(position == datas.size()){
			
		}else{
			AddressInfo Info = datas.get(position);
			Intent intent=new Intent(UiUtils.getContext(),address_ChakanActivity.class);
			 Bundle bundle=new Bundle();
			 bundle.putString("id",Info.getId()+"");
				bundle.putString("userId",Info.getUserId());
				bundle.putString("name",Info.getName());
				bundle.putString("tel",Info.getTel());
				bundle.putString("address",Info.getAddress());
				bundle.putString("def",Info.getDef());
				intent.putExtras(bundle);
				UiUtils.startActivityForResult(intent, 6001);
			
		}
	}
}
