/*
 * Probes a URL before a task is added and turns the answer into a CheckUrlResult with the task
 * key, the server's length, the mime type and a file name. Every path returns a result instead of
 * throwing, and the code tells which case was hit.
 */
package core.download.engine.support

import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import core.download.engine.model.CheckUrlResult
import core.download.engine.model.DownloadUrl
import java.net.HttpURLConnection
import java.net.URL

/**
 * Asks the server about a URL before it is added: only http(s) URLs that answer 2xx pass.
 */
object UrlChecker {
    const val OK = 10000
    const val UNSUPPORTED = 10002
    const val HTTP_ERROR = 10003
    const val UNREACHABLE = 10004

    fun check(downloadUrl: DownloadUrl): CheckUrlResult {
        val url = downloadUrl.url
        // Made first, so even a refused URL reports the task key it would have.
        val key = TaskKeyGenerator.generate(downloadUrl)
        // Schemes other than http and https stop here, with no network call.
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            return CheckUrlResult(UNSUPPORTED, "Unsupported URL", key, -1, null, null)
        }
        return try {
            val conn = URL(url).openConnection() as HttpURLConnection
            try {
                conn.connectTimeout = 15000
                conn.readTimeout = 15000
                // Identity encoding keeps the reported length equal to the raw byte count.
                conn.setRequestProperty("Accept-Encoding", "identity")
                val code = conn.responseCode
                // Any code outside 200..299 is HTTP_ERROR; a 206 passes.
                if (code !in 200..299) {
                    CheckUrlResult(HTTP_ERROR, "HTTP $code", key, -1, null, null)
                } else {
                    // With no Content-Type, the type is guessed from the URL's extension, and that
                    // guess can be null too.
                    val mime = conn.contentType?.substringBefore(';')?.trim()
                        ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url))
                    // A Content-Disposition filename wins when present; otherwise the name comes
                    // from the URL and mime type.
                    val name = URLUtil.guessFileName(url, conn.getHeaderField("Content-Disposition"), mime)
                    // contentLengthLong is -1 when the server sends no length.
                    CheckUrlResult(OK, "OK", key, conn.contentLengthLong, mime, name)
                }
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            // Bad URLs, timeouts and I/O errors all become UNREACHABLE, with the exception text as
            // msg.
            CheckUrlResult(UNREACHABLE, e.toString(), key, -1, null, null)
        }
    }
}
