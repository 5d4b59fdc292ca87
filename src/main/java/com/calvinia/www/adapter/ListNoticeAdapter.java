/*
 * Lists NoticeInfo rows with ListNoticeHolder and opens NoticeContentActivity for a tapped notice,
 * passing two ids. Data comes from a subclass's onload(), and paging defers to
 * DefaultAdapter.hasMore().
 */
package com.calvinia.www.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calvinia.www.NoticeContentActivity;
import com.calvinia.www.domain.NoticeInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.ListNoticeHolder;
import com.calvinia.www.tools.UiUtils;

import java.util.List;

public abstract class ListNoticeAdapter extends DefaultAdapter<NoticeInfo> {
	private int position;

	public ListNoticeAdapter(List<NoticeInfo> datas, ListView listView) {
		super(datas, listView);
	}
	@Override
	protected BaseHolder<NoticeInfo> getHolder() {
		return new ListNoticeHolder();
	}
	@Override
	protected abstract List<NoticeInfo> onload();

	@Override
	protected boolean hasMore() {
		return super.hasMore();
	}

	@Override
	public void onInnerItemClick(int position, View view) {
			super.onInnerItemClick(position, view);  
			// Index datas.size() is past the last notice and is ignored. The extras carry the
			// values of getFianltypeId() and getFianlnoticeId() under typeId and noticeId, the
			// keys the notice screen must read.
			if(position!=datas.size()){  
			 	NoticeInfo Info=datas.get(position);
				Bundle bundle=new Bundle();
				Intent intent=new Intent(UiUtils.getContext(),NoticeContentActivity.class);
				bundle.putString("typeId", Info.getFianltypeId());
				bundle.putString("noticeId", Info.getFianlnoticeId());
			 	intent.putExtras(bundle);
			 	UiUtils.startActivity(intent);
			}
	}

}
