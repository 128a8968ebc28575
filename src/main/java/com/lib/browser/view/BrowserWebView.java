/*
 * Wraps an inner PWebView in a FrameLayout and can lay a BrowserSubView over it; while a subview
 * is attached, reload, pause, resume and back navigation go to the subview instead of the web
 * view. Chrome and client events are forwarded to the two client objects. A BridgeHelper is shared
 * with the web view client, and JavaScript bridge handlers are registered through it. initWebView
 * installs the clients and enables JavaScript, resetWebView undoes this, and destroyWebView tears
 * the web view down. URLs are loaded through a pluggable UrlLoader, and the removal overrides keep
 * the inner web view from being taken out of the layout.
 */
package com.lib.browser.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.app.browser.client.BrowserChromeClient;
import com.app.browser.client.BrowserWebViewClient;
import com.app.browser.client.ChromeEvent;
import com.app.browser.client.ClientEvent;
import com.app.browser.client.DefaultUrlLoader;
import com.app.browser.subview.BrowserSubView;
import com.app.browser.subview.UrlLoader;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeHelper;
import com.github.lzyzsd.jsbridge.IWebView;

import core.logging.library.android.util.AppLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class BrowserWebView extends FrameLayout implements IWebView {

    /**
     * Added as the first child in the constructor, so it sits at index 0 beneath any subview; the
     * removal overrides below refuse to take it out.
     */
    public final PWebView webView;
    public final DefaultUrlLoader defaultUrlLoader;
    public final BrowserWebViewClient webViewClient;
    public final BrowserChromeClient chromeClient;

    /**
     * Held so resetWebView can dismiss a showing custom view; it is stored through setCallback.
     */
    public WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Remembered by setDefaultUserAgent so applyDefaultUserAgent can restore it after setUserAgent
     * has replaced it.
     */
    public String defaultUserAgent;

    /**
     * When this is null, loadUrl falls back to defaultUrlLoader.
     */
    public UrlLoader urlLoader;

    /**
     * Non-null only while a subview is attached; hasSubView and the routing in reload, pause,
     * resume and goBack all test it.
     */
    public BrowserSubView subView;

    public Function1<? super Boolean, Unit> subViewAttachListener;

    /**
     * Set true at the end of initWebView and false at the end of resetWebView.
     */
    public boolean inited;

    public BrowserWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrowserWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        webView = new PWebView(context);
        addView(webView);
        defaultUrlLoader = new DefaultUrlLoader(context);

        chromeClient = new BrowserChromeClient();
        webViewClient = new BrowserWebViewClient();
        // This works because Java runs field initializers such as bridgeHelperDelegate before the
        // constructor body. The same helper is then handed to the web view client.
        setBridgeHelper(new BridgeHelper(this));
        webViewClient.setBridgeHelper(getBridgeHelper());
    }

    public final void setUrlLoader(UrlLoader urlLoader) {
        this.urlLoader = urlLoader;
    }

    public void sendChromeEvent(ChromeEvent event) {
        chromeClient.onEvent(event);
    }

    public void sendClientEvent(ClientEvent event) {
        webViewClient.onEvent(event);
    }

    public void dispatchClientEvent(ClientEvent event) {
        webViewClient.dispatchEvent(event);
    }

    /**
     * Adds the view as a later child, on top of webView. An already attached subview is not
     * detached here; setSubView does that first.
     */
    public final void attachSubView(BrowserSubView view) {
        subView = view;
        addView(view.getView());
        view.onAttach(this);
        if (subViewAttachListener != null) {
            subViewAttachListener.invoke(true);
        }
    }

    /**
     * Requires an attached subview, because subView is used without a null check; setSubView calls
     * this only when one exists.
     */
    public final void detachSubView() {
        subView.onDetach(this);
        removeView(subView.getView());
        subView = null;
        if (subViewAttachListener != null) {
            subViewAttachListener.invoke(false);
        }
    }

    public final boolean hasSubView() {
        return subView != null;
    }

    /**
     * Applies the agent at once and also keeps it as the one applyDefaultUserAgent restores.
     */
    public final void setDefaultUserAgent(String userAgent) {

        defaultUserAgent = userAgent;
        final WebSettings settings = webView.getSettings();
        settings.setUserAgentString(userAgent);
    }

    /**
     * Leaves defaultUserAgent unchanged, so applyDefaultUserAgent can undo this.
     */
    public final void setUserAgent(String userAgent) {
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(userAgent);
    }

    public final void applyDefaultUserAgent() {
        final WebSettings settings = webView.getSettings();
        settings.setUserAgentString(defaultUserAgent);
    }

    public void reloadWebView() {
        AppLogger.log("VaultWebView", "reload");
        if (subView != null) {
            subView.reload();
        } else {
            webView.reload();
        }
    }

    public void pauseWebView() {
        AppLogger.log("VaultWebView", "onPause");
        if (subView != null) {
            subView.onPause();
        } else {
            webView.onPause();
        }
    }

    public void resumeWebView() {
        AppLogger.log("VaultWebView", "resume");
        if (subView != null) {
            subView.onResume();
        } else {
            webView.onResume();
        }
    }

    public final boolean getInited() {
        return inited;
    }

    public final void setInited(boolean flag) {
        inited = flag;
    }

    public final BrowserSubView getSubView() {
        return subView;
    }

    /**
     * Detaches the current subview before attaching the new one, so the listener sees false and
     * then true. Passing null only detaches.
     */
    public final void setSubView(BrowserSubView subView) {
        if (this.subView != null) {
            detachSubView();
        }
        if (subView != null) {
            attachSubView(subView);
        }
    }

    public final WebChromeClient.CustomViewCallback getCallback() {
        return customViewCallback;
    }

    public final void setCallback(WebChromeClient.CustomViewCallback callback) {
        customViewCallback = callback;
    }

    public final void setSubViewAttachListener(Function1<? super Boolean, Unit> listener) {
        subViewAttachListener = listener;
    }

    public final void logWebViewId() {
        AppLogger.log("VaultWebView", "webview " +
                (webView != null ? webView.hashCode() : null));
    }

    /**
     * Resets both clients, installs them and enables JavaScript. If the chrome client still
     * reports a load in progress, the page is reloaded.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        AppLogger.log("VaultWebView", "init webview=" + webView.hashCode());
        chromeClient.reset();
        webViewClient.reset();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        if (chromeClient.isLoading()) {
            webView.reload();
        }
        inited = true;
    }

    /**
     * Reverses initWebView. Any custom view is dismissed first, and the callback is cleared so it
     * is not dismissed twice. A running load is stopped, checked before the clients are reset.
     * Then the chrome client is detached, a plain WebViewClient is swapped in and JavaScript is
     * turned off.
     */
    public final void resetWebView() {
        AppLogger.log("VaultWebView", "unit webview=" + webView.hashCode());
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        if (chromeClient.isLoading()) {
            webView.stopLoading();
        }
        chromeClient.reset();
        webViewClient.reset();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(false);

        inited = false;
    }

    /**
     * Goes back inside the subview only when the subview has history; otherwise webView goes back,
     * even while a subview is attached.
     */
    public void goBack() {
        if (subView != null && subView.canGoBack()) {
            subView.goBack();
        } else {
            webView.goBack();
        }
    }

    public void goForward() {
        webView.goForward();
    }

    public boolean canGoBack() {
        // True if either the subview or webView has back history, matching the choice goBack
        // makes.
        return subView != null && subView.canGoBack() || webView.canGoBack();
    }

    public boolean canGoForward() {
        // Always false while a subview is attached, because goForward only acts on webView.
        return subView == null && webView.canGoForward();
    }

    public final String getUrl() {
        String cUrl = webView.getUrl();
        // Falls back to PWebView's getCurUrl when getUrl returns null or an empty string.
        return TextUtils.isEmpty(cUrl) ? webView.getCurUrl() : cUrl;
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return webView.isNestedScrollingEnabled();
    }

    public final WebView getWebView() {
        return webView;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        webView.setNestedScrollingEnabled(enabled);
    }

    /**
     * Kotlin property metadata for bridgeHelper, passed to the notNull delegate. Index 0 is its
     * only entry.
     */
    public static final KProperty[] kProperties = {
            Reflection.mutableProperty1(
                    new MutablePropertyReference1Impl(
                            Reflection.getOrCreateKotlinClass(BrowserWebView.class),
                            "bridgeHelper",
                            "getBridgeHelper()Lcom/github/lzyzsd/jsbridge/BridgeHelper;"
                    )
            )
    };

    /**
     * A Kotlin notNull delegate throws IllegalStateException if it is read before any value is
     * set; the constructor sets it.
     */
    public final ReadWriteProperty bridgeHelperDelegate = Delegates.INSTANCE.notNull();

    public final BridgeHelper getBridgeHelper() {
        return (BridgeHelper) bridgeHelperDelegate.getValue(this, kProperties[0]);
    }

    public final void setBridgeHelper(BridgeHelper bridgeHelper) {
        bridgeHelperDelegate.setValue(this, kProperties[0], bridgeHelper);
    }

    public final void resetBridge() {
        getBridgeHelper().reset();
    }

    public void callBridgeHandler(String method, BridgeHandler handler) {
        getBridgeHelper().registerHandler(method, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        getBridgeHelper().setDefaultHandler(handler);
    }

    /**
     * Both the custom loader and the default loader receive the inner webView, not this wrapper.
     */
    @Override
    public void loadUrl(String url) {
        UrlLoader loader = urlLoader;
        if (loader == null) {
            loader = defaultUrlLoader;
        }
        loader.loadUrl(webView, url);
    }

    /**
     * Bulk removal is refused and only logged, so neither webView nor a subview can be cleared
     * this way.
     */
    @Override
    public void removeAllViews() {
        AppLogger.log("VaultWebView", "not support remove all view");
    }

    @Override
    public void removeAllViewsInLayout() {
        AppLogger.log("VaultWebView", "not support remove all view");
    }

    @Override
    public void removeView(View view) {
        // Any child except webView can be removed, including the subview in detachSubView.
        if (!webView.equals(view)) {
            super.removeView(view);
        }
    }

    @Override
    public void removeViewAt(int index) {
        // Index 0 holds the webView added first in the constructor, so removal at that index is
        // skipped.
        if (index != 0) {
            super.removeViewAt(index);
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        if (!webView.equals(view)) {
            super.removeViewInLayout(view);
        }
    }

    @Override
    public void removeViews(int start, int count) {
        AppLogger.log("VaultWebView", "not support remove range view");
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        AppLogger.log("VaultWebView", "not support remove range view");
    }

    /**
     * Loads an inline HTML document over the current page, clears history and child views, then
     * destroys webView. The web view must not be used after destroy.
     */
    public final void destroyWebView() {
        AppLogger.log("VaultWebView", "destroy webview=" + webView.hashCode());
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        removeView(webView);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
    }

    public final void executeJavascript(String js) {
        AppLogger.log("VaultWebView", "exeJavascript : " + js);
        // evaluateJavascript exists from KITKAT onward; older devices go through loadUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The result callback is null, so the script's return value is discarded.
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl(js);
        }
    }
}
