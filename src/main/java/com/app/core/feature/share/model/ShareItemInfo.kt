/*
 * Holds one share target's label, icon, intent, package and MIME type, and hands the private ones
 * out through getters.
 */
package com.app.core.feature.share.model

import android.content.Intent
import android.graphics.drawable.Drawable

/** One share target: an app that takes the share, with the intent that hands the share to it. */
class ShareItemInfo(
    val title: CharSequence,
    val icon: Drawable?,
    private val intent: Intent,
    private val packageName: String,
    private val mimeType: String,
) {
    /**
     * toString drops any styling spans the label carried.
     */
    fun name(): String = title.toString()
    fun intent(): Intent = intent
    fun packageName(): String = packageName
    fun mimeType(): String = mimeType
}
