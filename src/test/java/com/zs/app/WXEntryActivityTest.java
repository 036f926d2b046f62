/*
 * Tests WXEntryActivity's reply handling. Share replies map each error code to a toast and finish
 * the activity. An auth reply sends its code in an HTTPS token request, and a view intent with the
 * bjzs scheme opens PreparePageActivity. HttpsRecorder's uris list holds the requested URIs, and
 * it is removed in finally so the tests that follow run without it.
 */
package com.zs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zendato.wxapi.WXEntryActivity;

import java.net.URI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import third.WeixinToken;

public class WXEntryActivityTest extends AppTestBase {

	@Test
	public void shareResponsesToastTheirResultAndFinish() {
		// codes and toasts are parallel arrays; a new activity is built per code because each
		// reply finishes it.
		int[] codes = { BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL,
				BaseResp.ErrCode.ERR_AUTH_DENIED };
		String[] toasts = { "分享成功", "分享已取消", "分享失败" };
		for (int i = 0; i < codes.length; i++) {
			WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = codes[i];
			entry.onResp(resp);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertTrue(entry.isFinishing());
		}
	}

	@Test
	public void authResponseAsksForTheTokenWithItsCode() throws Exception {
		HttpsRecorder https = new HttpsRecorder();
		try {
			WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.code = "abc";
			entry.onResp(resp);
			assertTrue(entry.isFinishing());
			// The log line starting with status=0 marks that the token request has run; only then
			// are the recorded URI and the binding checked.
			assertTrue(waitFor(() -> ShadowLog.getLogsForTag("WeixinToken").stream()
					.anyMatch(l -> l.msg.startsWith("requestNewestToken status=0"))));
			URI uri = https.uris.get(0);
			assertEquals("api.weixin.qq.com", uri.getHost());
			assertEquals("/sns/oauth2/access_token", uri.getPath());
			// Wrapping the query in & lets one contains check find code=abc at the start, middle
			// or end, without matching, for example, xcode=abc or code=abcd.
			assertTrue(uri.getQuery(), ("&" + uri.getQuery() + "&").contains("&code=abc&"));
			assertFalse(WeixinToken.getInstance(app).isBind(app));
		} finally {
			https.remove();
		}
	}

	@Test
	public void bjzsLinkOpensTheAppsLaunchScreen() {
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("bjzs://open"))).create().get();
		Intent launch = shadowOf(entry).getNextStartedActivity();
		assertEquals(PreparePageActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(entry.isFinishing());
	}
}
