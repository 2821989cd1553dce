/*
 * Makes one blocking HTTP request with HttpURLConnection and returns the body as UTF-8 text.
 * Params go in the query for a GET, or in the UTF-8 body for a POST. Caller headers are set before
 * any body is written. Any status but 200, or any exception, gives null after a log line. The
 * connection, once opened, is disconnected in finally.
 */
package brasaria.tools.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Go_Http {
	/**
	 * In milliseconds, used for both the connect and the read timeout when the caller passes 0 or
	 * less.
	 */
	private static final int DefaultTimeout = 15 * 1000;
	/** The context is the caller's; a request needs nothing of it. */
	public Brasaria_Go_Http(Context context) {
	}

	/**
	 * Sends params (as the body when post, else as the query) and returns the answer's body, or
	 * null when the request fails. A timeout of 0 takes the default.
	 */
	public String Get_HttpString(String url, String params, boolean useCache, boolean post,
			Map<String, String> headers, int timeout) {
		HttpURLConnection conn = null;
		try {
			if (!post && params != null && params.length() > 0) {
				// For example, "h/p?a=1" with params "b=2" becomes "h/p?a=1&b=2", while "h/p"
				// becomes "h/p?b=2".
				url = url + (url.contains("?") ? "&" : "?") + params;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setUseCaches(useCache);
			conn.setConnectTimeout(timeout > 0 ? timeout : DefaultTimeout);
			conn.setReadTimeout(timeout > 0 ? timeout : DefaultTimeout);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write((params == null ? "" : params).getBytes("UTF-8"));
				out.close();
			}
			// Another 2xx status, such as 204, also returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logs.e("info", "Brasaria_Go_Http " + url + " code = " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Logs.e("info", "Brasaria_Go_Http " + url + " error = " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
