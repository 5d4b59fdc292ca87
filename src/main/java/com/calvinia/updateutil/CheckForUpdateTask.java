/*
 * Fetches the server's version record off the main thread and, back on the main thread, compares
 * its versionCode with the installed package's versionCode. Only a strictly greater server value
 * opens the DownloadAndInstall dialog with the record's url and apkName. Any network, read or
 * parse failure yields null, which onPostExecute treats as no update.
 */
package com.calvinia.updateutil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.calvinia.www.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/***
 * 检查更新：向服务器查询最新版本，比当前版本新就下载安装
 ***/
public class CheckForUpdateTask extends AsyncTask<String, Void, JSONObject> {
	private Context mContext;

	public CheckForUpdateTask(Context context) {
		this.mContext = context;
	}

	/** 服务器返回 {versionCode, versionName, apkName, url}，失败时为null */
	@Override
	protected JSONObject doInBackground(String... params) {
		try {
			// The address is the R.string.url resource followed by "Public/version". The blocking
			// sendSync call is allowed here because doInBackground runs on a worker thread.
			return new JSONObject(new HttpUtils().sendSync(HttpRequest.HttpMethod.GET,
					mContext.getString(R.string.url) + "Public/version").readString());
		} catch (HttpException | IOException | JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject version) {
		if (version == null) {
			return;
		}
		try {
			int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			// Equal codes do nothing. For example, server 12 against installed 11 shows the
			// dialog, while 11 against 11 does not. A missing key throws JSONException, which is
			// only logged.
			if (version.getInt("versionCode") > versionCode) {
				new DownloadAndInstall(mContext, version.getString("url"), version.getString("apkName"))
						.showDownloadDialog();
			}
		} catch (PackageManager.NameNotFoundException | JSONException e) {
			e.printStackTrace();
		}
	}
}
