package com.calvinia.updateutil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.calvinia.www.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
		HttpURLConnection conn = null;
		try {
			URL url = new URL(mContext.getString(R.string.url) + "Public/version");
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			return new JSONObject(bos.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(JSONObject version) {
		if (version == null) {
			return;
		}
		try {
			int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			if (version.getInt("versionCode") > versionCode) {
				new DownloadAndInstall(mContext, version.getString("url"), version.getString("apkName"))
						.showDownloadDialog();
			}
		} catch (PackageManager.NameNotFoundException | JSONException e) {
			e.printStackTrace();
		}
	}
}
