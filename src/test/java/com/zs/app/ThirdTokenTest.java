/*
 * Checks third-party tokens. QQToken login is tested with QQ installed, along with the sex it
 * records from the profile and that it reports unbound once the package is gone. BaseToken.isBind
 * is tested against the token text and expiry. listen and events come from the base test class and
 * collect what the token listeners report.
 */
package com.zs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import third.BaseToken;
import third.QQAuthManager;
import third.QQToken;
import third.WeixinToken;

public class ThirdTokenTest extends AppTestBase {

	@Test
	public void qqLoginBindsTheTokenWhileQQIsInstalled() throws Exception {
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		qq.applicationInfo = new ApplicationInfo();
		qq.applicationInfo.packageName = qq.packageName;
		shadowOf(app.getPackageManager()).installPackage(qq);
		listen();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		QQToken token = QQToken.getInstance(activity);
		long before = System.currentTimeMillis() / 1000;
		token.login(activity, true);
		// A successful login reports the token object itself as the first event.
		assertSame(token, events.get(0));
		assertEquals(QQAuthManager.getInstance(app).getQQAuth().getQQToken().getOpenId(), token.userid);
		assertTrue(token.modifyTime >= before && token.modifyTime <= System.currentTimeMillis() / 1000);
		// 7776000 seconds is 90 days (7776000 / 86400).
		assertEquals(7776000, token.expTime);
		assertTrue(token.isBind(activity));

		assertEquals(2, token.userSex);

		// A login with false reports 0 instead of the token.
		token.login(activity, false);
		assertEquals(0, events.get(1));

		QQAuthManager manager = QQAuthManager.getInstance(app);
		// Replaces the private mUserInfo with a UserInfo whose getUserInfo answers at once with
		// the given gender: "男" must give userSex 1 and "女" 2, the same 2 seen with the default
		// profile.
		Field profile = QQAuthManager.class.getDeclaredField("mUserInfo");
		profile.setAccessible(true);
		for (String gender : new String[] { "男", "女" }) {
			profile.set(manager, new UserInfo(app, manager.getQQAuth().getQQToken()) {
				@Override
				public void getUserInfo(IUiListener listener) {
					listener.onComplete(new JSONObject(Map.of("nickname", "n", "gender", gender)));
				}
			});
			token.login(activity, true);
			assertEquals(gender.equals("男") ? 1 : 2, token.userSex);
		}

		shadowOf(app.getPackageManager()).deletePackage(qq.packageName);
		assertFalse(QQToken.getInstance(activity).isBind(activity));
	}

	@Test
	public void tokenIsBoundUntilItsTimeRunsOut() {
		BaseToken token = WeixinToken.getInstance(app);
		long now = System.currentTimeMillis() / 1000;
		token.token = "t";
		// Trace: expTime 60 with modifyTime now is bound; an hour back, 3600 exceeds 60, so it is
		// unbound; an empty token is unbound even with a fresh time. bind runs after each change
		// so isBind sees the new values.
		token.expTime = 60;
		token.modifyTime = now;
		token.bind(app);
		assertTrue(token.isBind(app));
		token.modifyTime = now - 3600;
		token.bind(app);
		assertFalse(token.isBind(app));
		token.token = "";
		token.modifyTime = now;
		token.bind(app);
		assertFalse(token.isBind(app));
	}
}
