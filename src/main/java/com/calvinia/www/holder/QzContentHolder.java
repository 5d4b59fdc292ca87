/*
 * Fills the top part of a post page: title, date, nickname, avatar, the HTML body in a web view
 * and a grid of photo thumbnails. refreshView builds two lists from comma-separated path strings:
 * full-size paths and thumbnails. The thumbnails feed the grid. Tapping a cell opens
 * ImagePagerActivity with the full-size path array and the tapped position.
 */
package com.calvinia.www.holder;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.adapter.GridImagedapter;
import com.calvinia.www.domain.ImageInfo;
import com.calvinia.www.domain.ImgInfo;
import com.calvinia.www.domain.QzTzInfo;
import com.calvinia.www.tools.ImagePagerActivity;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.ArrayList;
import java.util.List;

public class QzContentHolder extends BaseHolder<QzTzInfo> {

	private TextView title;// 标题
	private TextView userName;// 昵称
	private TextView cardtime;// 时间
	private WebView content;// 内容
	private GridView gridview;
	private String[] path;
	private String[] path_thu;
	private ImageView item_icon;
	private ArrayList<ImageInfo> ImageInfos;
	private ArrayList<ImgInfo> ImgInfos;

	@Override
	public View initView() {

		View view = UiUtils.inflate(R.layout.activity_card_top);
		ViewUtils.inject(this, view);
		title = (TextView) view.findViewById(R.id.card_title_name);
		content = (WebView) view.findViewById(R.id.card_content);
		cardtime = (TextView) view.findViewById(R.id.card_item_time);
		userName = (TextView) view.findViewById(R.id.card_user_name);
		item_icon = (ImageView) view.findViewById(R.id.image_photo);
		gridview = (GridView) view.findViewById(R.id.card_photolist_display);
		return view;
	}

	@Override
	public void refreshView(QzTzInfo data) {
		title.setText(data.getTitle());
		cardtime.setText(data.getDate());
		userName.setText(data.getNickName());
		// The avatar lookup is keyed per user, for example "getUserInfo42" for user id 42.
		key = "getUserInfo" + data.getUserId();
		UiUtils.showTouXiang(key, bitmapUtils, httpUtils, data.getUserId(),
				item_icon);
		// Every image in the body is stretched to the web view width before loading.
		String CardContent = data.getCardContent().replaceAll("<img",
				"<img style=\"width:100%\"");
		content.loadDataWithBaseURL(null, CardContent, "text/html", "utf-8",
				null);
		// JavaScript stays off, so the body renders as static HTML.
		content.getSettings().setJavaScriptEnabled(false);
		content.setWebViewClient(new NBSWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("mailto:") || url.startsWith("geo:")
						|| url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					UiUtils.startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				// Links other than mailto, geo and tel load inside this web view; those three open
				// an outside app.
				return true;
			}
		});
		content.setVerticalScrollBarEnabled(false);// 是否隐藏垂直滚动条
		content.setVerticalScrollbarOverlay(false);
		content.setHorizontalScrollBarEnabled(false);// 是否隐藏水平滚动条
		content.setHorizontalScrollbarOverlay(false);
		content.setBackgroundColor(Color.TRANSPARENT);
		content.setBackgroundResource(R.color.tm);

		// Both lists are rebuilt on each refresh, so no photos from the previous post remain in
		// the grid.
		ImageInfos = new ArrayList<ImageInfo>();
		ImgInfos = new ArrayList<ImgInfo>();
		// 获取照片列表数据
		if (data.getPath_thu().length() > 3) {

			// Photos are read only when both strings are longer than three characters. Each
			// comma-separated entry is then prefixed with the LT string; for example "a.jpg,b.jpg"
			// yields two entries.
			if (data.getPath().length() > 3) {
				path_thu = data.getPath_thu().split(",");
				path = data.getPath().split(",");
				for (int i = 0; i < path.length; i++) {
					path[i] = UiUtils.getContext().getString(R.string.LT)
							+ path[i];
					ImageInfo imageInfo = new ImageInfo(path[i]);
					ImageInfos.add(imageInfo);
				}

				if (path_thu != null && path_thu.length > 0) {
					for (int i = 0; i < path_thu.length; i++) {
						path_thu[i] = UiUtils.getContext().getString(R.string.LT)
								+ path_thu[i];
						ImgInfo imageInfo = new ImgInfo(path_thu[i]);
						ImgInfos.add(imageInfo);
					}
				}
			}

		}

		gridview.setAdapter(new GridImagedapter(ImgInfos,gridview) {

			@Override
			protected List<ImgInfo> onload() {

				return null;
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				Intent intent = new Intent(UiUtils.getContext(),
						ImagePagerActivity.class);
				// The grid position indexes the full-size array, so path and path_thu must list
				// the same photos in the same order.
				intent.putExtra("images", path);
				intent.putExtra("position", position);
				UiUtils.startActivity(intent);
				NBSEventTraceEngine.onItemClickExit();
			}
		});
		
	}

}
