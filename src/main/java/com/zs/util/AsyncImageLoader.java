/*
 * Asks the shared ImagePool for the image with no size limit (0 by 0) and sets the result on the
 * view.
 */
package com.zs.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import image.ImagePool;

/**
 * Loads an image into a view through ImagePool.
 */
public class AsyncImageLoader {

	public void loadDrawable(String url, ImageView imageView) {
		ImagePool.getInstence(imageView.getContext()).loadImage(imageView, url, 0, 0, new ImagePool.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String url, ImageView imageView) {
				// A null drawable means the load failed; the view keeps its current image.
				if (imageDrawable != null)
					imageView.setImageDrawable(imageDrawable);
			}
		}, 0);
	}
}
