/*
 * Sets a fade-in/fade-out pair as the activity's pending screen transition.
 */
package ui;

import android.app.Activity;

import com.zendato.bjzshospital.R;

public class AnimationUtil {

	public static void finishActivityAnimation(Activity activity) {
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
