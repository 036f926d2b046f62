/*
 * Checks the column list pages opened with MainActivity.setTabSelection. It covers row contents
 * against the hospital.json test resource, tapping a row to open its article, pull-to-refresh of
 * the header, and a list that arrives after its loading dialog was cancelled. Expected rows are
 * read from that resource by column tid and index. assertOpens clicks a row and checks the article
 * id the app stores.
 */
package com.zs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.bjzshospital.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ListTest extends AppTestBase {
	private MainActivity main;
	private ListView list;

	@Test
	public void newsRowsShowTheColumnAndOpenTheirArticle() throws Exception {
		main = startMain();
		JSONObject first = row("14", 0);
		View row = firstRow(3, R.id.setting_list, R.id.imagetitle, 5);
		assertEquals(first.getString("title"), text(row, R.id.texttitle));
		assertEquals(first.getString("des"), text(row, R.id.textname));
		assertOpens(row, first);
	}

	@Test
	public void expertRowsShowTheColumnAndOpenTheirArticle() throws Exception {
		main = startMain();
		JSONObject first = row("18", 0);
		View row = firstRow(9, R.id.zszj_list, R.id.iv_zjtx, 5);
		// The expert name is title and shorttitle joined by two spaces, shown in both tv_zjname
		// and zs_list_zj.
		String name = first.getString("title") + "  " + first.getString("shorttitle");
		assertEquals(name, text(row, R.id.tv_zjname));
		assertEquals(name, text(row, R.id.zs_list_zj));
		assertEquals(first.getString("lcjy"), text(row, R.id.tv_zjlcjy));
		assertEquals(first.getString("shry"), text(row, R.id.tv_zjshry));
		assertEquals(first.getString("scly"), text(row, R.id.tv_zjscly));
		assertOpens(row, first);
	}

	@Test
	public void equipmentRowsShowTheColumnAndOpenTheirArticle() throws Exception {
		main = startMain();
		JSONObject first = row("2", 0);
		View row = firstRow(10, R.id.zssb_list, R.id.iv_zjtx_1, 4);
		assertEquals(first.getString("title"), text(row, R.id.tv_zjname_1));
		assertEquals(first.getString("keywords"), text(row, R.id.tv_jbjc));
		assertEquals(first.getString("des"), text(row, R.id.tv_sbjs));
		assertOpens(row, first);
	}

	@Test
	public void aPullRefreshesUntilTheListenerFinishes() {
		main = startMain();
		MainActivity.setTabSelection(3);
		View page = shown(main).getView();
		list = (ListView) page.findViewById(R.id.setting_list);
		View header = page.findViewById(R.id.pull_to_refresh_head);
		TextView description = (TextView) header.findViewById(R.id.description);
		TextView updated = (TextView) header.findViewById(R.id.updated_at);
		// Before any pull the header sits hidden above the list, its top at minus its own height.
		assertTrue(waitFor(() -> list.getChildCount() > 0 && header.getHeight() > 0));
		assertEquals(-header.getHeight(), header.getTop());
		assertEquals(main.getString(R.string.not_updated_yet), updated.getText().toString());

		// The drag moves 2h + 20 px from y 50; after the up event the header must show refreshing
		// with a visible progress bar, and after idle it sits fully shown at top 0.
		int h = header.getHeight();
		float y = 50;
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, y);
		touch(down, MotionEvent.ACTION_MOVE, y + h);
		touch(down, MotionEvent.ACTION_MOVE, y + 2 * h + 20);
		touch(down, MotionEvent.ACTION_UP, y + 2 * h + 20);
		assertEquals(main.getString(R.string.refreshing), description.getText().toString());
		assertEquals(View.VISIBLE, header.findViewById(R.id.progress_bar).getVisibility());
		idle();
		assertEquals(0, header.getTop());

		// The refresh ends by itself; the text and progress bar then reset, and after idle the
		// header hides again at -h.
		assertTrue(waitFor(() -> updated.getText().toString()
				.equals(main.getString(R.string.updated_just_now))));
		assertEquals(main.getString(R.string.pull_to_refresh), description.getText().toString());
		assertEquals(View.GONE, header.findViewById(R.id.progress_bar).getVisibility());
		idle();
		assertEquals(-h, header.getTop());
	}

	@Test
	public void theListShowsWhenItArrivesAfterTheLoadingDialogWasClosed() {
		main = startMain();
		List<Runnable> held = new ArrayList<>();
		// Holds each AsyncTask instead of running it, so the load can finish only after the dialog
		// is cancelled.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		MainActivity.setTabSelection(3);
		View page = shown(main).getView();
		View refreshable = page.findViewById(R.id.refreshable_view);
		// While loading, the refreshable view is invisible; cancelling the dialog before the held
		// tasks run checks that late data still fills five rows and shows the view.
		assertEquals(View.INVISIBLE, refreshable.getVisibility());
		ShadowDialog.getLatestDialog().cancel();
		held.forEach(Runnable::run);
		list = (ListView) page.findViewById(R.id.setting_list);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5));
		assertEquals(View.VISIBLE, refreshable.getVisibility());
	}

	/**
	 * Rereads the resource on each call and returns item i of the list under columns, then tid.
	 */
	static JSONObject row(String tid, int i) throws Exception {
		String json = new String(AppTestBase.class.getResourceAsStream("/stub/web/hospital.json")
				.readAllBytes(), StandardCharsets.UTF_8);
		return new JSONObject(json).getJSONObject("columns").getJSONObject(tid).getJSONArray("list")
				.getJSONObject(i);
	}

	/** Opens the tab, waits for the server's rows and returns the first row once its image is in. */
	private View firstRow(int tab, int listId, int imageId, int count) {
		MainActivity.setTabSelection(tab);
		list = (ListView) shown(main).getView().findViewById(listId);
		assertTrue(waitFor(() -> list.getAdapter() != null));
		assertEquals(count, list.getAdapter().getCount());
		// Builds row 0 directly from the adapter instead of relying on laid-out children.
		View row = list.getAdapter().getView(0, null, list);
		ImageView image = (ImageView) row.findViewById(imageId);
		assertTrue(waitFor(() -> image.getDrawable() instanceof TransitionDrawable));
		return row;
	}

	private void assertOpens(View row, JSONObject first) throws Exception {
		// Clicks position 0 with id 0; the app must show ArticleFragment and store that row's aid
		// as the article id.
		list.performItemClick(row, 0, 0);
		assertTrue(shown(main) instanceof ArticleFragment);
		assertEquals(first.getInt("aid"), app.getAit_aid());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Each event is at x 100 and the current time, and all share one down time so they form one
	 * gesture.
	 */
	private void touch(long down, int action, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}
}
