/*
 * Sends HTTP requests with HttpURLConnection and returns the body decoded as UTF-8. formPost
 * builds a URL-encoded form body and sends it with an optional Cookie header, while doGet issues a
 * plain GET. Both use the shared 10-second connect and read timeout and the read helper, and both
 * always disconnect in finally. Any non-200 status or exception becomes an empty string for POST
 * or null for GET.
 */
package com.selvora.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * HTTP访问：表单POST与GET，UTF-8，失败时POST返回""（NetManager会重试），GET返回null
 */
public class HttpEngine {

	private static final int TIMEOUT = 10 * 1000;

	private static final String CHARSET = "UTF-8";

	/**
	 * 表单中的一个字段
	 */
	public static class KeyValue {
		public final String key;
		public final String value;

		public KeyValue(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	/**
	 * 以application/x-www-form-urlencoded提交表单，返回响应正文
	 */
	public static String formPost(String url, List<KeyValue> keyValues, String cookie) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder();
			if (keyValues != null) {
				for (KeyValue kv : keyValues) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// Each key and value is encoded separately, so key "a b" and value "x&y"
					// become a+b=x%26y; a null value is sent as an empty string.
					sb.append(URLEncoder.encode(kv.key, CHARSET)).append('=')
							.append(URLEncoder.encode(kv.value == null ? "" : kv.value, CHARSET));
				}
			}
			// The body is built in full before connecting so that its byte length is known for
			// fixed-length streaming.
			byte[] body = sb.toString().getBytes(CHARSET);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			// Must be set before getOutputStream; it sends a Content-Length header instead of
			// buffering the body.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			// getResponseCode waits for the response; any status other than 200 yields "" without
			// reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return read(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GET请求，返回响应正文，失败返回null
	 */
	public static String doGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return read(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads the stream to its end in 4 KB chunks and decodes the whole buffer once, so multi-byte
	 * characters split across chunks stay intact; the stream is closed even on failure.
	 */
	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return new String(bos.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}
}
