/*
 * Runs a scripted start of the app inside one Robolectric test rather than checking it, with
 * waitFor pumping the main looper between steps. Everything after the server starts sits in try,
 * so the server stops even if a step throws. Native graphics mode and the fixed 360x640 dp xhdpi
 * qualifiers give the decor view a real size and real pixels for the screenshot.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendato.bjzshospital.R;
import com.zs.app.PreparePageActivity;

import image.GuidePagerAdapter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.web.HospitalWebServer;

/**
 * The app's start under Robolectric, its host here: starts the stub web server, points the app's
 * HTTP at it, launches PreparePageActivity, taps through the guide into MainActivity, prints the
 * main screen's texts and saves a screenshot to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		HospitalWebServer server = HospitalWebServer.start();
		server.useAsHttpProxy();
		try {
			Activity prepare = Robolectric.buildActivity(PreparePageActivity.class).setup().get();
			final ViewPager pager = (ViewPager) prepare.findViewById(R.id.viewpager_prepare);
			// The guide's adapter is set after background work, so this pumps the looper until it
			// exists or the wait runs out.
			waitFor(() -> pager.getAdapter() != null);
			GuidePagerAdapter guide = (GuidePagerAdapter) pager.getAdapter();
			// Clicking the last guide page is what starts the next activity.
			guide.getViewList().get(guide.getCount() - 1).performClick();

			Intent next = shadowOf(prepare).getNextStartedActivity();
			// The class is taken from the started intent, and the intent is passed on so the new
			// activity sees its data and extras.
			final Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			// A condition that is never met runs all 60 rounds: about 3 s of real sleeping plus 6
			// s of idled looper time, so replies can arrive before the texts are read.
			waitFor(() -> false);
			View root = main.getWindow().getDecorView();
			System.out.println("Main screen:");
			printTexts(root);

			// The bitmap takes the decor view's laid-out size; ARGB_8888 keeps full colour with
			// alpha.
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File png = new File("target/main-screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality value has no effect on the output.
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	interface Condition {
		boolean met();
	}

	/** Runs the main looper and lets the app's background work finish, for at most three seconds. */
	private static void waitFor(Condition condition) throws InterruptedException {
		// The condition is checked before each round, so one already met returns at once.
		// Otherwise there are at most 60 rounds, each a 50 ms sleep for background threads and 100
		// ms of main-looper time.
		for (int i = 0; i < 60 && !condition.met(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
	}

	private static void printTexts(View view) {
		// Skips invisible or gone views together with their children, so only what the screen
		// shows is printed; empty texts are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
