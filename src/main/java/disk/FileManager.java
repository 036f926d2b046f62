/*
 * Keeps one instance on the application context. It hands out the app and image cache folders
 * under the cache directory, creating each when asked, and can empty the image folder.
 */
package disk;

import android.content.Context;

import java.io.File;

/**
 * Cache folders of the app, under context.getCacheDir().
 */
public class FileManager {
	private static FileManager sInstance;
	private final Context mContext;

	private FileManager(Context context) {
		mContext = context;
	}

	public static synchronized FileManager getInstance(Context context) {
		if (sInstance == null)
			sInstance = new FileManager(context.getApplicationContext());
		return sInstance;
	}

	public File getCacheFolder() {
		return folder(new File(mContext.getCacheDir(), "app"));
	}

	/** Disk cache of image.ImagePool. */
	public File getImageFolder() {
		return folder(new File(getCacheFolder(), "image"));
	}

	/**
	 * Deletes only the entries directly inside the image folder; listFiles gives null when the
	 * folder can't be read.
	 */
	public void clearAllNormalImage() {
		File[] files = getImageFolder().listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
	}

	private static File folder(File dir) {
		dir.mkdirs();
		return dir;
	}
}
