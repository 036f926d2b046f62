/*
 * Wraps the info, debug and error levels, with a second error variant that also passes a throwable
 * so its stack trace is logged; each call checks the flag itself.
 */
package util;

import android.util.Log;

import com.zendato.bjzshospital.BuildConfig;

/** Logs through android.util.Log in debug builds only. */
public class LogUtils {

	public static void info(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		if (BuildConfig.DEBUG) Log.e(tag, msg, t);
	}
}
