/*
 * Drives a state machine from the ListView's touches. A pull that begins with the list at its top
 * moves the header down by half the finger distance, and the state flips between pull and release
 * as the header's top margin crosses zero. Releasing in the release state shows the whole header
 * and runs onRefresh on a new thread. finishRefreshing then saves the time under a key ending in
 * the id and hides the header.
 */
package com.zs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendato.bjzshospital.R;

/**
 * Pull-to-refresh container: its first child is the header from R.layout.pull_to_refresh, its
 * second the ListView. Pulling the list down past its top shows the header; releasing it past the
 * header height runs the listener off the main thread.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {
	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_REFRESH_FINISHED = 3;
	private static final long ONE_MINUTE = 60 * 1000;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;
	private static final String UPDATED_AT = "updated_at";

	public interface PullToRefreshListener {
		void onRefresh();
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final SharedPreferences mPreferences;
	private final View mHeader;
	private final ProgressBar mProgressBar;
	private final ImageView mArrow;
	private final TextView mDescription;
	private final TextView mUpdateAt;
	private final MarginLayoutParams mHeaderLayoutParams;
	private final int mTouchSlop;
	private PullToRefreshListener mListener;
	private ListView mListView;
	/**
	 * Suffix of the preference key for the last refresh time, so views with different ids keep
	 * separate times; it stays -1 until setOnRefreshListener sets it.
	 */
	private int mId = -1;
	private int mHideHeaderHeight;
	private int mStatus = STATUS_REFRESH_FINISHED;
	private float mDownY;
	private boolean mAbleToPull;
	private boolean mLoadOnce;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, this, false);
		mProgressBar = (ProgressBar) mHeader.findViewById(R.id.progress_bar);
		mArrow = (ImageView) mHeader.findViewById(R.id.arrow);
		mDescription = (TextView) mHeader.findViewById(R.id.description);
		mUpdateAt = (TextView) mHeader.findViewById(R.id.updated_at);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		addView(mHeader, 0);
		mHeaderLayoutParams = (MarginLayoutParams) mHeader.getLayoutParams();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once, after the first layout has measured the header, whose negative height becomes
		// the hiding margin.
		if (!mLoadOnce) {
			mLoadOnce = true;
			mHideHeaderHeight = -mHeader.getHeight();
			mHeaderLayoutParams.topMargin = mHideHeaderHeight;
			mHeader.setLayoutParams(mHeaderLayoutParams);
			// The ListView must be the second child, after the header the constructor added at
			// index 0.
			mListView = (ListView) getChildAt(1);
			mListView.setOnTouchListener(this);
		}
	}

	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
		refreshUpdatedAtValue();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mListener == null || !isAbleToPull(event))
			return false;
		// Read before the switch, so the up event that ends a pull is still consumed after the
		// status has changed.
		boolean pulling = mStatus == STATUS_PULL_TO_REFRESH || mStatus == STATUS_RELEASE_TO_REFRESH;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getRawY() - mDownY);
			// A new pull needs a downward move beyond the touch slop. During a pull any move
			// counts, and moves during a refresh go to the list.
			if (mStatus == STATUS_REFRESHING || (!pulling && distance < mTouchSlop))
				return false;
			// Example: a 120 px header hides at -120. A 300 px pull gives 150 - 120 = 30, which is
			// the release state, while a 200 px pull gives -20, still the pull state.
			mHeaderLayoutParams.topMargin = Math.max(distance / 2, 0) + mHideHeaderHeight;
			mHeader.setLayoutParams(mHeaderLayoutParams);
			// Moving back to or above the start point ends the pull without a refresh.
			mStatus = distance <= 0 ? STATUS_REFRESH_FINISHED
					: mHeaderLayoutParams.topMargin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
			break;
		default:
			if (mStatus == STATUS_RELEASE_TO_REFRESH)
				startRefresh();
			else if (pulling)
				hideHeader();
			break;
		}
		if (pulling || mStatus == STATUS_PULL_TO_REFRESH || mStatus == STATUS_RELEASE_TO_REFRESH) {
			updateHeaderView();
			mListView.setPressed(false);
			return true;
		}
		return false;
	}

	/** Called from the listener's thread; the view work runs on the main thread. */
	public void finishRefreshing() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mPreferences.edit().putLong(UPDATED_AT + mId, System.currentTimeMillis()).commit();
				hideHeader();
			}
		});
	}

	private boolean isAbleToPull(MotionEvent event) {
		View firstChild = mListView.getChildAt(0);
		// Able when the list is empty, or when its first item is showing and not scrolled above
		// the top.
		boolean able = firstChild == null || (mListView.getFirstVisiblePosition() == 0 && firstChild.getTop() >= 0);
		// The down point resets at the moment the list becomes able, so a pull that follows a
		// scroll is measured from where the list reached its top.
		if (able && !mAbleToPull)
			mDownY = event.getRawY();
		mAbleToPull = able;
		return able;
	}

	private void startRefresh() {
		mStatus = STATUS_REFRESHING;
		mHeaderLayoutParams.topMargin = 0;
		mHeader.setLayoutParams(mHeaderLayoutParams);
		// The header stays open, and moves are ignored, until onRefresh, running off the main
		// thread, leads to a call to finishRefreshing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mListener.onRefresh();
			}
		}).start();
	}

	private void hideHeader() {
		mStatus = STATUS_REFRESH_FINISHED;
		mHeaderLayoutParams.topMargin = mHideHeaderHeight;
		mHeader.setLayoutParams(mHeaderLayoutParams);
		updateHeaderView();
	}

	private void updateHeaderView() {
		boolean refreshing = mStatus == STATUS_REFRESHING;
		mDescription.setText(refreshing ? R.string.refreshing
				: mStatus == STATUS_RELEASE_TO_REFRESH ? R.string.release_to_refresh : R.string.pull_to_refresh);
		mArrow.setRotation(mStatus == STATUS_RELEASE_TO_REFRESH ? 180 : 0);
		mArrow.setVisibility(refreshing ? GONE : VISIBLE);
		mProgressBar.setVisibility(refreshing ? VISIBLE : GONE);
		refreshUpdatedAtValue();
	}

	private void refreshUpdatedAtValue() {
		long lastUpdateTime = mPreferences.getLong(UPDATED_AT + mId, -1);
		long passed = System.currentTimeMillis() - lastUpdateTime;
		String text;
		// -1 is the default when nothing was saved, and a negative difference means the clock is
		// behind the saved time. Larger gaps show whole units rounded down, so 150 seconds reads
		// 2分钟 and 90 minutes reads 1小时.
		if (lastUpdateTime == -1)
			text = getResources().getString(R.string.not_updated_yet);
		else if (passed < 0)
			text = getResources().getString(R.string.time_error);
		else if (passed < ONE_MINUTE)
			text = getResources().getString(R.string.updated_just_now);
		else
			text = getResources().getString(R.string.updated_at, passed < ONE_HOUR ? passed / ONE_MINUTE + "分钟"
					: passed < ONE_DAY ? passed / ONE_HOUR + "小时" : passed / ONE_DAY + "天");
		mUpdateAt.setText(text);
	}
}
