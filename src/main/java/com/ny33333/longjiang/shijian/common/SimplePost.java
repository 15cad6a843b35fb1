/*
 * Builds one multipart/form-data request body by hand, writes it to an HttpURLConnection and
 * returns the reply as a UTF-8 string. Text parts come first, then file parts, then the closing
 * boundary. The request goes out when the response code is read. The whole reply body is held in
 * memory before it is decoded.
 */
package com.ny33333.longjiang.shijian.common;

import com.ny33333.longjiang.shijian.beans.FormFile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Posts form fields and files as multipart/form-data and returns the reply body.
 */
public class SimplePost {
	/**
	 * Separates the parts of every body; the same value is sent in the Content-Type header, so the
	 * server can split the body only by this string.
	 */
	private static final String BOUNDARY = "----SimplePostBoundary7d4a6d158c9";
	private static final String CRLF = "\r\n";

	/**
	 * One text part per param, one file part per FormFile (null lists are allowed). A reply
	 * outside 2xx throws IOException.
	 */
	public static String post(String url, Map<String, String> params,
			List<FormFile> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Ten seconds to connect and thirty between reads; when one runs out, an IOException
			// leaves this method.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// A null value is sent as an empty part rather than the text "null".
					String value = entry.getValue() == null ? "" : entry.getValue();
					// Each text part is the boundary line, its headers, a blank line and then the
					// value. The CRLF after the value ends the part before the next boundary.
					out.write(("--" + BOUNDARY + CRLF
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF
							+ "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
							+ value + CRLF).getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (FormFile file : files) {
					// The filename is the last segment of the path, and the type comes from its
					// extension: a.PNG is sent as image/png, a.txt as application/octet-stream.
					out.write(("--" + BOUNDARY + CRLF
							+ "Content-Disposition: form-data; name=\"" + file.getField()
							+ "\"; filename=\"" + file.getFileName() + "\"" + CRLF
							+ "Content-Type: " + file.getContentType() + CRLF + CRLF).getBytes("UTF-8"));
					// The file is streamed in chunks rather than loaded whole. The finally closes
					// it even when the copy fails.
					InputStream in = new FileInputStream(file.getPath());
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.write(CRLF.getBytes("UTF-8"));
				}
			}
			// The trailing "--" marks the last boundary. The server needs it to know the body is
			// complete.
			out.write(("--" + BOUNDARY + "--" + CRLF).getBytes("UTF-8"));
			out.flush();
			out.close();

			// Reading the code sends the request and waits for the status line.
			int code = conn.getResponseCode();
			// For example, a 404 throws "HTTP 404 from " plus the url, and the body is not read.
			// The finally still disconnects.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				copy(in, body);
			} finally {
				in.close();
			}
			// The reply is decoded as UTF-8 whatever charset the server names.
			return new String(body.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Copies until read returns -1 and closes neither stream; callers close both.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
