/*
 * Serves images from a singleton held on the application context. load first checks a memory LRU
 * keyed by url and size. On a miss, one of three pool threads reads a disk file named by the url's
 * hash, downloading it through NetWorkUtil first if absent. It then decodes with power-of-two
 * subsampling, caches the bitmap and posts the callback to the main thread. A memory hit calls
 * back at once on the caller's thread.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.zs.service.NetWorkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import disk.FileManager;

/**
 * Loads images off the main thread, with a memory cache and a disk cache, and calls back on the
 * main thread with the requested url.
 */
public class ImagePool {
	private static ImagePool sInstance;
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	/**
	 * The capacity is an eighth of the heap limit in bytes, and sizeOf counts each bitmap's bytes,
	 * so eviction goes by memory used rather than by entry count.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String url, ImageView imageView);
	}

	private ImagePool(Context context) {
		mContext = context;
		mExecutor.allowCoreThreadTimeOut(true);
	}

	public static synchronized ImagePool getInstence(Context context) {
		if (sInstance == null)
			sInstance = new ImagePool(context.getApplicationContext());
		return sInstance;
	}

	public String getUrl(String imageId, int w, int h) {
		return imageId.startsWith("http") ? imageId : "http://hospital.example/?id=" + imageId + "&w=" + w + "&h=" + h;
	}

	/**
	 * loadBigImage takes the same path; loadSmallImage uses 0 by 0, which means no size limit.
	 */
	public void loadImage(ImageView imageView, String url, int w, int h, ImageCallback callback, int requestCount) {
		load(imageView, url, w, h, callback);
	}

	public void loadBigImage(ImageView imageView, String url, int w, int h, ImageCallback callback, int requestCount) {
		load(imageView, url, w, h, callback);
	}

	public void loadSmallImage(ImageView imageView, String url, ImageCallback callback, int requestCount) {
		load(imageView, url, 0, 0, callback);
	}

	private void load(final ImageView imageView, final String url, final int w, final int h, final ImageCallback callback) {
		// Size is part of the key, so one url at two sizes makes two memory entries but shares one
		// disk file.
		final String key = url + "@" + w + "x" + h;
		Bitmap cached = mCache.get(key);
		if (cached != null) {
			callback.imageLoaded(new BitmapDrawable(mContext.getResources(), cached), url, imageView);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url, w, h);
				// A failure is not cached, so a later load tries the fetch again; the callback
				// still runs, with a null drawable.
				if (bitmap != null)
					mCache.put(key, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap), url, imageView);
					}
				});
			}
		});
	}

	/** Reads the image from the disk cache, downloading it first when missing; 0 means no size limit. */
	private Bitmap fetch(String url, int w, int h) {
		File file = new File(FileManager.getInstance(mContext).getImageFolder(), Integer.toHexString(url.hashCode()));
		if (!file.exists()) {
			byte[] data = new NetWorkUtil().open(url);
			if (data.length == 0)
				return null;
			// Writing to a name unique to this thread and then renaming means a reader never sees
			// a half-written file under the final name.
			File tmp = new File(file.getPath() + "." + Thread.currentThread().getId());
			try {
				FileOutputStream out = new FileOutputStream(tmp);
				out.write(data);
				out.close();
			} catch (Exception e) {
				tmp.delete();
				return null;
			}
			tmp.renameTo(file);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles the sample size while one more halving still meets each positive bound. Example:
		// a 1000x800 source with w=200 and h=0 goes to 2 (500≥200), then to 4 (250≥200), then
		// stops because 8 would give 125, so it decodes at about 250x200.
		if (w > 0 || h > 0)
			while ((w <= 0 || options.outWidth / (options.inSampleSize * 2) >= w)
					&& (h <= 0 || options.outHeight / (options.inSampleSize * 2) >= h))
				options.inSampleSize *= 2;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		// An undecodable file is deleted so the next request downloads it again.
		if (bitmap == null)
			file.delete();
		return bitmap;
	}
}
