/*
 * Holds one process-wide cache of up to eight BrowserWebView objects keyed by id. get returns null
 * on a miss, put ignores a null view, and release removes a view and then destroys it.
 */
package com.lib.browser.helper;

import com.lib.browser.view.BrowserWebView;

public final class BrowserWebViewManager {
    public static final BrowserWebViewManager instance = new BrowserWebViewManager();
    /**
     * Declared after instance, so the cache is built with a non-null owner.
     */
    public static final BrowserWebViewManager$cache$1 cache = new BrowserWebViewManager$cache$1(instance, 8);

    public final void release(long id) {
        BrowserWebView view = (BrowserWebView) cache.remove(id);
        if (view != null) {
            view.destroyWebView();
        }

    }

    public final BrowserWebView get(long id) {
        return (BrowserWebView) cache.get(id);
    }

    public final void put(long id, BrowserWebView webView) {
        if (webView == null) {
            return;
        }
        cache.put(id, webView);
    }
}
