/*
 * Wraps UiUtils.isNetworkAvailable, which returns false when no network is active.
 */
package com.calvinia.www.tools;

import android.content.Context;

public class JpushUtil {

	/** 当前是否连着网 */
	public static boolean isConnected(Context context) {
		return UiUtils.isNetworkAvailable(context);
	}
}
