/*
 * Drives MainActivity through its bottom tabs, top bar items, menu pages and back navigation. The
 * assertions check which fragment is shown, the fragment number and tid kept on the application
 * object, and which tab icon uses its selected drawable. Lists are filled from web replies, so the
 * helpers poll with waitFor until an adapter has rows. back clicks the view R.id.black instead of
 * sending a key. assertHighlighted compares each of the five icons' background resource with the
 * NORMAL or SELECTED entry at the same index.
 */
package com.zs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.bjzshospital.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {
	/**
	 * The three arrays are parallel: index i names an icon view, its normal drawable and its
	 * selected drawable, so tab number i in assertHighlighted maps to ICONS[i].
	 */
	private static final int[] ICONS = { R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5 };
	private static final int[] NORMAL = { R.drawable.btn_main_tab0_normal, R.drawable.btn_main_tab1_normal,
			R.drawable.btn_main_tab2_normal, R.drawable.btn_main_tab3_normal, R.drawable.btn_main_tab4_normal };
	private static final int[] SELECTED = { R.drawable.btn_main_tab0_selected, R.drawable.btn_main_tab1_selected,
			R.drawable.btn_main_tab2_selected, R.drawable.btn_main_tab3_selected, R.drawable.btn_main_tab4_selected };

	@Test
	public void bottomTabsShowTheirFragmentAndHighlightTheirIcon() {
		MainActivity main = startMain();
		assertEquals(FragmentOnline.class, shown(main).getClass());
		// -1 matches no index, so every icon must show its normal drawable on the start screen.
		assertHighlighted(main, -1);
		int[] tabs = { R.id.ll_guahao, R.id.ll_redian, R.id.ll_more };
		Class<?>[] fragments = { FragmentGuahao.class, FragmentHotdian.class, FragmentMose.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(fragments[i], shown(main).getClass());
			// Tab i in the loop stores fragment number i + 2 and lights icon i + 2; for example,
			// R.id.ll_more at i = 2 gives 4.
			assertEquals(i + 2, app.getFragment());
			assertHighlighted(main, i + 2);
			// R.id.black is visible on every non-home tab here, and back clicks it.
			assertEquals(View.VISIBLE, main.findViewById(R.id.black).getVisibility());
		}
	}

	@Test
	public void phoneTabDialsTheServersNumberAndFallsBackToHome() {
		MainActivity main = startMain();
		main.findViewById(R.id.ll_tele).performClick();
		// The phone tab leaves the home fragment shown and the fragment number at 0, while icon 1
		// is lit.
		assertEquals(FragmentOnline.class, shown(main).getClass());
		assertEquals(0, app.getFragment());
		assertHighlighted(main, 1);
		// The dial intent is started asynchronously, so the test polls for it before taking it.
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-00000000", dial.getDataString());
	}

	@Test
	public void topBarItemsOpenTheListOfTheirColumn() {
		MainActivity main = startMain();
		int[] items = { R.id.tv_wczx_m, R.id.tv_jbjc_m, R.id.tv_hzzj_m };
		String[] tids = { "14", "12", "15" };
		String[] firstTitles = { "春季常见皮肤问题的日常护理", "微创内镜诊疗技术", "中心简介" };
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			// Each top bar item sets its column tid ("14", "12", "15") and shows the list fragment
			// under tab 3's icon, whose first row title comes from that column's reply.
			assertEquals(tids[i], app.getTid());
			assertEquals(FragmentHotdian.class, shown(main).getClass());
			assertHighlighted(main, 3);
			assertEquals(firstTitles[i], firstRowTitle(main));
		}
	}

	@Test
	public void backReturnsToTheTabTheScreenCameFrom() {
		MainActivity main = startMain();
		main.findViewById(R.id.ll_redian).performClick();
		ListView list = list(main);
		// Clicking row 0 with a null view opens the article that row carries, aid 141 here.
		list.performItemClick(null, 0, 0);
		assertEquals(ArticleFragment.class, shown(main).getClass());
		assertEquals(141, app.getAit_aid());
		assertTrue(app.isDetailShown());
		// Three presses: the first goes from the article back to the list (fragment 3), the second
		// sets fragment 0, and the third shows the home fragment with R.id.black hidden again.
		back(main);
		assertEquals(FragmentHotdian.class, shown(main).getClass());
		assertEquals(3, app.getFragment());
		back(main);
		assertEquals(0, app.getFragment());
		back(main);
		assertEquals(FragmentOnline.class, shown(main).getClass());
		assertEquals(View.GONE, main.findViewById(R.id.black).getVisibility());

		shown(main).getView().findViewById(R.id.image4).performClick();
		assertEquals(SBFragment.class, shown(main).getClass());
		shown(main).getView().findViewById(R.id.list_sb_1).performClick();
		assertEquals(ZSSB_List_Fragment.class, shown(main).getClass());
		// From the equipment list, the first back keeps the list shown and sets fragment number 8;
		// the second shows SBFragment with number 0.
		back(main);
		assertEquals(ZSSB_List_Fragment.class, shown(main).getClass());
		assertEquals(8, app.getFragment());
		back(main);
		assertEquals(SBFragment.class, shown(main).getClass());
		assertEquals(0, app.getFragment());
	}

	@Test
	public void chatTabShowsTheServersChatPage() {
		MainActivity main = startMain();
		// The chat tab is tapped only after main.object is non-null; the URL asserted below is the
		// one the page loads in that state.
		assertTrue(waitFor(() -> main.object != null));
		main.findViewById(R.id.ll_online).performClick();
		assertEquals(SWtongFragment.class, shown(main).getClass());
		assertEquals(SELECTED[0], background(main, R.id.img_1));
		WebView web = (WebView) shown(main).getView().findViewById(R.id.webview);
		assertEquals("http://chat.clinic-portal.example/swt/chat.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void withoutNetworkTheListShowsTheToastAndRequestsNothing() {
		// A null active network makes the activity toast the no-network text at start. Opening the
		// list tab adds a second toast, and waitFor returning false shows no adapter was set and
		// main.object stayed null.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = startMain();
		assertEquals("没有网络连接", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.ll_redian).performClick();
		assertEquals(FragmentHotdian.class, shown(main).getClass());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(main.getString(R.string.toast), ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) shown(main).getView().findViewById(R.id.setting_list);
		assertFalse(waitFor(() -> list.getAdapter() != null));
		assertNull(main.object);
	}

	@Test
	public void onlyTheBackKeyLeavesTheTab() {
		MainActivity main = startMain();
		main.findViewById(R.id.ll_redian).performClick();
		// A volume key must leave the tab unchanged; only KEYCODE_BACK returns to the home
		// fragment, and the activity stays open.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(FragmentHotdian.class, shown(main).getClass());
		assertEquals(3, app.getFragment());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(FragmentOnline.class, shown(main).getClass());
		assertEquals(0, app.getFragment());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aRecreatedScreenOpensItsTabAndShowsOnlyTheOneChosen() {
		// setTabSelection is called statically around recreate: tab 5 shows BJZSFragment attached
		// to the new activity, and tab 6 then leaves exactly one visible fragment, ZJFragment.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity.setTabSelection(5);
		idle();
		MainActivity main = controller.recreate().get();
		assertEquals(BJZSFragment.class, shown(main).getClass());
		assertEquals(main, shown(main).getActivity());
		MainActivity.setTabSelection(6);
		List<Fragment> visible = visible(main);
		assertEquals(1, visible.size());
		assertEquals(ZJFragment.class, visible.get(0).getClass());
	}

	private static void back(MainActivity main) {
		main.findViewById(R.id.black).performClick();
	}

	private static ListView list(Activity main) {
		ListView list = (ListView) shown(main).getView().findViewById(R.id.setting_list);
		// Polls until the adapter exists and has at least one row, since rows arrive from a web
		// reply; the assertion fails the test if waitFor gives up.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		return list;
	}

	private static String firstRowTitle(Activity main) {
		ListView list = list(main);
		// Builds row 0 straight from the adapter with no recycled view, so the title can be read
		// whether or not the list has laid out.
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(R.id.texttitle)).getText().toString();
	}

	private static int background(Activity main, int id) {
		// Reads the drawable resource id the background was created from, which is what the NORMAL
		// and SELECTED tables hold.
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static void assertHighlighted(Activity main, int tab) {
		for (int i = 0; i < ICONS.length; i++) {
			// The message names the icon index, so a failure shows which of the five icons was
			// wrong.
			assertEquals("icon " + i, i == tab ? SELECTED[i] : NORMAL[i], background(main, ICONS[i]));
		}
	}
}
