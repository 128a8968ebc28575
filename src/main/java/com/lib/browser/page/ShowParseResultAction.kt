/*
 * Closes the analyze dialog, then either shows an error toast or passes the parsed video info to
 * the fragment's mBizManager.
 */
package com.lib.browser.page

import android.text.TextUtils
import android.widget.Toast
import com.lib.browser.R
import com.lib.browser.pojo.VideoParseInfo
import com.lib.browser.tab.TabManager

class ShowParseResultAction(private val fragment: BrowserFragment, private val info: VideoParseInfo?) {
    operator fun invoke() {
        // The dialog is closed on every path; state-loss dismissal lets this run even after the
        // fragment's state has been saved.
        fragment.analyzeDialog?.dismissAllowingStateLoss()
        if (info == null) {
            Toast.makeText(fragment.requireContext(), R.string.browser_analyze_error, Toast.LENGTH_LONG).show()
        } else {
            val sources = info.sources
            // Null or empty sources give the same long error toast as a null info.
            if (sources == null || sources.isEmpty()) {
                Toast.makeText(fragment.requireContext(), R.string.browser_analyze_error, Toast.LENGTH_LONG).show()
            } else {
                // An empty title is filled from the current tab's title, which may itself be null.
                if (TextUtils.isEmpty(info.title)) {
                    info.title = TabManager.currentTab()?.title
                }
                fragment.mBizManager.handleResult(info)
            }
        }
    }
}
