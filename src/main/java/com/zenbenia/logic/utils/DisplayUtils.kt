/*
 * Screen width in pixels from the context's display metrics.
 */
package com.zenbenia.logic.utils

import android.content.Context

/** Screen size. */
object DisplayUtils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
