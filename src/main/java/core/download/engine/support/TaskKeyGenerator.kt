/*
 * Hashes the URL's bytes and writes the 16-byte digest as 32 lowercase hex digits.
 */
package core.download.engine.support

import core.download.engine.model.DownloadUrl
import java.security.MessageDigest

/** The key of an HTTP task: the MD5 of its URL, so one URL is one task. */
object TaskKeyGenerator {
    /**
     * Kotlin's toByteArray uses UTF-8, and "%02x" keeps leading zeros, so byte 0x0a gives "0a".
     */
    fun generate(downloadUrl: DownloadUrl): String =
        MessageDigest.getInstance("MD5").digest(downloadUrl.url.toByteArray())
            .joinToString("") { "%02x".format(it) }
}
