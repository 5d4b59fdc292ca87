// Stand-in for xUtils 2 RequestParams: body fields, sent form-encoded (UTF-8).
package com.lidroid.xutils.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String> names = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();

	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value);
	}

	/** Writes the body to a POST connection; no fields means no body. */
	public void writeTo(HttpURLConnection conn) throws IOException {
		if (names.isEmpty())
			return;
		conn.setDoOutput(true);
		// A null value is sent as the bare name, with no '='.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			if (i > 0)
				body.append('&');
			body.append(URLEncoder.encode(names.get(i), StandardCharsets.UTF_8));
			if (values.get(i) != null)
				body.append('=').append(URLEncoder.encode(values.get(i), StandardCharsets.UTF_8));
		}
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
	}
}
