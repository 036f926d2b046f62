/*
 * Small app-wide helpers: error logging under the tag GlobalUtil through LogUtils, short or long
 * toasts from a string resource, and starting an activity by class with given transition
 * animations.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class GlobalUtil {

	public static void logE(String msg, Throwable t) {
		LogUtils.error("GlobalUtil", msg, t);
	}

	public static void shortToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public static void startActivity(Activity activity, Class<?> cls, int enterAnim, int exitAnim) {
		activity.startActivity(new Intent(activity, cls));
		// Must come after startActivity so the animations apply to that launch.
		activity.overridePendingTransition(enterAnim, exitAnim);
	}
}
