/*
 * Every accessor goes through getSp to the same private file, so a value written by one screen is
 * read by any other, and each getter returns the caller's default for a missing key.
 */
package com.calvinia.www.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置, 都存在名为"config"的SharedPreferences里
 */
public class PrefUtils {
	private static final String NAME = "config";

	private static SharedPreferences getSp(Context ctx) {
		return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context ctx, String key, String defValue) {
		return getSp(ctx).getString(key, defValue);
	}

	public static void setString(Context ctx, String key, String value) {
		// commit writes to disk before returning, so the value is stored when the call ends, but
		// the calling thread is blocked meanwhile.
		getSp(ctx).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		return getSp(ctx).getBoolean(key, defValue);
	}

	public static void setBoolean(Context ctx, String key, boolean value) {
		getSp(ctx).edit().putBoolean(key, value).commit();
	}

	/** 退出登录时清空所有配置 */
	public static void clear(Context ctx) {
		getSp(ctx).edit().clear().commit();
	}
}
