/*
 * Puts a tab preview into an ImageView: a File is decoded by Glide as a bitmap with memory and
 * disk caching turned off, a Bitmap is set directly, and any other value, null included, leaves
 * the view unchanged.
 */
package com.lib.browser.page

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lib.mvvm.binding.CustomViewBinding

import java.io.File

class ThumbnailLoader : CustomViewBinding.Setter<ImageView, Any?> {

    override fun set(imageView: ImageView, any: Any?) {
        if (any is File) {
            Glide.with(imageView)
                .asBitmap()
                .load(any)
                .encodeQuality(80)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView)
        } else if (any is Bitmap) {
            imageView.setImageBitmap(any)
        }
    }
}
