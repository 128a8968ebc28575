/*
 * A cover dialog: the show listener runs the block, then dismisses, so it stays up only while the
 * block runs.
 */
package core.app.common.support.dialog

import android.app.Activity
import android.app.Dialog

/**
 * Put up over the screen before an ad shows: once it shows, it runs [block] (which shows the ad)
 * and closes.
 */
class AdBackGroundDialog(activity: Activity, private val block: () -> Unit) : Dialog(activity) {
    init {
        setOnShowListener {
            block()
            dismiss()
        }
    }
}
