/*
 * Moves a page address onto the configured web base.
 */
package com.zenbenia.logic.main

import android.content.Context
import android.net.Uri
import com.zenbenia.logic.R

/**
 * Where the app's web pages are served: the setting web_pages_base (scheme and host) takes the
 * place of the scheme and host of the addresses the code names; empty keeps them as they are.
 */
object WebPageAddress {
    fun of(context: Context, url: String): String {
        val base = context.getString(R.string.web_pages_base)
        if (base.isEmpty()) return url
        val uri = Uri.parse(url)
        // Only the path and query are kept and any fragment is dropped: a base B/ with a path /faq
        // and a query lang=en gives B/faq?lang=en.
        return base.trimEnd('/') + (uri.encodedPath ?: "") + (uri.encodedQuery?.let { "?$it" } ?: "")
    }
}
