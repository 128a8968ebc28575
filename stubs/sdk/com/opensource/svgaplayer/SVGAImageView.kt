// Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer, not served by the registry):
// an ImageView that shows its image and keeps whether its animation runs; it renders no SVGA file.
package com.opensource.svgaplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

open class SVGAImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ImageView(context, attrs, defStyleAttr) {

    var isAnimating = false
        private set

    var callback: SVGACallback? = null

    /**
     * Only sets the flag; nothing plays and callback is never called, unlike SVGAPlayer.
     */
    fun startAnimation() {
        isAnimating = true
    }

    @JvmOverloads
    fun stopAnimation(clear: Boolean = false) {
        isAnimating = false
        if (clear) setImageDrawable(null)
    }
}
