// Stand-in for the device's animators under Robolectric: an animator told to repeat without end
// (ValueAnimator.INFINITE) repeats on the main looper's frames for as long as it runs, as on a
// device (Robolectric's own shadow makes it repeat once, then end). The start command runs with it.
package com.zenbenia.testing

import android.animation.ValueAnimator
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowValueAnimator
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@Implements(ValueAnimator::class)
class ShadowRepeatingValueAnimator : ShadowValueAnimator() {
    @RealObject
    private lateinit var animator: ValueAnimator

    @Implementation
    override fun setRepeatCount(count: Int) {
        reflector(Framework::class.java, animator).setRepeatCount(count)
    }

    @ForType(ValueAnimator::class)
    interface Framework {
        @Direct
        fun setRepeatCount(count: Int)
    }
}
