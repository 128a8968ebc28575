/*
 * InitHelper posts this to the main thread 1000 ms after main-process startup, and it moves
 * feedback setup onto an IO coroutine.
 */
package app.bunny

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FeedbackInitAction : () -> Unit {
    override fun invoke() {
        GlobalScope.launch(Dispatchers.IO) {
            InitHelper.logMessage("init initFeedback")
            InitHelper.initFeedback()
            InitHelper.trackStep("feedback")
        }
    }
}
