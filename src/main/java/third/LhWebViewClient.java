/*
 * Cancels the load whenever the WebView reports an SSL certificate error, so a page with an
 * invalid certificate is never shown.
 */
package third;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SSL证书校验失败时取消加载的WebViewClient
 *
 */

public class LhWebViewClient extends WebViewClient {
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        //证书无效时不继续加载
        handler.cancel();
    }
}
