/*
 * An LRU cache of BrowserWebView objects keyed by long id that destroys a view when the cache
 * drops it for space. With no size override, each entry counts as one, so the manager's limit of 8
 * means eight views. Putting a ninth view drops the least recently used one and calls entryRemoved
 * with evicted true.
 */
package com.lib.browser.helper;

import androidx.collection.LruCache;

import core.logging.library.android.util.AppLogger;

import kotlin.jvm.internal.Intrinsics;

import com.lib.browser.view.BrowserWebView;

public final class BrowserWebViewManager$cache$1 extends LruCache {
    public final BrowserWebViewManager owner;

    public BrowserWebViewManager$cache$1(BrowserWebViewManager manager, int maxSize) {
        super(maxSize);
        this.owner = manager;
    }

    // Unboxes the key and forwards to the typed overload.
    @Override
    public void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        this.entryRemoved(evicted, ((Number)key).longValue(), (BrowserWebView)oldValue, (BrowserWebView)newValue);
    }

    public void entryRemoved(boolean evicted, long key, BrowserWebView oldValue, BrowserWebView newValue) {
        Intrinsics.checkNotNullParameter(oldValue, "oldValue");
        // Calls caused by remove arrive with evicted false and leave the view alone; the manager's
        // release destroys those views itself.
        if (evicted) {
            oldValue.destroyWebView();
            AppLogger.log("BrowserWebViewCache", "Evicted " + key + " from WebView Cache");
        }
    }
}
