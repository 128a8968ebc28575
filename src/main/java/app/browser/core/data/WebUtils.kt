/*
 * Parses addresses for the browser. It extracts hosts and sites, and turns typed text into either
 * a page address or a search URL built from a resource template. It also provides an
 * application-wide main-thread coroutine scope and a bitmap-to-text encoder.
 */
package app.browser.core.data

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import com.lib.browser.R
import com.lib.browser.db.Converters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import java.net.URLEncoder

/** The browser's work that outlives a screen. */
object AppScope : CoroutineScope by MainScope()

object WebUtils {

    /** The host of an address, or null when it has none. */
    fun getHost(url: String): String? = Uri.parse(url).host

    /** The site of an address or host: its host, as a most-visited record names it until the page gives its title. */
    fun getDomain(urlOrHost: String): String? =
        if (urlOrHost.contains("://")) getHost(urlOrHost) else urlOrHost.substringBefore('/')

    /**
     * Encodes the bytes Converters.fromBitmap gives as Base64 on a single line, without wrapping.
     */
    fun bitmapToString(bitmap: Bitmap): String = Base64.encodeToString(Converters.fromBitmap(bitmap), Base64.NO_WRAP)
}

/**
 * Turns what the user typed into an address: a web address as it is (https added when it has no
 * scheme), anything else a search of the browser's search engine.
 */
object UrlParser {

    private val webAddress = Regex("^(?:[a-zA-Z][a-zA-Z0-9+.-]*://)?(?:localhost|[\\w-]+(?:\\.[\\w-]+)+|\\d{1,3}(?:\\.\\d{1,3}){3})(?::\\d+)?(?:[/?#].*)?$")

    /**
     * This stays empty until format runs, so isSearchUrl returns false before the first call to
     * format.
     */
    private var searchUrl = ""

    fun format(context: Context, input: String): String? {
        val text = input.trim()
        // Input that is blank after trimming gives null.
        if (text.isEmpty()) return null
        // The template is read from resources on every call, and it must contain a %s, which
        // String.format fills.
        searchUrl = context.getString(R.string.browser_search_url)
        return when {
            // Text with an about, javascript or file scheme passes through untouched.
            Uri.parse(text).scheme.let { it == "about" || it == "javascript" || it == "file" } -> text
            !text.contains(' ') && webAddress.matches(text) -> if (text.contains("://")) text else "https://$text"
            else -> searchUrl.format(URLEncoder.encode(text, "UTF-8"))
        }
    }

    /**
     * Compares against the part of the template before %s, so any search URL built from the
     * current template matches.
     */
    fun isSearchUrl(url: String): Boolean =
        searchUrl.isNotEmpty() && url.startsWith(searchUrl.substringBefore("%s"))

    fun isWebUrl(url: String): Boolean = url.startsWith("http://", true) || url.startsWith("https://", true)
}
