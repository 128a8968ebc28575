/*
 * An open tab as id, address, title and icon, converted to and from its DBBrowserTab row. Equality
 * and hash use only the id, so indexOf finds a tab after its URL or title changed. webView is
 * looked up in BrowserWebViewManager on each read and is null when none is cached.
 */
package com.lib.browser.pojo

import android.graphics.Bitmap
import com.lib.browser.db.entity.DBBrowserTab
import com.lib.browser.helper.BrowserWebViewManager
import com.lib.browser.view.BrowserWebView

/**
 * An open browser tab: its page, title and icon; its WebView is kept by BrowserWebViewManager.
 */
class BrowserTab(val id: Long, var url: String, var title: String, var icon: Bitmap?) {

    val webView: BrowserWebView?
        get() = BrowserWebViewManager.instance.get(id)

    /**
     * The last two entity fields are written as null.
     */
    fun toDbEntity() = DBBrowserTab(id, url, title, icon, null, null)

    override fun equals(other: Any?) = other is BrowserTab && other.id == id

    override fun hashCode() = id.hashCode()

    companion object {
        const val homeUrl = "about:blank"
        const val homeTitle = "Home"

        fun fromEntity(entity: DBBrowserTab) = BrowserTab(entity.id, entity.url, entity.title, entity.favicon)
    }
}
