/*
 * Checks that MainActivity.setTabSelection with a tab and an article id shows the matching article
 * fragment whose web view loads that article's page, and that the activity article's chat link
 * opens the chat fragment.
 */
package com.zs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.webkit.WebView;

import com.zendato.bjzshospital.R;

import org.junit.Test;

public class ArticleTest extends AppTestBase {
	/**
	 * The article id is appended, so id 143 gives the prefix followed by 143.
	 */
	private static final String VIEW = "http://app.example/plus/view.php?aid=";

	@Test
	public void articleLoadsItsPage() {
		MainActivity main = startMain();
		MainActivity.setTabSelection(0, 143);
		Fragment article = shown(main);
		assertTrue(article instanceof ArticleFragment);
		assertEquals(VIEW + 143, loaded(article, R.id.content));
	}

	@Test
	public void activityArticleLoadsItsPageAndItsLinkOpensTheChat() {
		MainActivity main = startMain();
		MainActivity.setTabSelection(2, 122);
		Fragment article = shown(main);
		assertTrue(article instanceof ArticleActivityFragment);
		assertEquals(VIEW + 122, loaded(article, R.id.content));

		article.getView().findViewById(R.id.tv_swt).performClick();
		Fragment chat = shown(main);
		assertTrue(chat instanceof SWtongFragment);
		assertEquals("http://bft.zoosnet.net/LR/Chatpre.aspx?id=YOUR_CHAT_ID&r=app&p=app",
				loaded(chat, R.id.webview));
	}

	/**
	 * Reads the last URL passed to the web view, as recorded by its Robolectric shadow.
	 */
	private static String loaded(Fragment fragment, int webViewId) {
		return shadowOf((WebView) fragment.getView().findViewById(webViewId)).getLastLoadedUrl();
	}
}
