/*
 * Handles two JPush broadcasts. When a notification arrives, it increments the count stored as a
 * string under "isYuandianSize" and deletes the cached file "getNoticeForDmyByTypeId0". When a
 * notification is opened, it starts NoticeListActivity.
 */
package com.calvinia.www;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的通知: 收到时未读数isYuandianSize加一(首页的小红点)并清除个人通知的缓存, 点开时打开通知列表
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			String size = PrefUtils.getString(context, "isYuandianSize", null);
			// The count is kept as text, and an absent value counts as zero. So the first
			// notification stores "1" and the next one stores "2".
			PrefUtils.setString(context, "isYuandianSize", (size == null ? 1 : Integer.parseInt(size) + 1) + "");
			UiUtils.deleteFile(new File(FileUtils.getCacheDir(), "getNoticeForDmyByTypeId0"));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent listIntent = new Intent(context, NoticeListActivity.class);
			// NEW_TASK is required because a receiver's Context is not an Activity.
			listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(listIntent);
		}
	}
}
