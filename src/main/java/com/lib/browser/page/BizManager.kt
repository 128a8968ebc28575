/*
 * Holds the browser page's analysis settings and shows the download flow for an analysis result.
 * The mode and auto flag are read-only outside and change only through setAnalyzeMode.
 * handleResult opens the file-info dialog for the result. When that dialog reports a download
 * task, it opens the success sheet named after the task's file name, or after the result's name
 * when the task has none.
 */
package com.lib.browser.page

import com.lib.browser.pojo.VideoParseInfo
import com.zenbenia.logic.main.browser.dialog.DownloadAddSuccessDialog
import com.zenbenia.logic.main.browser.dialog.FileInfoDialog

/**
 * The browser page's download side: how the page is analyzed (mode 1 while the site allows
 * downloads, 2 otherwise) and the download offered for what the analysis found.
 */
class BizManager(private val fragment: BrowserFragment) {

    var analyzeMode = 2
        private set
    var autoAnalyze = false
        private set

    fun setAnalyzeMode(mode: Int, autoAnalyze: Boolean) {
        analyzeMode = mode
        this.autoAnalyze = autoAnalyze
    }

    /** Offers the page's file: its options, then the sheet of the task added. */
    fun handleResult(info: VideoParseInfo) {
        FileInfoDialog()
            .setData(info)
            .setDownloadCallback { task ->
                DownloadAddSuccessDialog().setName(task.fileName ?: info.name()).show(fragment.childFragmentManager)
            }
            .show(fragment.childFragmentManager, FileInfoDialog.TAG)
    }
}
