/*
 * Wraps a tab's address and derives its site name on every read, never caching it.
 */
package app.browser.core.tab

import app.browser.core.data.WebUtils

/** The page a tab shows: its address and the site it belongs to. */
class PageInfo(val url: String) {
    val siteName: String? get() = WebUtils.getDomain(url)
}
