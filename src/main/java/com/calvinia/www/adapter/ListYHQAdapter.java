/*
 * Lists YHQInfo entries through ListYHQ_Holder and, on a tap, opens YouHuiQuanActivity for a
 * result, passing the entry's id and text fields. Rows come from a subclass's onload(), and
 * hasMore() is fixed at false.
 */
package com.calvinia.www.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvinia.www.YouHuiQuanActivity;
import com.calvinia.www.domain.YHQInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.ListYHQ_Holder;
import com.calvinia.www.tools.UiUtils;

import java.util.List;

public abstract class ListYHQAdapter extends DefaultAdapter<YHQInfo> {

	private int position;
	private LinearLayout layout;
	private PopupWindow mPopWin;
	public ListYHQAdapter(List<YHQInfo> datas, ListView listView) {
		super(datas, listView); 
	}
	@Override
	protected BaseHolder<YHQInfo> getHolder() {
		return new ListYHQ_Holder();
	}
	@Override
	protected abstract List<YHQInfo> onload();
	@Override
	protected boolean hasMore() {
		return false;
	}
	@Override
	public void onInnerItemClick(int position, View view) {
		super.onInnerItemClick(position, view);
		// The index equal to datas.size() is skipped. The id travels under the key logId, not id.
		if(position!=datas.size()){
			YHQInfo info=datas.get(position);
			Bundle bundle=new Bundle();
			Intent intent=new Intent(UiUtils.getContext(),YouHuiQuanActivity.class);
			bundle.putString("logId", info.getId());
			bundle.putString("desc", info.getDesc());
			bundle.putString("name", info.getName());
			bundle.putString("giftDate", info.getGiftDate());
			bundle.putString("rule", info.getRule());
			intent.putExtras(bundle);
			// The activity is launched for a result with request code 7001, so the code that
			// receives results must compare against that same value to pick out this reply.
			UiUtils.startActivityForResult(intent,7001);
		}
	}
	
	
}
