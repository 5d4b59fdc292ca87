/*
 * Lists WeiXiuInfo records through ListWeiXiu_LS_DQHolder and opens WuYeWX_LS_DQ_ContentActivity
 * for a tapped record, copying its fields into string extras. Records come from a subclass's
 * onload(), and paging defers to DefaultAdapter.hasMore().
 */
package com.calvinia.www.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calvinia.www.WuYeWX_LS_DQ_ContentActivity;
import com.calvinia.www.domain.WeiXiuInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.ListWeiXiu_LS_DQHolder;
import com.calvinia.www.tools.UiUtils;

import java.util.List;

public abstract class ListWeiXiu_LS_DQAdapter extends DefaultAdapter<WeiXiuInfo> {

	private int position;
	public ListWeiXiu_LS_DQAdapter(List<WeiXiuInfo> datas, ListView listView) {
		super(datas, listView);
	}
	@Override
	protected BaseHolder<WeiXiuInfo> getHolder() {
		return new ListWeiXiu_LS_DQHolder();
	}
	@Override
	protected abstract List<WeiXiuInfo> onload();

	@Override
	protected boolean hasMore() {
		return super.hasMore();
	}

	@Override
	public void onInnerItemClick(int position, View view) {
		super.onInnerItemClick(position, view);  
		// Position datas.size() is past the last record and is skipped. With 2 records, taps at 0
		// and 1 open the detail screen.
		if(position!=datas.size()){  
			WeiXiuInfo Info=datas.get(position);
			Intent intent=new Intent(UiUtils.getContext(),WuYeWX_LS_DQ_ContentActivity.class);
			Bundle bundle=new Bundle();
			// Each key mirrors its getter's name, and a null getter result is stored as a null
			// extra, not left out. The detail screen sees only the fields copied here, so a new
			// WeiXiuInfo field needs its own putString.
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
			// The ten keys above are the same ones the complaint adapter sends. From reserveDate
			// on, the keys belong to this record type only.
			bundle.putString("reserveDate", Info.getReserveDate());
			bundle.putString("isPublic", Info.getIsPublic());
			bundle.putString("feedback", Info.getFeedback());
			bundle.putString("rejectDate", Info.getRejectDate());
			bundle.putString("rejectReason", Info.getRejectReason());
			bundle.putString("repairDate", Info.getRepairDate());
			bundle.putString("repairStartTime", Info.getRepairStartTime());
			bundle.putString("repairEndTime", Info.getRepairEndTime());
			bundle.putString("repairPerson", Info.getRepairPerson());
			bundle.putString("repairResult", Info.getRepairResult());
			bundle.putString("material", Info.getMaterial());
			bundle.putString("userRealName", Info.getUserRealName());
			bundle.putString("userId", Info.getUserId());
			bundle.putString("repairTypeName", Info.getRepairTypeName());
			bundle.putString("adminRealName", Info.getAdminRealName());
			intent.putExtras(bundle);
			UiUtils.startActivity(intent); 
		}
	}

}
