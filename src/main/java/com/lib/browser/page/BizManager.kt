package com.lib.browser.page

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import com.lib.browser.R
import com.lib.browser.pojo.VideoParseInfo
import com.valvatec.base.dialog.WarnDialog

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

    /** Offers the download of the page's video. */
    fun handleResult(info: VideoParseInfo) {
        val file = info.sources?.firstOrNull() ?: return
        val title = info.title ?: file.title ?: file.url
        WarnDialog()
            .setTitle(fragment.getString(R.string.browser_download_found))
            .setContent(listOfNotNull(title, file.quality).joinToString(" · "))
            .setNegativeButton(fragment.getString(R.string.browser_cancel))
            .setPositiveButton(fragment.getString(R.string.browser_download))
            .setPositiveClick {
                val request = DownloadManager.Request(Uri.parse(file.url))
                    .setTitle(title)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(file.url).lastPathSegment ?: "video")
                file.referer?.let { request.addRequestHeader("Referer", it) }
                (fragment.requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
            }
            .show(fragment.childFragmentManager, "download_offer")
    }
}
