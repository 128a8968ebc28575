/*
 * Each call logs one "dev_mode_block_skipped" event with no parameters.
 */
package lib.kit.support.base.ext.dev

import app.event.EventTracker

/** Reports that developer mode let a region-blocked start through. */
object DevModeReporter {
    fun report() {
        EventTracker.logEvent("dev_mode_block_skipped")
    }
}
