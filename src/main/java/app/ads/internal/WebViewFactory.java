/*
 * Holds every setting for one ad web view and builds a fresh one on each get. A new
 * WebViewClientImpl and WebViewContext are created around the stored context, then an
 * AdWebViewImpl from them plus all stored values, and that view is wrapped in an AdWebViewWrapper.
 * The wrapper, not the inner view, is what get returns and what both the chrome client and the web
 * view client are given.
 */
package app.ads.internal;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbbx;

public final class WebViewFactory implements ObjectSupplier {

    public final Context context;

    public final WebViewSpec adWebViewRef;

    public final String baseUrl;

    public final boolean javascriptEnabled;

    public final boolean inlineMode;
    public final AdSizeInfo adSize;
    public final AdSettings adConfig;
    public final zzbbx versionInfo;
    public final AdParams adParams;
    public final app.ads.client.core.OverlayOptions overlayOptions;
    public final app.ads.client.core.AdActionHandler adListener;
    public final TimeoutPolicy adTimeouts;
    public final RenderOptions renderOptions;
    public final boolean isRewarded;
    public final AdResponseConfig gmsgSink;
    public final AdRequestInfo resourceSink;

    @Override
    public final Object get() {
        // Fields are copied to locals that mirror them one to one before the view is built.
        Context context = this.context;
        WebViewSpec spec = adWebViewRef;
        String url = baseUrl;
        boolean jsEnabled = javascriptEnabled;
        boolean inline = inlineMode;
        AdSizeInfo size = adSize;
        AdSettings settings = adConfig;
        zzbbx version = versionInfo;
        AdParams params = adParams;
        app.ads.client.core.OverlayOptions overlay = overlayOptions;
        app.ads.client.core.AdActionHandler actionHandler = adListener;
        TimeoutPolicy timeouts = adTimeouts;
        RenderOptions options = renderOptions;
        boolean rewarded = isRewarded;
        AdResponseConfig responseConfig = gmsgSink;
        AdRequestInfo requestInfo = resourceSink;
        // Created before the view because the view takes it as a constructor argument.
        WebViewClientImpl client = new WebViewClientImpl();
        WebViewContext webViewContext = new WebViewContext(context);
        // The context wrapper and client come first in the argument list, followed by every stored
        // value in field order.
        AdWebViewImpl webView = new AdWebViewImpl(webViewContext, client, spec, url, jsEnabled, inline, size, settings, version, params, overlay, actionHandler, timeouts, options, rewarded, responseConfig, requestInfo);
        AdWebViewWrapper wrapper = new AdWebViewWrapper(webView);
        // The chrome client gets the wrapper rather than webView, so it holds the same object get
        // returns.
        webView.setWebChromeClient(new AdWebChromeClient(wrapper));
        // This needs the wrapper, so it can only run after the wrapper exists; the client also
        // receives the inline flag.
        client.attachWebView(wrapper, inline);
        return wrapper;
    }

    /**
     * Stores all sixteen arguments unchanged; nothing is built until get runs.
     */
    public WebViewFactory(Context context, WebViewSpec adWebViewRef, String baseUrl, boolean javascriptEnabled, boolean inlineMode, AdSizeInfo adSize, AdSettings adConfig, zzbbx versionInfo, AdParams adParams, app.ads.client.core.OverlayOptions overlayOptions, app.ads.client.core.AdActionHandler adListener, TimeoutPolicy adTimeouts, RenderOptions renderOptions, boolean isRewarded, AdResponseConfig gmsgSink, AdRequestInfo resourceSink) {
        this.context = context;
        this.adWebViewRef = adWebViewRef;
        this.baseUrl = baseUrl;
        this.javascriptEnabled = javascriptEnabled;
        this.inlineMode = inlineMode;
        this.adSize = adSize;
        this.adConfig = adConfig;
        this.versionInfo = versionInfo;
        this.adParams = adParams;
        this.overlayOptions = overlayOptions;
        this.adListener = adListener;
        this.adTimeouts = adTimeouts;
        this.renderOptions = renderOptions;
        this.isRewarded = isRewarded;
        this.gmsgSink = gmsgSink;
        this.resourceSink = resourceSink;
    }
}
