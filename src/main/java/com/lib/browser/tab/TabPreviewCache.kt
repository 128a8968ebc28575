/*
 * Keeps up to 8 previews by tab id in an LRU memory cache and writes every preview as a JPEG under
 * the app's cache directory. Previews evicted from memory can be read back from their files.
 */
package com.lib.browser.tab

import android.content.Context
import android.graphics.Bitmap
import androidx.collection.LruCache
import java.io.File

/**
 * Pictures of the tabs' pages for the tab switcher: the latest ones in memory, all of them in
 * files.
 */
object TabPreviewCache {

    private val cache = LruCache<Long, Bitmap>(8)

    fun getCached(id: Long): Bitmap? = cache.get(id)

    fun getFile(context: Context, id: Long): File? = file(context, id).takeIf { it.exists() }

    fun save(context: Context, id: Long, preview: Bitmap) {
        cache.put(id, preview)
        // Each save overwrites the tab's JPEG at quality 80. A failed write is swallowed by
        // runCatching, so the preview then exists only in memory.
        runCatching { file(context, id).apply { parentFile?.mkdirs() }.outputStream().use { preview.compress(Bitmap.CompressFormat.JPEG, 80, it) } }
    }

    private fun file(context: Context, id: Long) = File(context.cacheDir, "tab_preview/$id.jpg")
}
