/*
 * Draws a one-shot confetti burst of ribbon bitmaps over the view. `startAnimation` places 225
 * particles (15 × 15) at the horizontal centre and the given y, then starts a 1.5 s animator. On
 * each frame the animator rescales the five ribbon bitmaps by its value, moves every particle one
 * step and asks for a redraw. `onDraw` then paints each particle, centred on its position, using
 * the scaled bitmap at that particle's index. Particles keep their last positions after the
 * animation ends, until the next burst replaces them.
 */
package com.zenbenia.feature.turntable.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View

import com.zenbenia.feature.turntable.R

import java.util.Random

class ParticleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val ribbonBitmap by lazy {
        listOf(
            BitmapFactory.decodeResource(resources, R.drawable.turntable_ic_ribbon_1),
            BitmapFactory.decodeResource(resources, R.drawable.turntable_ic_ribbon_2),
            BitmapFactory.decodeResource(resources, R.drawable.turntable_ic_ribbon_3),
            BitmapFactory.decodeResource(resources, R.drawable.turntable_ic_ribbon_4),
            BitmapFactory.decodeResource(resources, R.drawable.turntable_ic_ribbon_5)
        )
    }

    private val particleCount = 15
    private val particles = mutableListOf<Ribbon>()
    private val scaledBitmaps = mutableListOf<Bitmap>()
    private val bitmapMatrix = Matrix()

    // Use a single Animator
    private val animator by lazy {
        // The scale rises from 0.7 to 1.0 and then falls back to 0.8 over the run, so the ribbons
        // grow and then shrink slightly.
        ValueAnimator.ofFloat(0.7f, 1.0f, 0.8f).setDuration(1500).apply {
            addUpdateListener {
                scaleBitmaps(it.animatedValue as Float)
                stepParticles(it.animatedFraction)
                invalidate() // Request redrawing outside of onDraw
            }
        }
    }

    /**
     * The five scaled bitmaps are rebuilt on each frame, in the same order as `ribbonBitmap`, so a
     * particle's index picks the same ribbon shape at every size.
     */
    private fun scaleBitmaps(scale: Float) {
        scaledBitmaps.clear()
        // Reuse a single Matrix instance
        bitmapMatrix.setScale(scale, scale)

        for (originalBitmap in ribbonBitmap) {
            // Create a new scaled bitmap; the original remains unchanged
            val scaledBitmap = Bitmap.createBitmap(
                originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height,
                bitmapMatrix, true
            )
            scaledBitmaps.add(scaledBitmap)
        }
    }

    private fun spawnParticles(x: Float, y: Float) {
        particles.clear()
        val random = Random()

        // `i` sets the horizontal direction and `j` sets the spread. For `i = 0` and `j = 7`, vX
        // is 8 × 7 × (0 − 0.5) × 1.25 = −35; `i = 14` gives +35. For `j = 0`, vX is 0 before the
        // random drift is added.
        for (i in 0 until particleCount) {
            for (j in 0 until particleCount) {
                val ribbon = Ribbon(
                    index = random.nextInt(ribbonBitmap.size),
                    x = x,
                    y = y,
                    vX = (particleCount - j) * j * (i / (particleCount - 1f) - 0.5f) * 1.25f,
                    vY = j / (particleCount - 1f) * random.nextInt(60) - random.nextInt(50),
                    aX = random.nextFloat() - 0.5f
                )
                ribbon.vX += ribbon.aX * 10f
                particles.add(ribbon)
            }
        }
    }

    fun startAnimation(y: Float) {
        // A call during a running burst is ignored, so particles are not reset in mid-flight.
        if (animator.isRunning) return

        spawnParticles(width / 2f, y)
        animator.start()
    }

    private fun stepParticles(fraction: Float) {
        for (ribbon in particles) {
            ribbon.x += ribbon.vX
            ribbon.y += ribbon.vY
            // Gravity grows from 0.98 to 2.94 per frame as the fraction goes from 0 to 1, so the
            // fall speeds up toward the end.
            ribbon.vX += ribbon.aX * fraction
            ribbon.vY += ribbon.aY * (1 + fraction * 2)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        for (ribbon in particles) {
            // Before the first animator update there are no scaled bitmaps yet, so every particle
            // is skipped.
            val bitmap = scaledBitmaps.getOrNull(ribbon.index) ?: continue
            // A particle is skipped once its centre is more than one bitmap width or height
            // outside the view.
            if ((ribbon.x <= -bitmap.width) || (ribbon.x >= width + bitmap.width) ||
                (ribbon.y <= -bitmap.height) || (ribbon.y >= height + bitmap.height)) {
                continue
            }
            canvas?.drawBitmap(bitmap, ribbon.x - bitmap.width / 2, ribbon.y - bitmap.height / 2, null)
        }
    }

    data class Ribbon(
        val index: Int,
        var x: Float,
        var y: Float,
        var vX: Float = 0f,
        var vY: Float = 0f,
        var aX: Float = 0f,
        var aY: Float = 0.98f
    )
}
