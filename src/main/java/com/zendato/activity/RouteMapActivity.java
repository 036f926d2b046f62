/*
 * Opens a WebView with JavaScript on and loads a map page for the "address" extra. The address is
 * URL-encoded first, and a missing extra becomes an empty query. LbsPreference's saved latitude
 * and longitude then pick the page: with both present it loads the route from that point, and with
 * either empty it loads the address search.
 */
package com.zendato.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;

import com.zendato.bjzshospital.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import amap.map2d.LbsPreference;
import third.LhWebViewClient;

/**
 * 就诊路线: a web map's route from the saved position to the clinic's address (Google Maps URLs);
 * without a saved position, a search for the address.
 */
public class RouteMapActivity extends Activity {
	private static final String ROUTE_URL = "https://www.google.com/maps/dir/?api=1&origin=%s,%s&destination=%s";
	private static final String SEARCH_URL = "https://www.google.com/maps/search/?api=1&query=%s";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		WebView map = (WebView) findViewById(R.id.map);
		map.getSettings().setJavaScriptEnabled(true);
		map.setWebViewClient(new LhWebViewClient());
		String address = getIntent().getStringExtra("address");
		try {
			// UTF-8 is a charset every Java platform must support, so this exception cannot really
			// occur; rethrowing it as an AssertionError marks that.
			address = URLEncoder.encode(address == null ? "" : address, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
		LbsPreference lbs = LbsPreference.getInstance(this);
		String lat = lbs.getLatitude();
		String lng = lbs.getLongitude();
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			map.loadUrl(String.format(SEARCH_URL, address));
		} else {
			map.loadUrl(String.format(ROUTE_URL, lat, lng, address));
		}
	}
}
