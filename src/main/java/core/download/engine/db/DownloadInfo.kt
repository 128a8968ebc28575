/*
 * A mutable task record. The constructor holds the values set at creation, and the body holds what
 * a run changes.
 */
package core.download.engine.db

import core.download.engine.model.DownloadUrl

/**
 * The engine's record of one task, stored as a DbDownloadInfo row by DownloadInfoDao.
 */
class DownloadInfo(
    val taskKey: String,
    val downloadUrl: DownloadUrl,
    val saveDir: String,
    var fileName: String?,
    val threadCount: Int,
    val createTime: Long,
    var updateTime: Long,
    val wifiOnly: Boolean,
    val wifiOnlyLimit: Long,
    val extra: String?,
    val eTag: String?,
    val sha1: String?
) {
    /**
     * New records start as PENDING.
     */
    var status: String = "PENDING"
    var mimeType: String = ""
    /**
     * Stays -1 until a server gives a length or a finished transfer sets it from the bytes
     * received.
     */
    var contentLength: Long = -1
    var errorCode: Int = 0
    var errorReason: String? = null
}
