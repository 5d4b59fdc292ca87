/*
 * Builds and fills the header of a notice page. initView inflates the layout and looks up the
 * title, web view and container. refreshView copies title, body and type out of a
 * NoticeContentInfo and passes them to showNotice. showNotice turns the body into displayable HTML
 * and loads it into the web view. initView has to run before refreshView, because the view fields
 * are only assigned there.
 */
package com.calvinia.www.holder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.YuanqujjActivity;
import com.calvinia.www.domain.NoticeContentInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

public class NoticeContentHeaderHolder extends BaseHolder<NoticeContentInfo>
		implements View.OnClickListener {

	private LinearLayout tzpl;

	private TextView title;
	private WebView content_webview;
	private String titleString;
	private String typeString;
	private String contentString;

	@Override
	public View initView() {
		View view = UiUtils.inflate(R.layout.activity_notice_content_header);
		ViewUtils.inject(this, view);
		title = (TextView) view.findViewById(R.id.title_tv);
		content_webview = (WebView) view.findViewById(R.id.content_webview);
		tzpl = (LinearLayout) view.findViewById(R.id.tzpl);
		return view;
	}

	@Override
	public void refreshView(NoticeContentInfo data) {
		titleString = data.getTitle();
		contentString = data.getContent();
		typeString = data.getType_qg();
		showNotice(titleString, contentString, typeString);

	}

	@Override
	public void onClick(View v) {
		// The trace engine enter and exit calls bracket the whole handler; both button ids open
		// the same YuanqujjActivity.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.tongzhi_quanti:
			Intent intent = new Intent(UiUtils.getContext(),
					YuanqujjActivity.class);
			UiUtils.startActivity(intent);
			break;
		case R.id.tongzhi_geren:
			intent = new Intent(UiUtils.getContext(), YuanqujjActivity.class);
			UiUtils.startActivity(intent);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * mtype picks the decoding: "qt" bodies are already HTML, all others arrive entity-escaped. A
	 * body that already contains "content.example" keeps its links and images as they are (only
	 * decoded when escaped), so absolute links are never prefixed twice. mtype and mcontent must
	 * not be null.
	 */
	public void showNotice(String mtitle, String mcontent, String mtype) {
		String content;
		if (mtype.equals("qt")) {
			String search = "content.example";
			int index = mcontent.indexOf(search);
			if (index < 0) {
				// Relative image sources get the absolute host prefix, and every image is forced
				// to full width. For example, ` src="/a.png"` gains the host before `/a.png`.
				content = mcontent
						.replaceAll(" src=\"/", " src=\"http://content.example/")
						.replaceAll("<img", "<img style=\"width:100%\"");
			} else {
				content = mcontent;
			}
		} else {
			String search = "content.example";
			int index = mcontent.indexOf(search);
			if (index < 0) {
				// Unescaping comes first so the later rewrites see real tags. `&lt;img
				// src=&quot;/x.png&quot;&gt;` becomes `<img src="/x.png">` and only then gets the
				// host prefix and width style.
				content = mcontent.replaceAll("&lt;", "<")
						.replaceAll("&quot;", "\"").replaceAll("&gt;", ">")
						.replaceAll(" src=\"/", " src=\"http://content.example/")
						.replaceAll("<img", "<img style=\"width:100%\"");
			} else {
				content = mcontent.replaceAll("&lt;", "<")
						.replaceAll("&quot;", "\"").replaceAll("&gt;", ">");
			}
		}
		title.setText(mtitle);
		// The base URL is null, so relative links in the body could not resolve; that is why they
		// were made absolute above.
		content_webview.loadDataWithBaseURL(null, content, "text/html",
				"utf-8", null);
		// A new client replaces the previous one on every showNotice call.
		content_webview.setWebViewClient(new NBSWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// mailto, geo and tel links go to an outside app through ACTION_VIEW. Everything
				// else is loaded in this same web view.
				if (url.startsWith("mailto:") || url.startsWith("geo:")
						|| url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					UiUtils.startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				// Returning true tells the web view the URL was handled here, so it does not load
				// it a second time itself.
				return true;
			}
		});
	}

}
