/*
 * Article list row: initView finds the title, date and thumbnail views in article_item, and
 * refreshView fills them from an ArticleInfo, with bitmapUtils loading the image into ItemPic.
 */
package com.calvinia.www.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.domain.ArticleInfo;
import com.calvinia.www.tools.UiUtils;

public class ListArticleHolder extends BaseHolder<ArticleInfo> {

	TextView title;
	TextView date;
	ImageView ItemPic;

	@Override
	public void refreshView(ArticleInfo data) {
		title.setText(data.getTitle());
		date.setText(data.getDate());
		// Thumbnail URL is R.string.calvinia followed by the article's image path, e.g. base +
		// "a.jpg".
		bitmapUtils.display(ItemPic,
				UiUtils.getContext().getString(R.string.calvinia)
						+ data.getImage());
	}

	@Override
	public View initView() {
		View contentView = View.inflate(UiUtils.getContext(),
				R.layout.article_item, null);
		title = (TextView) contentView.findViewById(R.id.tv_title);
		date = (TextView) contentView.findViewById(R.id.tv_date);
		ItemPic = (ImageView) contentView.findViewById(R.id.ItemPic);
		return contentView;
	}
}
