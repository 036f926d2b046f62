/*
 * Calls LhWebViewClient.onReceivedSslError with an untrusted-certificate error and a handler that
 * records each call, and expects exactly one cancel and no proceed.
 */
package com.zs.app;

import static org.junit.Assert.assertEquals;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import org.junit.Test;

import third.LhWebViewClient;

public class LhWebViewClientTest extends AppTestBase {

	@Test
	public void certificateErrorCancelsTheLoad() {
		final StringBuilder calls = new StringBuilder();
		// Records calls in order, so any proceed or a second cancel changes the string.
		SslErrorHandler handler = new SslErrorHandler() {
			@Override
			public void cancel() {
				calls.append("cancel ");
			}

			@Override
			public void proceed() {
				calls.append("proceed ");
			}
		};
		new LhWebViewClient().onReceivedSslError(new WebView(app), handler,
				new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://www.hospital.example/"));
		assertEquals("cancel ", calls.toString());
	}
}
