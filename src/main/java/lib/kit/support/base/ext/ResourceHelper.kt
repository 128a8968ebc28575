/*
 * All conversions use the current display metrics of basicContext(); the Int form of dpToPx
 * truncates, so 3 dp at density 1.5 gives 4.5 and then 4 px.
 */
package lib.kit.support.base.ext

import android.content.Context
import android.util.TypedValue
import core.kit.base.common.ext.ToastUtil

/** A screen that resolves resources through its own context. */
interface ResourceHelper {
    fun basicContext(): Context

    fun toast(msg: String) {
        ToastUtil.show(basicContext(), msg)
    }

    fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), basicContext().resources.displayMetrics).toInt()

    fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, basicContext().resources.displayMetrics)

    /**
     * Unlike dp, sp also follows the user's font scale.
     */
    fun spToPx(sp: Int): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), basicContext().resources.displayMetrics)
}
