/*
 * Checks the menu pages opened by tab numbers 5 to 8, where each tapped image opens either
 * ArticleFragment with a given aid or a list fragment. tap selects the tab, waits for the page's
 * own background request, then clicks and returns whatever fragment is shown afterwards. The main
 * field holds the activity each test starts.
 */
package com.zs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.AsyncTask;

import com.zendato.bjzshospital.R;

import org.junit.Test;

public class MenuTest extends AppTestBase {
	private MainActivity main;

	@Test
	public void overviewOpensArticlesAndTheOverviewList() {
		main = startMain();
		assertArticle(5, R.id.tv_bjzs_1, 151);
		assertTrue(tap(5, R.id.tv_bjzs_6) instanceof FragmentHotdian);
		// The overview list opens with column tid "15".
		assertEquals("15", app.getTid());
	}

	@Test
	public void expertsOpenArticlesAndTheExpertList() {
		main = startMain();
		assertArticle(6, R.id.zj_1, 181);
		assertTrue(tap(6, R.id.zj_list) instanceof ZSZJ_List_Fragment);
	}

	@Test
	public void techniquesOpenTheirArticles() {
		main = startMain();
		assertArticle(7, R.id.tv_1, 121);
		assertArticle(7, R.id.tv_6, 126);
	}

	@Test
	public void equipmentOpensArticlesAndTheEquipmentList() {
		main = startMain();
		assertArticle(8, R.id.sb_1, 21);
		assertArticle(8, R.id.sb_4, 24);
		assertTrue(tap(8, R.id.list_sb_1) instanceof ZSSB_List_Fragment);
		assertTrue(tap(8, R.id.sb_mose) instanceof ZSSB_List_Fragment);
	}

	/**
	 * For example, tab 7 with R.id.tv_6 must open an article with aid 126.
	 */
	private void assertArticle(int tab, int id, int aid) {
		assertTrue(tap(tab, id) instanceof ArticleFragment);
		assertEquals(aid, app.getAit_aid());
	}

	/** Shows the menu tab, lets its aid request finish, then taps the image. */
	private Fragment tap(int tab, int id) {
		MainActivity.setTabSelection(tab);
		Fragment menu = shown(main);
		final boolean[] done = { false };
		// AsyncTasks run one after another, so this one ends after the menu's own request.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... v) {
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				done[0] = true;
			}
		}.execute();
		// Fails the test if the marker task has not posted within waitFor's limit; the click comes
		// only afterwards, so it acts on the page after its request has ended.
		assertTrue(waitFor(() -> done[0]));
		menu.getView().findViewById(id).performClick();
		return shown(main);
	}
}
