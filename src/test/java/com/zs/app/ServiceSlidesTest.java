/*
 * Tests FWActivity, the slide page that tab 11 starts. Its titles and pager come from the reply
 * rows for column "3", read through ListTest.row, and each bottom button finishes the page and
 * starts MainActivity with a fragment number. The second test routes HTTP to a closed port and
 * expects an empty page whose back button still works. Its finally block restores the server as
 * proxy for the tests that follow.
 */
package com.zs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendato.bjzshospital.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ServiceSlidesTest extends AppTestBase {

	@Test
	public void serviceTabShowsTheSlidesAndEachButtonReturnsToItsTab() throws Exception {
		MainActivity main = startMain();
		MainActivity.setTabSelection(11);
		idle();
		Intent slides = shadowOf(main).getNextStartedActivity();
		assertEquals(FWActivity.class.getName(), slides.getComponent().getClassName());

		FWActivity fw = open(slides);
		ViewGroup titles = (ViewGroup) fw.findViewById(R.id.viewGroup);
		assertEquals(3, titles.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(ListTest.row("3", i).getString("title"),
					((TextView) titles.getChildAt(i)).getText().toString());
		}
		ViewPager pager = (ViewPager) fw.findViewById(R.id.guidePages);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		JSONObject second = ListTest.row("3", 1);
		assertEquals(second.getString("title"), text(fw, R.id.title));
		assertEquals(second.getString("des"), text(fw, R.id.des));

		// Each pair is a button id and the fragment number it must leave. The test sets 42 before
		// each click, so R.id.fanhui leaving 42 means back keeps the current number, while
		// R.id.img_1 sets 100.
		int[][] buttons = { { R.id.fanhui, 42 }, { R.id.img_2, 1 }, { R.id.img_3, 2 },
				{ R.id.img_4, 3 }, { R.id.img_5, 4 }, { R.id.img_1, 100 } };
		Intent back = null;
		for (int[] button : buttons) {
			// A fresh page is opened for each button, since each click finishes the page it was
			// made on.
			fw = open(slides);
			app.setFragment(42);
			fw.findViewById(button[0]).performClick();
			back = shadowOf(fw).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
			assertEquals(button[1], app.getFragment());
			assertTrue(fw.isFinishing());
		}

		// The intent from the last button (R.id.img_1, number 100) starts MainActivity, which must
		// show the chat fragment at this address and reset the number to 0.
		MainActivity chat = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		SWtongFragment sw = (SWtongFragment) shown(chat);
		assertEquals("http://bft.zoosnet.net/LR/Chatpre.aspx?id=YOUR_CHAT_ACCOUNT_ID&r=app&p=app",
				shadowOf((WebView) sw.getView().findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(0, app.getFragment());
	}

	@Test
	public void withoutAReplyThePageShowsNoSlidesAndStillLeadsBack() throws Exception {
		proxyToClosedPort();
		try {
			FWActivity fw = open(new Intent(app, FWActivity.class));
			idle();
			assertEquals(0, ((ViewPager) fw.findViewById(R.id.guidePages)).getAdapter().getCount());
			assertEquals(0, ((ViewGroup) fw.findViewById(R.id.viewGroup)).getChildCount());
			fw.findViewById(R.id.fanhui).performClick();
			assertTrue(fw.isFinishing());
		} finally {
			server.useAsHttpProxy();
		}
	}

	private static FWActivity open(Intent intent) {
		FWActivity fw = Robolectric.buildActivity(FWActivity.class, intent).setup().get();
		// Polls until the pager view exists; the assertion fails the test if it never appears.
		assertTrue(waitFor(() -> fw.findViewById(R.id.guidePages) != null));
		return fw;
	}

	private static String text(FWActivity fw, int id) {
		return ((TextView) fw.findViewById(id)).getText().toString();
	}
}
