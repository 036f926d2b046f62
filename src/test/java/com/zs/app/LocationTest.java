/*
 * Checks how the app turns a location fix and city names into stored preferences and city-change
 * broadcasts. The first test replaces Geocoder with a shadow that always answers with one address.
 * It feeds a network fix through Robolectric's LocationManager shadow, lets the main looper run,
 * then reads latitude, longitude, province, city and district back from LbsPreference. The second
 * test calls LbsPreference.saveCity directly, and cityChanges counts the matching broadcasts among
 * all those the application has sent.
 */
package com.zs.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import amap.map2d.LbsPreference;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class LocationTest extends AppTestBase {

	/** Robolectric's ShadowGeocoder keeps its answer per instance; the stand-in makes its own Geocoder. */
	@Implements(Geocoder.class)
	public static class BeijingGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("北京市");
			address.setLocality("北京市");
			address.setSubLocality("海淀区");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = BeijingGeocoder.class)
	public void networkFixIsStoredWithoutTheCitySuffix() {
		startMain();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.98);
		fix.setLongitude(116.31);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();

		LbsPreference prefs = LbsPreference.getInstance(app);
		assertEquals("39.98", prefs.getLatitude());
		assertEquals("116.31", prefs.getLongitude());
		// The geocoder answered "北京市", but the stored province and city lack the trailing 市, while
		// the district keeps its suffix.
		assertEquals("北京", prefs.getProvince());
		assertEquals("北京", prefs.getCity());
		assertEquals("海淀区", prefs.getDistrict());
		assertEquals(0, cityChanges());
	}

	@Test
	public void onlyTheFirstChangeToAnotherCityIsBroadcast() {
		LbsPreference prefs = LbsPreference.getInstance(app);
		// Trace of the calls below: "北京" and "北京市" match the last city once the suffix is ignored,
		// and "天津市" matches the selected city. None of them broadcasts, yet the last city is still
		// updated to "天津市". "上海" differs from both, so it broadcasts once and is stored as last
		// city with the suffix added. "广州" is another change, but the count stays 1.
		prefs.saveCityLast("北京市");
		prefs.saveSelectCity("天津");

		prefs.saveCity("北京");
		prefs.saveCity("北京市");
		prefs.saveCity("天津市");
		assertEquals(0, cityChanges());
		assertEquals("天津市", prefs.getCityLast());

		prefs.saveCity("上海");
		assertEquals(1, cityChanges());
		assertEquals("上海", prefs.getCity());
		assertEquals("上海市", prefs.getCityLast());

		prefs.saveCity("广州");
		assertEquals(1, cityChanges());
	}

	private int cityChanges() {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.lehuo.action.citychanged".equals(i.getAction())) {
				n++;
			}
		}
		return n;
	}
}
