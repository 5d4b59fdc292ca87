/*
 * uploadFile captures the listener set at that moment and starts a new thread that writes a
 * multipart body by hand: one part per text field, then the file part, then the closing boundary.
 * Callbacks are posted to the main looper in order: initUpload with the file length once the file
 * opens, onUploadProcess after each chunk with the running total, then onUploadDone. The single
 * instance holds nothing but the listener, so uploads can overlap, each reporting to the listener
 * that was current when it started.
 */
package com.calvinia.www.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * 上传文件：在新线程里以multipart/form-data POST一个文件和若干文本字段，
 * 结果在主线程回调给OnUploadProcessListener
 */
public class UploadUtil {

	private static UploadUtil uploadUtil;
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	/**
	 * Ten seconds for connecting and for each read.
	 */
	private static final int TIME_OUT = 10 * 1000;

	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public interface OnUploadProcessListener {
		/** 上传完成：responseCode是HTTP状态码（连接失败为-1），成功时message是服务器返回的内容 */
		void onUploadDone(int responseCode, String message);

		/** 已发送的字节数 */
		void onUploadProcess(int uploadSize);

		/** 要上传的文件大小 */
		void initUpload(int fileSize);
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * @param filePath 本地文件路径
	 * @param fileKey 文件字段名
	 * @param requestURL 上传地址
	 * @param param 一起提交的文本字段
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> param) {
		// The listener in place now gets this upload's callbacks.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread() {
			@Override
			public void run() {
				toUploadFile(new File(filePath), fileKey, requestURL, param, listener);
			}
		}.start();
	}

	/** 录音文件，和图片一样上传 */
	public void upload(String filePath, String fileKey, String requestURL, Map<String, String> param) {
		uploadFile(filePath, fileKey, requestURL, param);
	}

	private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> param,
			final OnUploadProcessListener listener) {
		Handler handler = new Handler(Looper.getMainLooper());
		// A random UUID serves as the boundary because it is unlikely to occur in the file or in
		// the field values.
		String boundary = UUID.randomUUID().toString();
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			in = new FileInputStream(file);
			// Truncated to int, so lengths above Integer.MAX_VALUE wrap.
			final int fileSize = (int) file.length();
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.initUpload(fileSize);
				}
			});

			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			OutputStream out = conn.getOutputStream();
			StringBuilder sb = new StringBuilder();
			if (param != null) {
				for (Map.Entry<String, String> entry : param.entrySet()) {
					// Each text part is --boundary, a Content-Disposition line naming the field, a
					// blank line, then the value and CRLF.
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
							.append(LINE_END).append(LINE_END);
					sb.append(entry.getValue()).append(LINE_END);
				}
			}
			// Guessed from the extension, so .jpg gives image/jpeg, and an unknown extension falls
			// back to application/octet-stream.
			String contentType = URLConnection.guessContentTypeFromName(file.getName());
			sb.append(PREFIX).append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: ").append(contentType == null ? "application/octet-stream" : contentType)
					.append(LINE_END).append(LINE_END);
			// Encoded as UTF-8 so that non-ASCII field values and file names keep their
			// characters.
			out.write(sb.toString().getBytes("UTF-8"));

			byte[] buffer = new byte[8192];
			int len;
			int sent = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				sent += len;
				// A fresh final copy per chunk lets each posted runnable report its own total: a
				// 20000-byte file reports 8192, 16384, then 20000.
				final int uploadSize = sent;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onUploadProcess(uploadSize);
					}
				});
			}
			// CRLF ends the file data, and --boundary-- closes the body.
			out.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				done(handler, listener, code, read(conn.getInputStream()));
			} else {
				// Any status other than 200, 201 included, reports the code with a text message
				// instead of the body.
				done(handler, listener, code, "上传失败：code=" + code);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// -1 covers every IOException: file not found, connection failure, timeout or a broken
			// reply.
			done(handler, listener, -1, "上传失败：" + e.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		// Closes the stream it was given and decodes the whole reply as UTF-8.
		is.close();
		return bos.toString("UTF-8");
	}

	private static void done(Handler handler, final OnUploadProcessListener listener, final int responseCode, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onUploadDone(responseCode, message);
			}
		});
	}
}
