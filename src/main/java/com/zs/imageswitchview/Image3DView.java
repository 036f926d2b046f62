package com.zs.imageswitchview;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An image of Image3DSwitchView. It turns itself around the Y axis by its distance from the
 * centre of its parent: up to 45 degrees one image width away.
 */
public class Image3DView extends ImageView {
	private final Camera mCamera = new Camera();
	private final Matrix mMatrix = new Matrix();

	public Image3DView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (w == 0) {
			super.onDraw(canvas);
			return;
		}
		float distance = (getLeft() + w / 2f - ((View) getParent()).getWidth() / 2f) / w;
		mCamera.save();
		mCamera.rotateY(-45 * Math.max(-1, Math.min(1, distance)));
		mCamera.getMatrix(mMatrix);
		mCamera.restore();
		mMatrix.preTranslate(-w / 2f, -h / 2f);
		mMatrix.postTranslate(w / 2f, h / 2f);
		canvas.save();
		canvas.concat(mMatrix);
		super.onDraw(canvas);
		canvas.restore();
	}
}
