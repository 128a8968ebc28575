// Stand-in for SVGAPlayer's parser, callback, drawable and entities (com.opensource.svgaplayer, not
// served by the registry): the parser reads the named asset and hands on its bytes; nothing is
// decoded or rendered.
package com.opensource.svgaplayer

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

interface SVGACallback {
    fun onPause()
    fun onFinished()
    fun onRepeat()
    fun onStep(frame: Int, percentage: Double)
}

class SVGAVideoEntity(val data: ByteArray)

class SVGADynamicEntity

class SVGADrawable(val videoItem: SVGAVideoEntity, val dynamicItem: SVGADynamicEntity) : Drawable() {
    override fun draw(canvas: Canvas) {}
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSPARENT
}

class SVGAParser(private val context: Context) {
    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    fun decodeFromAssets(name: String, callback: ParseCompletion) {
        // Reads the asset and answers on the caller's thread before returning, unlike SVGAPlayer,
        // which decodes in the background and answers later.
        val data = try {
            context.assets.open(name).use { it.readBytes() }
        } catch (e: Exception) {
            null
        }
        if (data == null) callback.onError() else callback.onComplete(SVGAVideoEntity(data))
    }
}
