/*
 * The constructor gathers shared tools before calling initView, so a subclass can use wm,
 * bitmapUtils and httpUtils there, but its own field initializers have not run yet at that point.
 * Tagging the view with the holder lets code that holds only the view get this holder back through
 * getTag.
 */
package com.calvinia.www.holder;

import android.view.View;

import com.calvinia.www.tools.BitmapHelper;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

/**
 * 一块界面和它显示的数据: 构造时initView()创建视图, setData()时refreshView()显示数据
 */
public abstract class BaseHolder<T> {
	protected View contentView;
	protected T data;
	protected BitmapUtils bitmapUtils;
	protected HttpUtils httpUtils;
	protected String key;
	/** 屏幕宽高(px): [0]宽, [1]高 */
	protected int[] wm;

	public BaseHolder() {
		wm = UiUtils.getWindowManager(UiUtils.getContext());
		bitmapUtils = BitmapHelper.getBitmapUtils();
		httpUtils = new HttpUtils();
		contentView = initView();
		contentView.setTag(this);
	}

	public abstract View initView();

	public abstract void refreshView(T data);

	public void setData(T data) {
		this.data = data;
		refreshView(data);
	}

	public View getContentView() {
		return contentView;
	}
}
