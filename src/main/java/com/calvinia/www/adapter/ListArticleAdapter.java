/*
 * Binds ArticleInfo rows to ListArticleHolder views through DefaultAdapter and opens
 * ArticleContentActivity for a tapped row, passing the article's fields as string extras. The list
 * is filled only through a subclass's onload(), and hasMore() is pinned to false.
 */
package com.calvinia.www.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calvinia.www.ArticleContentActivity;
import com.calvinia.www.domain.ArticleInfo;
import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.holder.ListArticleHolder;
import com.calvinia.www.tools.UiUtils;

import java.util.List;

public abstract class ListArticleAdapter extends DefaultAdapter<ArticleInfo> {
	private int position;

	public ListArticleAdapter(List<ArticleInfo> datas, ListView listView) {
		super(datas, listView);
	}
	@Override
	protected BaseHolder<ArticleInfo> getHolder() {
		return new ListArticleHolder();
	}
	/**
	 * Re-declared abstract so that each concrete subclass must supply the article list.
	 */
	@Override
	protected abstract List<ArticleInfo> onload();

	/**
	 * Always returns false, whatever datas holds or onload() returns.
	 */
	@Override
	protected boolean hasMore() {
		return false;
	}

	@Override
	public void onInnerItemClick(int position, View view) {
		super.onInnerItemClick(position, view);  
		// The position equal to datas.size() is one past the last article and is skipped, so
		// datas.get never sees it. With 4 articles, taps at 0 to 3 open a screen and a tap
		// reported as 4 does nothing here.
		if(position!=datas.size()){ 
			ArticleInfo Info=datas.get(position);
			Intent intent=new Intent(UiUtils.getContext(),ArticleContentActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("id", Info.getId());
			bundle.putString("title",Info.getTitle());
			bundle.putString("content", Info.getContent());
			bundle.putString("image", Info.getImage());
			bundle.putString("date", Info.getDate());
			// The type id goes under the key typleId, so the receiving screen has to read that
			// exact spelling.
			bundle.putString("typleId", Info.getTypeId());
			bundle.putString("disabled", Info.getDisabled());
			intent.putExtras(bundle);
			UiUtils.startActivity(intent); 
		}
	}

}
