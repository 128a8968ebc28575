package com.appkit.base.feature.browser.image

import android.graphics.drawable.Drawable

/** An image to load, with what shows instead while it loads, when it is missing or fails. */
class ImageSource(
    val source: Any?,
    val fallback: Drawable? = null,
    val error: Drawable? = null,
    val placeholder: Drawable? = null,
    val animationRes: Int = -1
)
