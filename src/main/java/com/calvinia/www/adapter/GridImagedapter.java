/*
 * Binds a list of ImgInfo items to a GridView through DefaultAdapter and builds each cell with a
 * GridImageHolder. hasMore reports that no further data exists, and subclasses must still supply
 * onload.
 */
package com.calvinia.www.adapter;

import android.widget.GridView;

import com.calvinia.www.domain.ImgInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.GridImageHolder;

import java.util.List;

public abstract class GridImagedapter extends DefaultAdapter<ImgInfo> {
	private int position;

	
	public GridImagedapter(List<ImgInfo> datas, GridView gridView) {
		super(datas, gridView);
	}

	@Override
	protected BaseHolder<ImgInfo> getHolder() {

		
		return new GridImageHolder();

	}

	@Override
	protected abstract List<ImgInfo> onload(); //加载更多

	@Override
	protected boolean hasMore() {

		
		return false;
	}
}
