/*
 * Builds MoreSettings on its own and checks that its list adapter holds exactly two rows. The row
 * titles, built through getView with no recycled view, must read "aaaaa" and "ccccc" in that
 * order.
 */
package com.zs.app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.activity.MoreSettings;
import com.zendato.bjzshospital.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreSettingsTest extends AppTestBase {

	@Test
	public void showsItsTwoRows() {
		MoreSettings settings = Robolectric.buildActivity(MoreSettings.class).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.setting_list);
		ListAdapter adapter = list.getAdapter();
		// An extra or missing row fails here, before any title is compared by index.
		assertEquals(2, adapter.getCount());
		String[] titles = { "aaaaa", "ccccc" };
		for (int i = 0; i < titles.length; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.texttitle)).getText().toString());
		}
	}
}
