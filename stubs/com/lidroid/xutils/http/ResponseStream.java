// Stand-in for xUtils 2 ResponseStream: the body of an answered request.
package com.lidroid.xutils.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class ResponseStream {
	private final HttpURLConnection conn;

	public ResponseStream(HttpURLConnection conn) {
		this.conn = conn;
	}

	/** The whole body as UTF-8 text; closes the connection. */
	public String readString() throws IOException {
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}
}
