/*
 * Lazily builds the instance on the application context, and synchronization ensures that
 * concurrent first calls still create only one.
 */
package com.calvinia.www.tools;

import com.lidroid.xutils.BitmapUtils;

/**
 * 全应用共用一个BitmapUtils，图片缓存也只有一份
 */
public class BitmapHelper {

	private static BitmapUtils bitmapUtils;

	public static synchronized BitmapUtils getBitmapUtils() {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(UiUtils.getContext());
		}
		return bitmapUtils;
	}
}
