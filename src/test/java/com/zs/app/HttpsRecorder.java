/*
 * Installs itself as the JVM's default ProxySelector when constructed, and only remove puts the
 * previous one back. Non-https URIs go to the previous selector; https ones are added to the
 * thread-safe uris list and sent to an HTTP proxy on a port nothing listens on.
 */
package com.zs.app;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records each https URI the app opens and sends it to a closed local port, so none leaves the machine. */
final class HttpsRecorder extends ProxySelector {
	final List<URI> uris = new CopyOnWriteArrayList<>();
	private final ProxySelector before = ProxySelector.getDefault();
	private final InetSocketAddress closed;

	HttpsRecorder() throws IOException {
		InetAddress local = InetAddress.getLoopbackAddress();
		// Binding port 0 picks a free port, and closing the socket right away leaves nothing
		// listening there.
		try (ServerSocket s = new ServerSocket(0, 1, local)) {
			closed = new InetSocketAddress(local, s.getLocalPort());
		}
		ProxySelector.setDefault(this);
	}

	void remove() {
		ProxySelector.setDefault(before);
	}

	@Override
	public List<Proxy> select(URI uri) {
		if (!"https".equals(uri.getScheme())) {
			return before.select(uri);
		}
		uris.add(uri);
		return Collections.singletonList(new Proxy(Proxy.Type.HTTP, closed));
	}

	@Override
	public void connectFailed(URI uri, SocketAddress sa, IOException e) {
	}
}
