/*
 * Lists TelInfo numbers through ListTelHolder and, on a tap, hands the row's number to the phone
 * dialer through an implicit intent. Rows come from a subclass's onload(), and hasMore() is fixed
 * at false.
 */
package com.calvinia.www.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.calvinia.www.domain.TelInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.ListTelHolder;
import com.calvinia.www.tools.UiUtils;

import java.util.List;

public abstract class ListTelAdapter extends DefaultAdapter<TelInfo> {
	private int position;

	public ListTelAdapter(List<TelInfo> datas, ListView listView) {
		super(datas, listView);
	}
	@Override
	protected BaseHolder<TelInfo> getHolder() {
		return new ListTelHolder();
	}
	@Override
	protected abstract List<TelInfo> onload();

	@Override
	protected boolean hasMore() {
		return false;
	}

	@Override
	public void onInnerItemClick(int position, View view) {
		super.onInnerItemClick(position, view);  
		// The index equal to datas.size() is ignored. No component is set, so the system picks the
		// app that handles tel: data.
		if(position!=datas.size()){ 
			TelInfo Info=datas.get(position);
			Intent intent=new Intent();
			//Intent.ACTION_CALL直接拨打电话,Intent.ACTION_DIAL弹出电话界面
			intent.setAction(Intent.ACTION_DIAL);
			// Builds the tel: URI by plain concatenation, so a number 12345 becomes tel:12345.
			Uri uri=Uri.parse("tel:"+Info.getNum());
			intent.setData(uri);
			UiUtils.startActivity(intent);  
		}
	}

}
