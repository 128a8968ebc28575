/*
 * Shows a short toast through the application context, so the toast holds no Activity.
 */
package core.kit.base.common.ext

import android.content.Context
import android.widget.Toast

object ToastUtil {
    @JvmStatic
    fun show(context: Context, msg: String) {
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }
}
