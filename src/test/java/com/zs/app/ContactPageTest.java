/*
 * Covers FragmentMose, opened from the ll_more tab: its dial, chat and route rows and its share
 * rows. openMore waits until the server's address is shown, so contact data is loaded before any
 * tap. Sharing apps are made present or absent by registering packages in Robolectric's package
 * manager, and results are read from started intents, toasts and alert dialogs. shareImage reads
 * the private mImgPath by reflection once it is set.
 */
package com.zs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendato.activity.RouteMapActivity;
import com.zendato.bjzshospital.R;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import third.QQToken;

public class ContactPageTest extends AppTestBase {
	/**
	 * Must match the address the stub server returns; the route test expects it URL-encoded at the
	 * end of the map search.
	 */
	private static final String ADDRESS = "示例市示例区样板路100号";
	private MainActivity main;
	private FragmentMose mose;

	private void openMore() {
		main = startMain();
		main.findViewById(R.id.ll_more).performClick();
		mose = (FragmentMose) shown(main);
		TextView address = (TextView) mose.getView().findViewById(R.id.address);
		assertTrue(waitFor(() -> ADDRESS.equals(address.getText().toString())));
	}

	/**
	 * Clicks and drains the main looper so the started intent, toast or dialog exists before the
	 * test reads it.
	 */
	private void tap(int id) {
		mose.getView().findViewById(id).performClick();
		idle();
	}

	private File shareImage() throws Exception {
		Field path = FragmentMose.class.getDeclaredField("mImgPath");
		path.setAccessible(true);
		assertTrue(waitFor(() -> {
			try {
				return path.get(mose) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}));
		return new File((String) path.get(mose));
	}

	/**
	 * Registers a package with only its name, so the app sees that package as installed.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void dialAndChatRowsUseTheServersContacts() {
		openMore();
		tap(R.id.zhongshan_ll);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:010-00000000"), dial.getData());

		tap(R.id.geren_ll);
		SWtongFragment chat = (SWtongFragment) shown(main);
		WebView web = (WebView) chat.getView().findViewById(R.id.webview);
		assertEquals("http://chat.clinic-portal.example/swt/chat.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void routeRowOpensTheMapWithOrWithoutASavedPosition() throws Exception {
		openMore();
		tap(R.id.jiuzhen_ll);
		Intent route = shadowOf(main).getNextStartedActivity();
		assertEquals(RouteMapActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(ADDRESS, route.getStringExtra("address"));
		String encoded = URLEncoder.encode(ADDRESS, "UTF-8");

		// With no saved position the loaded URL ends with the encoded address and has no comma, so
		// no coordinates are in it.
		String search = loadedRoute(route);
		assertTrue(search, search.endsWith(encoded));
		assertFalse(search, search.contains(","));

		// After a latitude and longitude are saved, a new map screen must put them as
		// latitude,longitude ahead of the encoded address.
		amap.map2d.LbsPreference.getInstance(app).saveLatitude("39.9042");
		amap.map2d.LbsPreference.getInstance(app).saveLongitude("116.4074");
		String withPosition = loadedRoute(route);
		assertTrue(withPosition, withPosition.contains("39.9042,116.4074"));
		assertTrue(withPosition, withPosition.endsWith(encoded));
	}

	/**
	 * Builds a fresh RouteMapActivity for each call, so each call reflects the position saved at
	 * that moment.
	 */
	private static String loadedRoute(Intent intent) {
		RouteMapActivity map = Robolectric.buildActivity(RouteMapActivity.class, intent).setup().get();
		return shadowOf((WebView) map.findViewById(R.id.map)).getLastLoadedUrl();
	}

	@Test
	public void weChatShareWithoutWeChatSaysItIsMissing() throws Exception {
		openMore();
		// Waits for the share image path first, so the tap comes after the page has prepared its
		// image.
		shareImage();
		tap(R.id.weixin_ll);
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qqZoneShareWithoutQqOffersTheDownload() {
		openMore();
		tap(R.id.qzone);
		assertEquals(app.getString(R.string.download_qq_tip),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The tap alone must leave the QQ token unbound.
		assertFalse(QQToken.getInstance(app).isBind(app));
	}

	@Test
	public void qqZoneShareLogsInFirstThenShares() {
		install("com.tencent.mobileqq");
		openMore();
		// With the package installed, the first tap only binds the token, with no dialog or
		// activity; the second tap shows the success toast and starts MainActivity.
		tap(R.id.qzone);
		assertTrue(QQToken.getInstance(app).isBind(app));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(main).getNextStartedActivity());

		tap(R.id.qzone);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weiboShareGoesToTheWeiboAppOnlyWhenInstalled() throws Exception {
		openMore();
		File image = shareImage();
		tap(R.id.weibo_ll);
		// Without the package nothing starts; once installed, the send intent targets it with the
		// shared image as stream and the app name followed by the app page as text.
		assertNull(shadowOf(main).getNextStartedActivity());

		install("com.sina.weibo");
		tap(R.id.weibo_ll);
		Intent send = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.sina.weibo", send.getPackage());
		assertEquals("image/*", send.getType());
		assertEquals(app.getString(R.string.app_name) + "http://hospital.example/app.php",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(image.length() > 0);
	}
}
