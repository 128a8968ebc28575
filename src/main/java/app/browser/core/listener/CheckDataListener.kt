/*
 * Declares the three argument-free callbacks that an analysis run reports to.
 */
package app.browser.core.listener

/** Follows a page's analysis: started, script run, or nothing to run. */
interface CheckDataListener {
    fun onCheckDataStart()
    fun onCheckDataFinished()
    fun onCheckDataFailure()
}
