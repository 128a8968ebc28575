/*
 * Downloads an APK with the system DownloadManager into the app's external files directory and
 * reports the result through one Downloader.Callback. setCallback has to come before
 * startDownload, because every outcome is sent to that nullable field. startDownload either
 * reports a file that already exists right away, or enqueues a request and registers a receiver
 * for completion broadcasts. That receiver looks up the finished entry's status, reports it, and
 * then calls release, which clears the callback and unregisters the receiver.
 */
package com.zenbenia.logic.impl

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.webkit.MimeTypeMap
import com.zenbenia.logic.R
import core.common.feature.download.api.callback.Downloader
import core.kit.base.common.ext.ToastUtil
import java.io.File

class VpnDownloaderImpl {

    /**
     * The only listener for results; release sets it to null, so a new callback must be set before
     * another download can report anything.
     */
    private var callback: Downloader.Callback? = null

    fun startDownload(
        context: Context,
        fileName: String,
        downloadUrl: String
    ) {
        val downloadManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The file name gets ".apk" added, so fileName "vpn" becomes "vpn.apk" in the app-specific
        // external files directory.
        val downloadFile = File(context.getExternalFilesDir(null), "$fileName.apk")

        // reuse the apk if it was already downloaded
        if (downloadFile.exists()) {
            callback?.onSuccess(context, downloadFile.path)
            return
        }

        val request = DownloadManager.Request(Uri.parse(downloadUrl))
        request.setTitle(fileName)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // getMimeType may return null when the URL has no known extension, and that value is
        // passed through unchanged.
        request.setMimeType(getMimeType(downloadUrl))
        request.setDestinationUri(Uri.fromFile(downloadFile))

        // The returned id is what lets the receiver pick out this download among completion
        // broadcasts for other downloads.
        val downloadId = downloadManager.enqueue(request)
        ToastUtil.show(context, context.getString(R.string.show_bunny_vpn_start_downloading))

        val intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // The receiver captures downloadId but reads the outer callback field when the broadcast
        // arrives, not when the download started.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE -> {
                        val downloadManagerInner =
                            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        val broadcastDownloadId =
                            intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
                        if (broadcastDownloadId != downloadId) {
                            return
                        }
                        val query = DownloadManager.Query().apply {
                            setFilterById(downloadId)
                        }

                        val cursor = downloadManagerInner.query(query)
                        if (cursor.moveToFirst()) {
                            val status =
                                cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                val uriString =
                                    cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                                val uri = Uri.parse(uriString)
                                val path = uri.path
                                if (path != null) {
                                    callback?.onSuccess(context, path)
                                } else {
                                    callback?.onFailure(
                                        context,
                                        "download success but file path is empty $uriString"
                                    )
                                }
                            } else {
                                val errorCode =
                                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
                                callback?.onFailure(
                                    context,
                                    "download http error code $errorCode"
                                )
                            }
                        } else {
                            // the download entry is gone, so it was removed by the user
                            callback?.onFailure(context, "user cancel")
                        }

                        // This runs for every outcome of the matching download, so each receiver
                        // handles exactly one download and then removes itself.
                        this@VpnDownloaderImpl.release(context, this)
                    }
                }
            }
        }
        context.registerReceiver(receiver, intentFilter)
    }

    private fun getMimeType(url: String): String? {
        // getFileExtensionFromUrl returns an empty string when the URL has no extension, and the
        // lookup then gives null.
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    fun setCallback(cb: Downloader.Callback) {
        callback = cb
    }

    /**
     * Passing a null receiver only clears the callback. Unregistering a receiver that is no longer
     * registered throws IllegalArgumentException.
     */
    fun release(context: Context, receiver: BroadcastReceiver?) {
        callback = null
        if (receiver != null) {
            context.unregisterReceiver(receiver)
        }
    }
}
