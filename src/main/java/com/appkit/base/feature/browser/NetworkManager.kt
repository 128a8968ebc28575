/*
 * Sends addresses to the browser page over the event bus, stops the current tab's loading, and
 * keeps the single download listener.
 */
package com.appkit.base.feature.browser

import com.lib.browser.tab.TabManager
import core.bus.live.EventBus

/**
 * Opens addresses in the browser page and stops its loading.
 */
class NetworkManager private constructor() {

    /** Hands the address to the browser page; false while no browser page listens yet. */
    fun open(url: String): Boolean {
        val channel = EventBus.get("event_load_url")
        // An address is only posted while a browser page observes the channel.
        if (!channel.hasObservers()) return false
        channel.post(url)
        return true
    }

    fun stop() {
        // Each step is a safe call, so with no current tab or no web view nothing happens.
        TabManager.currentTab()?.webView?.webView?.stopLoading()
    }

    companion object {
        private val instance = NetworkManager()

        fun get() = instance
    }
}

/** Tells the download service whom to report to; the browser lets go of it when it closes. */
object DownloadServiceManager {
    private var listener: Any? = null

    fun attachDownloadListener(listener: Any) {
        this.listener = listener
    }

    /** Detaches the listener given, or any when null. */
    fun detachDownloadListener(listener: Any?) {
        // The check is by identity, so detaching a listener that was since replaced keeps the
        // newer one: attach A, attach B, detach A leaves B.
        if (listener == null || listener === this.listener) this.listener = null
    }
}
