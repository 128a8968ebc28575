/*
 * Passes a gmsg URI to the web view's AdWebViewClient, looked up on each call; if none is attached
 * it only logs a message and the URI goes nowhere.
 */
package app.ads.internal;

import android.net.Uri;

final public class UriGmsgHandler implements UriHandler {

    public final AdWebView webView;

    public UriGmsgHandler(AdWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void handleUri(Uri uri) {
        AdWebViewClient client = webView.getAdWebViewClient();
        if (client == null) {
            AdLog.log("Unable to pass GMSG, no AdWebViewClient for AdWebView!");
        } else {
            client.processGmsg(uri);
        }
    }
}
