/*
 * Checks the home fragment FragmentOnline shown at start: its image switcher with six indicator
 * dots and where each tile image leads. A swipe is faked with a down event, five moves and an up
 * across the switcher, and the current dot is found by the drawable its background was created
 * from, sqq for the current one and kqq for the rest.
 */
package com.zs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zendato.bjzshospital.R;

import org.junit.Test;

public class HomeTest extends AppTestBase {
	private static final int[] DOTS = { R.id.dot01_online, R.id.dot02_online, R.id.dot03_online,
			R.id.dot04_online, R.id.dot05_online, R.id.dot06_online };

	@Test
	public void startsOnTheSecondImageAndASwipeMovesTheDots() {
		MainActivity main = startMain();
		View home = shown(main).getView();
		// Starts on index 1; a right-to-left swipe moves to 2, then two left-to-right swipes go
		// back through 1 to 0.
		assertCurrentDot(home, 1);
		View switcher = home.findViewById(R.id.image_switch_view);
		assertTrue(switcher.getWidth() > 0);
		swipe(switcher, 0.8f, 0.2f);
		assertCurrentDot(home, 2);
		swipe(switcher, 0.2f, 0.8f);
		swipe(switcher, 0.2f, 0.8f);
		assertCurrentDot(home, 0);
	}

	@Test
	public void eachImageOpensItsPage() {
		MainActivity main = startMain();
		int[] images = { R.id.image1, R.id.image2, R.id.image3, R.id.image4 };
		Class<?>[] pages = { BJZSFragment.class, ZJFragment.class, MHRSFragment.class, SBFragment.class };
		for (int i = 0; i < images.length; i++) {
			tap(main, images[i]);
			// Images 1 to 4 set fragments 5 to 8; setTabSelection(0) returns home so the next tap
			// starts from FragmentOnline, which tap asserts.
			assertEquals(i + 5, app.getFragment());
			assertEquals(pages[i], shown(main).getClass());
			MainActivity.setTabSelection(0);
		}

		// image5 starts an activity and leaves home shown, while image6 opens the activity article
		// with aid 15.
		tap(main, R.id.image5);
		assertEquals(FWActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(FragmentOnline.class, shown(main).getClass());

		tap(main, R.id.image6);
		assertEquals(ArticleActivityFragment.class, shown(main).getClass());
		assertEquals(15, app.getAit_aid());
	}

	private static void tap(MainActivity main, int image) {
		assertEquals(FragmentOnline.class, shown(main).getClass());
		shown(main).getView().findViewById(image).performClick();
		idle();
	}

	private static void swipe(View view, float from, float to) {
		int w = view.getWidth(), y = view.getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		send(view, down, down, MotionEvent.ACTION_DOWN, w * from, y);
		for (int i = 1; i <= 5; i++) {
			// Move i of 5 lands at from + (to - from) * i / 5 of the width: going from 0.8 to 0.2,
			// move 3 is at 0.44, each 20 ms after the last.
			send(view, down, down + i * 20, MotionEvent.ACTION_MOVE, w * (from + (to - from) * i / 5), y);
		}
		send(view, down, down + 120, MotionEvent.ACTION_UP, w * to, y);
		idle();
	}

	private static void send(View view, long down, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void assertCurrentDot(View home, int current) {
		for (int i = 0; i < DOTS.length; i++) {
			assertEquals("dot " + i, i == current ? R.drawable.sqq : R.drawable.kqq,
					shadowOf(home.findViewById(DOTS[i]).getBackground()).getCreatedFromResId());
		}
	}
}
