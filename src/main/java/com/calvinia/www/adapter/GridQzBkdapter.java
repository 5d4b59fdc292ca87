/*
 * Binds QzBkInfo board entries to a GridView through DefaultAdapter, with a GridQzBkHolder for
 * each cell. hasMore reports that no further pages exist, and each cell tap launches an activity
 * chosen by the tapped position.
 */
package com.calvinia.www.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.calvinia.www.MzTuijianActivity;
import com.calvinia.www.QzTzActivity;
import com.calvinia.www.domain.QzBkInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.GridQzBkHolder;
import com.calvinia.www.tools.UiUtils;

import java.util.List;

public abstract class GridQzBkdapter extends DefaultAdapter<QzBkInfo> {
	private int position;

	
	public GridQzBkdapter(List<QzBkInfo> datas, GridView gridView) {
		super(datas, gridView);
	}

	@Override
	protected BaseHolder<QzBkInfo> getHolder() {

		
		return new GridQzBkHolder();

	}

	@Override
	protected abstract List<QzBkInfo> onload(); //加载更多

	@Override
	protected boolean hasMore() {

		
		return false;
	}

	@Override
	public void onInnerItemClick(int position, View view) {
		super.onInnerItemClick(position, view);
		if(position > 0){
			QzBkInfo Info = datas.get(position);
			 Bundle bundle=new Bundle();
			Intent intent=new Intent(UiUtils.getContext(),QzTzActivity.class);
			
			
			bundle.putString("plateId",Info.getPlateId());
			bundle.putString("crange", Info.getCrange());
			bundle.putString("frange",Info.getfrange());
			bundle.putString("plateName",Info.getPlateName());
			intent.putExtras(bundle);
			UiUtils.startActivity(intent);
		}else{
			Intent intent=new Intent(UiUtils.getContext(),MzTuijianActivity.class);
			UiUtils.startActivity(intent);
					}	
	}
}
