/*
 * Reports the system's currently available memory in bytes, taken from a MemoryInfo that
 * ActivityManager.getMemoryInfo fills.
 */
package util;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceUtil {

	public static long getAvailableMemory(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info.availMem;
	}
}
