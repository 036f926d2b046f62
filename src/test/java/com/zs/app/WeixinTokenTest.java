/*
 * Tests WeixinToken against its "weixin" preferences and the JSON answers handled by parserToken,
 * which is private and called by reflection. save writes last_time and expires_in, then
 * initPreferences reloads them so isRefreshToken sees the new values. A good token answer binds
 * the token, stores the refresh token and then requests the user info over HTTPS. The events list
 * from listen receives 2 on binding, then the BaseToken, or null when an answer or request fails.
 */
package com.zs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Method;
import java.net.URI;

import org.junit.Test;

import third.BaseToken;
import third.WeixinToken;

public class WeixinTokenTest extends AppTestBase {

	@Test
	public void refreshesOnlyWhileTheSavedLoginLasts() {
		WeixinToken wx = WeixinToken.getInstance(app);
		long now = System.currentTimeMillis() / 1000;
		assertFalse(wx.isRefreshToken());
		// The cases as the assertions fix them: nothing saved, no refresh; saved 100 s ago with
		// 10000, refresh; 20000 s ago with 7200, refresh; 20000 s ago with 10000, no refresh.
		save(now - 100, 10000);
		assertTrue(wx.isRefreshToken());
		save(now - 20000, 7200);
		assertTrue(wx.isRefreshToken());
		save(now - 20000, 10000);
		assertFalse(wx.isRefreshToken());
	}

	@Test
	public void tokenAnswerBindsSavesAndAsksForTheUser() throws Exception {
		HttpsRecorder https = new HttpsRecorder();
		try {
			WeixinToken wx = WeixinToken.getInstance(app);
			listen();
			parse(wx, "{\"access_token\":\"AT\",\"expires_in\":7200,\"refresh_token\":\"RT\","
					+ "\"openid\":\"OID\",\"scope\":\"snsapi_userinfo\"}");
			assertTrue(wx.isBind(app));
			assertEquals(2, events.get(0));
			assertEquals("RT", prefs().getString("refresh_token", null));
			assertTrue(wx.isRefreshToken());
			assertTrue(waitFor(() -> events.size() == 2));
			URI uri = https.uris.get(0);
			assertEquals("/sns/userinfo", uri.getPath());
			assertEquals("access_token=AT&openid=OID", uri.getQuery());
			BaseToken base = (BaseToken) events.get(1);
			assertEquals("AT", base.token);
			assertEquals("OID", base.userid);
			// expTime holds an absolute time: modifyTime plus the 7200 from expires_in.
			assertEquals(base.modifyTime + 7200, base.expTime);

			prefs().edit().clear().commit();
			// With isSync set, a second answer still reports 2, but it writes nothing to
			// preferences and sends no user info request, so the URI count stays 1.
			wx.isSync = true;
			parse(wx, "{\"access_token\":\"AT2\",\"expires_in\":7200}");
			assertEquals(2, events.get(2));
			assertFalse(prefs().contains("access_token"));
			assertEquals(1, https.uris.size());
		} finally {
			https.remove();
		}
	}

	@Test
	public void answerWithoutATokenReportsNone() throws Exception {
		WeixinToken wx = WeixinToken.getInstance(app);
		listen();
		// An empty token, an error object and non-JSON text each report null once, three events in
		// all, and leave the token unbound.
		parse(wx, "{\"access_token\":\"\"}");
		parse(wx, "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
		parse(wx, "<html>");
		assertEquals(3, events.size());
		for (Object e : events) {
			assertNull(e);
		}
		assertFalse(wx.isBind(app));
	}

	@Test
	public void aFailedTokenOrRefreshRequestReportsNone() throws Exception {
		HttpsRecorder https = new HttpsRecorder();
		try {
			WeixinToken wx = WeixinToken.getInstance(app);
			listen();
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.code = "CODE";
			// Both requests go through the recorder and each reports one null; polling on
			// events.size waits for each asynchronous request in turn.
			wx.requestNewestToken(resp);
			assertTrue(waitFor(() -> events.size() == 1));
			assertEquals("/sns/oauth2/access_token", https.uris.get(0).getPath());
			wx.requestRefreshToken();
			assertTrue(waitFor(() -> events.size() == 2));
			assertEquals("/sns/oauth2/refresh_token", https.uris.get(1).getPath());
			assertNull(events.get(0));
			assertNull(events.get(1));
		} finally {
			https.remove();
		}
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("weixin", Context.MODE_PRIVATE);
	}

	private void save(long lastTime, long expiresIn) {
		prefs().edit().putLong("last_time", lastTime).putLong("expires_in", expiresIn).commit();
		WeixinToken.getInstance(app).initPreferences();
	}

	private static void parse(WeixinToken wx, String json) throws Exception {
		// getDeclaredMethod finds the private parserToken, and setAccessible lets invoke call it;
		// anything parserToken throws reaches the test wrapped in InvocationTargetException.
		Method m = WeixinToken.class.getDeclaredMethod("parserToken", String.class);
		m.setAccessible(true);
		m.invoke(wx, json);
	}
}
