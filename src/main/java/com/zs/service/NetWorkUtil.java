/*
 * Fetches a URL with a plain HttpURLConnection GET and returns the whole body as bytes.
 */
package com.zs.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetWorkUtil {

	/** GET body of url; an empty array on any failure. */
	public byte[] open(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				// Only 2xx statuses read a body. Any other status, like any exception below,
				// returns an empty array, so callers check for length zero, not null.
				if (conn.getResponseCode() / 100 != 2) return new byte[0];
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) out.write(buf, 0, n);
				in.close();
				return out.toByteArray();
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return new byte[0];
		}
	}
}
