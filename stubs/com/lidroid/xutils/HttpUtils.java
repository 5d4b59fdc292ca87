// Stand-in for xUtils 2 HttpUtils: requests over HttpURLConnection; send() answers on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class HttpUtils {
	private static final int TIMEOUT = 15 * 1000;

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/** Runs the request on a background thread; the callback runs on the main thread. */
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		Thread thread = new Thread(() -> {
			Handler main = new Handler(Looper.getMainLooper());
			HttpException error;
			try {
				String result = sendSync(method, url, params).readString();
				main.post(() -> callBack.onSuccess(new ResponseInfo<String>(result)));
				return;
			} catch (HttpException e) {
				error = e;
			} catch (IOException e) {
				error = new HttpException(e);
			}
			HttpException failure = error;
			main.post(() -> callBack.onFailure(failure, failure.getMessage()));
		});
		thread.setDaemon(true);
		thread.start();
	}

	public ResponseStream sendSync(HttpMethod method, String url) throws HttpException {
		return sendSync(method, url, null);
	}

	/** Blocks until the answer's status is in; a status of 300 or more throws. */
	public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
		if (Looper.myLooper() == Looper.getMainLooper()) // a phone allows no network on the main thread
			throw new android.os.NetworkOnMainThreadException();
		try {
			// as xUtils' URIBuilder, non-ASCII characters (a Chinese name in a query) go out UTF-8 encoded
			HttpURLConnection conn = (HttpURLConnection) new URL(URI.create(url).toASCIIString()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST && params != null)
				params.writeTo(conn);
			int code = conn.getResponseCode();
			if (code >= 300) {
				String msg = conn.getResponseMessage();
				conn.disconnect();
				throw new HttpException(msg);
			}
			return new ResponseStream(conn);
		} catch (IOException | IllegalArgumentException e) {
			throw new HttpException(e);
		}
	}
}
