/*
 * Each method forwards msg to android.util.Log at debug, info or error level under
 * BaseApplication.CALVINIA, so a logcat filter on that tag catches all three.
 */
package com.calvinia.www.tools;

import android.util.Log;

import com.calvinia.www.application.BaseApplication;

/**
 * 日志, 统一用一个tag
 */
public class LogUtils {

	public static void d(String msg) {
		Log.d(BaseApplication.CALVINIA, msg);
	}

	public static void i(String msg) {
		Log.i(BaseApplication.CALVINIA, msg);
	}

	public static void e(String msg) {
		Log.e(BaseApplication.CALVINIA, msg);
	}
}
