package com.zs.imageswitchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Shows its child images in a row, the current one centred at half the width and its neighbours
 * beside it, wrapping around. A horizontal fling, or a drag past a quarter of the width, switches
 * to the next or previous image. Taps go on to the images.
 */
public class Image3DSwitchView extends ViewGroup {

	public interface OnImageSwitchListener {
		void onImageSwitch(int currentImage);
	}

	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private OnImageSwitchListener mListener;
	private int mCurrent;
	private int mOffset;
	private float mDownX;
	private boolean mDragging;

	public Image3DSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setOnImageSwitchListener(OnImageSwitchListener listener) {
		mListener = listener;
	}

	public void setCurrentImage(int currentImage) {
		mCurrent = currentImage;
		mOffset = 0;
		place();
		if (mListener != null)
			mListener.onImageSwitch(mCurrent);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth() / 2, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(childWidth, childHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place();
	}

	/** Puts each child by its wrapped distance from the current image, moved by the drag offset. */
	private void place() {
		int n = getChildCount(), childWidth = getWidth() / 2;
		for (int i = 0; i < n; i++) {
			int d = ((i - mCurrent) % n + n + n / 2) % n - n / 2;
			int left = childWidth / 2 + d * childWidth + mOffset;
			View child = getChildAt(i);
			child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
			child.invalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset = (int) dx;
			place();
			break;
		case MotionEvent.ACTION_UP:
			float velocity = dx * 1000 / Math.max(1, ev.getEventTime() - ev.getDownTime());
			mOffset = 0;
			if (dx != 0 && (Math.abs(dx) > getWidth() / 4 || Math.abs(velocity) > mMinFlingVelocity)) {
				int n = getChildCount();
				setCurrentImage((mCurrent + (dx < 0 ? 1 : n - 1)) % n);
			} else {
				place();
			}
			break;
		default:
			mOffset = 0;
			place();
		}
		return true;
	}
}
