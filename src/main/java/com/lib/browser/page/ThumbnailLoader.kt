package com.lib.browser.page

import android.graphics.Bitmap
import android.widget.ImageView

import bkck.bkci.bkcg.bkcs.bkcu.bkcp_2
import com.bumptech.glide.Glide
import com.lib.binding.custom.CustomViewBinding

import java.io.File

class ThumbnailLoader : CustomViewBinding.Setter<ImageView, Any?> {

    /**
     * A File is loaded through Glide, and a Bitmap is set directly. Any other value, including
     * null, leaves the image as it was.
     */
    override fun set(imageView: ImageView, any: Any?) {
        if (any is File) {
            Glide.with(imageView)
                .bkcp()
                .load(any)
                .bkcp(80)
                .bkdl(true)
                .bkcn(bkcp_2.bkcg_4)
                .into(imageView)
        } else if (any is Bitmap) {
            imageView.setImageBitmap(any)
        }
    }
}
