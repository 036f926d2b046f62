/*
 * Built with chained setters after create; excute then starts a new thread that does the work. The
 * thread form-encodes the parameters and sends them as a POST body when the method is "post" in
 * any letter case. It reads a 2xx body as UTF-8, stores it through CacheManager with the url, and
 * posts responseSuccess to the main thread. Any other status, or an IOException, posts
 * responseFail instead.
 */
package net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import cache.CacheManager;

/**
 * Sends one HTTP request on a background thread and reports the answer on the main thread.
 */
public class DataRequest {
	private Context mContext;
	private String mUrl;
	/**
	 * Any value other than "post", ignoring case, leaves the connection on its default GET, and no
	 * parameters are sent.
	 */
	private String mMethod = "get";
	private int mRequestCode;
	private Map<String, String> mParameters;
	private DataRequestListener mCallback;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static DataRequest create(Context context) {
		DataRequest request = new DataRequest();
		// Keeping the application context stops a slow request from holding on to an activity.
		request.mContext = context.getApplicationContext();
		return request;
	}

	public DataRequest setUrl(String url) {
		mUrl = url;
		return this;
	}

	public DataRequest setMethod(String method) {
		mMethod = method;
		return this;
	}

	public DataRequest setRequestCode(int requestCode) {
		mRequestCode = requestCode;
		return this;
	}

	public DataRequest setParameters(Map<String, String> parameters) {
		mParameters = parameters;
		return this;
	}

	public DataRequest setCallback(DataRequestListener callback) {
		mCallback = callback;
		return this;
	}

	public void excute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				request();
			}
		}).start();
	}

	private void request() {
		// status stays 0 if the exception comes before any response, so responseFail then gets 0
		// and the exception text.
		int status = 0;
		String msg;
		try {
			// Entries are joined as key=value with '&', both sides URL-encoded, in the map's own
			// iteration order.
			StringBuilder params = new StringBuilder();
			if (mParameters != null) {
				for (Map.Entry<String, String> e : mParameters.entrySet()) {
					if (params.length() > 0) params.append('&');
					params.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			if ("post".equalsIgnoreCase(mMethod)) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(params.toString().getBytes("UTF-8"));
				out.close();
			}
			status = conn.getResponseCode();
			if (status / 100 == 2) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) body.write(buf, 0, n);
				in.close();
				final String result = body.toString("UTF-8");
				CacheManager.saveCacheInfo(mContext, mUrl, result);
				final int code = status;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCallback.responseSuccess(code, mRequestCode, result, mUrl);
					}
				});
				return;
			}
			// For a non-2xx status the message is the HTTP reason phrase, and the body is not
			// read.
			msg = conn.getResponseMessage();
		} catch (IOException e) {
			msg = e.toString();
		}
		final int code = status;
		final String message = msg;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.responseFail(code, mRequestCode, message);
			}
		});
	}
}
