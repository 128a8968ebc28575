/*
 * Scales a dp value by the display density: 8 dp at density 2.0 gives 16 px.
 */
package app.common.util

import android.content.Context

/** dp to pixels on the context's display. */
object DensityUtil {
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
