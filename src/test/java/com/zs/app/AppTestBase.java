package com.zs.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.web.HospitalWebServer;

import third.BaseToken;
import third.ThirdAuthEnvent;

/**
 * Each test is a fresh start of the app, with the stub web server reached through the proxy
 * setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
	protected static HospitalWebServer server;
	protected MyApplication app;
	/** What the third-party sign-ins report, once listen() is called: tokens, sync types, "cancel". */
	protected final List<Object> events = new ArrayList<>();

	@BeforeClass
	public static void startServer() {
		server = HospitalWebServer.start();
		server.useAsHttpProxy();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The app keeps its screen and singletons in statics for the life of its process. */
	@Before
	public void newProcess() throws Exception {
		for (Class<?> c : new Class<?>[] { MainActivity.class, cache.CommonDao.class,
				amap.map2d.LbsPreference.class, image.ImagePool.class, disk.FileManager.class,
				third.ThirdAuthEnvent.class, third.Weixin.class, third.QQToken.class,
				third.WeixinToken.class, third.SinaToken.class, third.QQAuthManager.class }) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.getType() == String.class) {
					continue;
				}
				f.setAccessible(true);
				if (f.getType() == boolean.class || f.getType() == Boolean.class) {
					f.set(null, false);
				} else if (!f.getType().isPrimitive()) {
					f.set(null, null);
				}
			}
		}
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper while the app's background work goes on, until the condition holds. */
	protected static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return condition.getAsBoolean();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Points the app's HTTP at a closed port until server.useAsHttpProxy() is called again. */
	protected static void proxyToClosedPort() throws Exception {
		try (ServerSocket probe = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(probe.getLocalPort()));
		}
	}

	protected MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	/** The fragment MainActivity shows now: the last one added and not hidden. */
	protected static Fragment shown(Activity activity) {
		List<Fragment> visible = visible(activity);
		return visible.isEmpty() ? null : visible.get(visible.size() - 1);
	}

	/** Every fragment of the activity that is added and not hidden, in the manager's order. */
	@SuppressWarnings("deprecation")
	protected static List<Fragment> visible(Activity activity) {
		idle();
		List<Fragment> visible = new ArrayList<>();
		for (Fragment f : activity.getFragmentManager().getFragments()) {
			if (f.isAdded() && !f.isHidden()) {
				visible.add(f);
			}
		}
		return visible;
	}

	protected void listen() {
		ThirdAuthEnvent.getInstance().addListener(new ThirdAuthEnvent.ThirdAuthListener() {
			@Override
			public void onTokenCallBack(BaseToken token) {
				events.add(token);
			}

			@Override
			public void onSyncAunthor(int type) {
				events.add(type);
			}

			@Override
			public void onCancelAuth() {
				events.add("cancel");
			}
		});
	}
}
