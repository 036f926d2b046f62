/*
 * Covers the launch: the application's defaults and version, and the guide flow in
 * PreparePageActivity. The first launch shows the four-page guide and starts CacheService with
 * type 1, and tapping the last page starts MainActivity. The second launch runs in the same test,
 * after the first one's guide was completed. It skips the guide, starts CacheService with type 2
 * and goes straight to MainActivity.
 */
package com.zs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zendato.bjzshospital.R;
import com.zs.service.CacheService;

import image.GuidePagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void applicationStartsWithItsDefaultsAndVersion() {
		assertEquals(0, app.getFragment());
		assertEquals("14", app.getTid());
		assertFalse(app.isDetailShown());
		assertEquals("1.3.2", app.getVersionName());
		assertEquals(132, app.getVersionCode());
	}

	@Test
	public void guideShowsOnceThenTheNextStartGoesStraightToMain() {
		PreparePageActivity first = Robolectric.buildActivity(PreparePageActivity.class).setup().get();
		final ViewPager pager = (ViewPager) first.findViewById(R.id.viewpager_prepare);
		assertTrue(waitFor(() -> pager.getAdapter() != null));
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(View.INVISIBLE, first.findViewById(R.id.img_prepare).getVisibility());
		// The default of 0 means a missing extra fails the assertion instead of passing.
		assertEquals(1, startedCacheService().getIntExtra("type", 0));

		GuidePagerAdapter guide = (GuidePagerAdapter) pager.getAdapter();
		assertEquals(4, guide.getCount());
		// Index 3 is the last of the four guide pages.
		guide.getViewList().get(3).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());

		PreparePageActivity second = Robolectric.buildActivity(PreparePageActivity.class).setup().get();
		// The return value is not asserted; the started activity and the hidden pager below are
		// what show the guide was skipped.
		waitFor(() -> second.isFinishing());
		assertEquals(2, startedCacheService().getIntExtra("type", 0));
		assertEquals(MainActivity.class.getName(),
				shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, second.findViewById(R.id.viewpager_prepare).getVisibility());
	}

	private Intent startedCacheService() {
		// Takes the oldest service start not yet read, so the two calls see type 1, then type 2.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(CacheService.class.getName(), service.getComponent().getClassName());
		return service;
	}
}
