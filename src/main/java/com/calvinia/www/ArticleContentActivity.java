/*
 * Shows one article whose title, content and date arrive as intent extras, so nothing is fetched.
 * load reports success at once, and createSuccessView puts the title in a TextView and the HTML
 * content in a WebView. Links tapped in the page load in the same WebView, except mailto, geo and
 * tel links, which are handed to the system through an ACTION_VIEW intent.
 */
package com.calvinia.www;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.ArticleInfo;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.calvinia.www.view.RefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.List;

public class ArticleContentActivity extends BaseActivity {

	private List<ArticleInfo> datas;
	private TextView titlebar_title;
	private LinearLayout titlebar_left;
	private LinearLayout titlebar_right;
	private RefreshListView listview;
	private Intent intent;
	private Bundle bundle;
	private String ArticeTypeId;
	private TextView title;
	private WebView content_webview;
	private String titleString;
	private String contentString;
	private String dateString;

	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			protected LoadingPage.LoadResult load() {
				return ArticleContentActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return ArticleContentActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so they are set when the base class's
		// onCreate runs. content must be non-null, because showArticle calls replaceAll on it.
		intent = getIntent();
		bundle = intent.getExtras();
		// 获取相关数据
		dateString = bundle.getString("date");
		titleString = bundle.getString("title");
		contentString = bundle.getString("content");

		super.onCreate(savedInstanceState);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.web_html);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);

		title = (TextView) view.findViewById(R.id.title_tv);
		content_webview = (WebView) view.findViewById(R.id.content_webview);
		showArticle(titleString, contentString);

		content_webview.setWebViewClient(new NBSWebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// The prefix checks are case-sensitive, so "MAILTO:x" falls through and is loaded
				// in the WebView.
				if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					UiUtils.startActivity(intent);
				} else {
					view.loadUrl(url);
				}

				// Returning true tells the WebView the URL has been handled here, either by the
				// intent or by the explicit loadUrl.
				return true;
			}
		});

		titlebar_left.setOnClickListener(this);
		return view;
	}

	public void showArticle(String title, String content) {
		// Adds a full-width style to every image tag so pictures fit the screen; for example, <img
		// src=a.jpg> becomes <img style="width:100%" src=a.jpg>. The pattern has no regex
		// metacharacters, so replaceAll matches it literally.
		content = content.replaceAll("<img", "<img style=\"width:100%\"");
		this.title.setText(title);
		content_webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}

	protected LoadingPage.LoadResult load() {
		return LoadingPage.LoadResult.success;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.titlebar_left:
			this.finish();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
