/*
 * Lists TouSuInfo records through ListTouSu_LSHolder. On a tap it opens WuYeTS_LS_ContentActivity
 * with the record flattened into string extras, one extra per getter. Records come from a
 * subclass's onload(), and paging defers to DefaultAdapter.hasMore().
 */
package com.calvinia.www.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calvinia.www.WuYeTS_LS_ContentActivity;
import com.calvinia.www.domain.TouSuInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.ListTouSu_LSHolder;
import com.calvinia.www.tools.UiUtils;

import java.util.List;

public abstract class ListTouSu_LSAdapter extends DefaultAdapter<TouSuInfo> {

	private int position;

	public ListTouSu_LSAdapter(List<TouSuInfo> datas, ListView listView) {
		super(datas, listView);
	}
	@Override
	protected BaseHolder<TouSuInfo> getHolder() {
		return new ListTouSu_LSHolder();
	}
	@Override
	protected abstract List<TouSuInfo> onload();

	@Override
	protected boolean hasMore() {
		return super.hasMore();
	}

	@Override
	public void onInnerItemClick(int position, View view) {
		super.onInnerItemClick(position, view);  
		// Position datas.size() lies one past the last record and is skipped. With 3 records, only
		// taps at 0, 1 and 2 build an intent.
		if(position!=datas.size()){  
			TouSuInfo Info=datas.get(position);
			Intent intent=new Intent(UiUtils.getContext(),WuYeTS_LS_ContentActivity.class);
			Bundle bundle=new Bundle();
			// Each key matches its getter's name, and a null getter result is stored as a null
			// extra rather than left out. A new TouSuInfo field reaches the detail screen only if
			// a putString line is added here, under a key that screen reads.
			bundle.putString("id", Info.getId());
			bundle.putString("communityId",Info.getCommunityId());
			bundle.putString("applyDate", Info.getApplyDate());
			bundle.putString("completeDate", Info.getCompleteDate());
			bundle.putString("acceptDate", Info.getAcceptDate());
			bundle.putString("applyUserId", Info.getApplyUserId());
			bundle.putString("acceptAdminId", Info.getAcceptAdminId());
			bundle.putString("state", Info.getState());
			bundle.putString("content", Info.getContent());
			bundle.putString("typeId", Info.getTypeId());
			bundle.putString("rejectDate", Info.getRejectDate());
			bundle.putString("rejectReason", Info.getRejectReason());
			bundle.putString("userRealName", Info.getUserRealName());
			bundle.putString("reviewDate", Info.getReviewDate());
			bundle.putString("confirmDate", Info.getConfirmDate());
			bundle.putString("defendant", Info.getDefendant());
			bundle.putString("rejectAdminId", Info.getRejectAdminId());
			bundle.putString("measure", Info.getMeasure());
			bundle.putString("opinion", Info.getOpinion());
			bundle.putString("preCompleteDate", Info.getPreCompleteDate());
			bundle.putString("bosshead", Info.getBosshead());
			bundle.putString("reviewContent", Info.getReviewContent());
			bundle.putString("feedbackTypeName", Info.getFeedbackTypeName());
			bundle.putString("acceptAdminRealName", Info.getAcceptAdminRealName());
			bundle.putString("rejectAdminRealName", Info.getRejectAdminRealName());
			intent.putExtras(bundle);
			UiUtils.startActivity(intent); 
		}
	}

}
