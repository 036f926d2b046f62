/*
 * Shows a web page whose address comes from the application object, with JavaScript enabled.
 */
package com.zs.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zendato.bjzshospital.R;

public class SWtongFragment extends Fragment {
	/**
	 * Static, so all instances share it, and each onCreateView reassigns it.
	 */
	private static MyApplication app;
	private WebView webview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		app = (MyApplication) this.getActivity().getApplication();
		View messageLayout = inflater.inflate(R.layout.swtong_fragment, container, false);
		webview = (WebView) messageLayout.findViewById(R.id.webview);
		webview.loadUrl(app.getSW_URL());
		webview.getSettings().setJavaScriptEnabled(true);
		return messageLayout;
	}
	
}
