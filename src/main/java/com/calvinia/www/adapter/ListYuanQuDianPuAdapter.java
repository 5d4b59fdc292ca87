/*
 * Binds YuanQuDianPuInfo rows to ListYuanQuDianPuHolder views and, on a tap, opens WebActivity at
 * an address assembled from the row. Rows come from a subclass's onload(), and hasMore() is fixed
 * at false.
 */
package com.calvinia.www.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calvinia.www.R;
import com.calvinia.www.WebActivity;
import com.calvinia.www.domain.YuanQuDianPuInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.ListYuanQuDianPuHolder;
import com.calvinia.www.tools.UiUtils;

import java.util.List;

public abstract class ListYuanQuDianPuAdapter extends DefaultAdapter<YuanQuDianPuInfo> {
	private int position;

	public ListYuanQuDianPuAdapter(List<YuanQuDianPuInfo> datas, ListView listView) {
		super(datas, listView);
	}
	@Override
	protected BaseHolder<YuanQuDianPuInfo> getHolder() {
		return new ListYuanQuDianPuHolder();
	}
	@Override
	protected abstract List<YuanQuDianPuInfo> onload();

	@Override
	protected boolean hasMore() {
		return false;
	}

	@Override
	public void onInnerItemClick(int position, View view) {
		super.onInnerItemClick(position, view);  
		// Position datas.size() is past the last shop and is ignored.
		if(position!=datas.size()){ 
			YuanQuDianPuInfo Info=datas.get(position);
			Intent intent=new Intent(UiUtils.getContext(),WebActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("name", Info.getName());
			// The url is the webShop string resource followed by id, range and a fixed 5,
			// separated by slashes. For example, id 12 and range 3 give webShop followed by
			// 12/3/5. Any separator before the id has to be part of the resource itself.
			bundle.putString("url", UiUtils.getContext().getString(R.string.webShop)+Info.getId()+"/"+Info.getRange()+"/5");
			bundle.putString("typeId", Info.getId());
			intent.putExtras(bundle);
			UiUtils.startActivity(intent); 
		}
	}

}
