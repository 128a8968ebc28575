/*
 * Downloads an APK into the app's external files directory through the system DownloadManager and
 * reports the result to a Downloader.Callback. If a file with the same name already exists,
 * success is reported at once and no request is made. Otherwise the request is enqueued and a
 * receiver registered on the given context waits for the completion broadcast carrying that
 * download id. It then reads the status from DownloadManager, calls the callback once and
 * unregisters itself through stopReceiver, which also drops the callback.
 */
package com.free.vpn.shoora

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.webkit.MimeTypeMap

import core.lib.tools.android.widget.showToast
import core.lib.upgrade.download.api.base.Downloader

import java.io.File

class VpnDownloaderImpl{
    /**
     * Set by setCallback before downloadApk; stopReceiver sets it to null, so each callback serves
     * only one finished download.
     */
    private var callback: Downloader.Callback? = null
    fun  setCallback(cb: Downloader.Callback){
        this.callback = cb
    }

    fun  downloadApk(context: Context, fileName: String, downloadUrl: String) {
        val downloadManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val apkName = "${fileName}.apk"
        // The path depends only on fileName, so a repeated name reuses any file already there even
        // when downloadUrl differs.
        val localFile = File(context.getExternalFilesDir(null),apkName)
        if(localFile.exists()){
            callback?.onSuccess(context,localFile.path)
            return
        }
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setMimeType(getMimeType(downloadUrl))
            .setDestinationUri(Uri.fromFile(localFile))
        val downloadId = downloadManager.enqueue(request)
        context.showToast("Download started")
        val downloadReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when(intent.action){
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE->{
                        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        // Broadcasts for other downloads carry a different id and are ignored, and
                        // the receiver stays registered for them.
                        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
                        if (id == downloadId) {
                            val query = DownloadManager.Query()
                            query.setFilterById(downloadId)
                            val cursor = manager.query(query)
                            // No row for the id means the download entry was removed before it
                            // completed, which is reported as a cancel.
                            if (cursor.moveToFirst()) {
                                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                    val uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                                    val uri = Uri.parse(uriString)
                                    // The local URI's path part is the filesystem path handed to
                                    // the callback.
                                    val path = uri.path
                                    if(path!=null){
                                        callback?.onSuccess(context,path)
                                    }else{
                                        callback?.onFailed(context,"download success but file path is empty $uriString")
                                    }
                                } else {
                                    // For a status other than successful, COLUMN_REASON holds the
                                    // code passed on in the failure message.
                                    val reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
                                    callback?.onFailed(context,"download http error code $reason")
                                }
                            } else {
                                callback?.onFailed(context,"user cancel")
                            }
                            // Reached after every outcome for this id, so the receiver and
                            // callback are released once the matching download ends.
                            stopReceiver(context, this)
                        }
                    }
                }
            }
        }

        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        context.registerReceiver(downloadReceiver, filter)
    }

    fun stopReceiver(context: Context, downloadReceiver: BroadcastReceiver?) {
        callback = null
        if(downloadReceiver!=null){
            context.unregisterReceiver(downloadReceiver)
        }
    }

    fun  getMimeType(downloadUrl: String): String? {
        // The extension comes from the URL, for example .../app.apk gives apk and its registered
        // MIME type; an unregistered extension yields null.
        val extension: String = MimeTypeMap.getFileExtensionFromUrl(downloadUrl)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

}
