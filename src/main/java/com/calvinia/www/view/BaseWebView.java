/*
 * Shows a thin horizontal ProgressBar across the top of the page while it loads: the bar is added
 * as a child view at 0,0 with AbsoluteLayout parameters, and the WebChromeClient updates it on
 * each progress call and hides it at 100. The remaining setters pass single options straight to
 * getSettings().
 */
package com.calvinia.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 带加载进度条的WebView，常用设置直接在控件上调用
 */
@SuppressWarnings("deprecation")
public class BaseWebView extends WebView {

	private ProgressBar progressbar;

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3 pixels tall and as wide as the view; setBarHeight() swaps in new parameters with only
		// the height changed.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 3, 0, 0));
		addView(progressbar);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any value below 100 shows the bar again, so a new load after a finished one
				// brings it back.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					progressbar.setVisibility(View.VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/** 进度条高度（像素） */
	public void setBarHeight(int height) {
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
	}

	public void setUseWideViewPort(boolean use) {
		getSettings().setUseWideViewPort(use);
	}

	public void setSupportZoom(boolean support) {
		getSettings().setSupportZoom(support);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		getSettings().setBuiltInZoomControls(enabled);
	}

	public void setJavaScriptEnabled(boolean enabled) {
		getSettings().setJavaScriptEnabled(enabled);
	}

	public void setCacheMode(int mode) {
		getSettings().setCacheMode(mode);
	}
}
