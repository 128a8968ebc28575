// Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer, not served by the registry):
// an ImageView that shows its image and keeps whether its animation runs; it renders no SVGA file.
package com.opensource.svgaplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class SVGAImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    var isAnimating = false
        private set

    fun startAnimation() {
        isAnimating = true
    }

    fun stopAnimation() {
        isAnimating = false
    }
}
