// Stand-in for xUtils 2 RequestParams: body fields, sent form-encoded (UTF-8), or multipart when a File is added.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>(); // String (may be null) or File

	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value);
	}

	public void addBodyParameter(String name, File file) {
		names.add(name);
		values.add(file);
	}

	/** Writes the body to a POST connection; no fields means no body. */
	public void writeTo(HttpURLConnection conn) throws IOException {
		if (names.isEmpty())
			return;
		boolean multipart = false;
		for (Object value : values)
			if (value instanceof File)
				multipart = true;
		conn.setDoOutput(true);
		if (!multipart) {
			// A null value is sent as the bare name, with no '='.
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < names.size(); i++) {
				if (i > 0)
					body.append('&');
				body.append(URLEncoder.encode(names.get(i), StandardCharsets.UTF_8));
				if (values.get(i) != null)
					body.append('=').append(URLEncoder.encode((String) values.get(i), StandardCharsets.UTF_8));
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		String boundary = "----" + UUID.randomUUID();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = conn.getOutputStream()) {
			for (int i = 0; i < names.size(); i++) {
				Object value = values.get(i);
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\"";
				if (value instanceof File) {
					File file = (File) value;
					head += "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
					out.write(head.getBytes(StandardCharsets.UTF_8));
					Files.copy(file.toPath(), out);
				} else {
					head += "\r\n\r\n" + (value == null ? "" : value);
					out.write(head.getBytes(StandardCharsets.UTF_8));
				}
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
	}
}
