// Stand-in for the Flutter web view client: records the requests handed to it.
package io.flutter.plugins.webviewflutter;

import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClientProxyApi {
    public static class WebViewClientImpl {
        public Object[] recorded;

        public static void e(WebViewClientImpl client, WebView view, WebResourceRequest request) {
            client.recorded = new Object[] {view, request};
        }

        public static void s(WebViewClientImpl client, WebView view, ClientCertRequest request) {
            client.recorded = new Object[] {view, request};
        }
    }
}
