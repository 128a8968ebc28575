/*
 * Result filled from the analyzer's JSON and handed to the download flow through HttpFileInfo,
 * Timed and SizedFileInfo. files and referer are derived from sources: a null list reads as empty
 * and gives no referer. rename stores a user-chosen name, which name() prefers over the title.
 */
package com.lib.browser.pojo

import core.common.browser.download.parse.model.DownloadManager
import core.common.browser.download.parse.model.HttpFileInfo
import core.common.browser.download.parse.model.SizedFileInfo
import core.common.browser.download.parse.model.Timed

/** What the analyzer's script found on a page: the page's title and its video files. */
class VideoParseInfo(
    var title: String? = null,
    val sources: List<VideoParseFile>? = null,
    override val cover: String? = null,
    override val duration: Long = 0,
    val size: Long = 0
) : HttpFileInfo, Timed, SizedFileInfo {
    private var name: String? = null

    override val files get() = sources.orEmpty()

    override fun title() = title

    /** The name the user gave, else the title without the characters a file name can't hold. */
    override fun name() = name ?: (title ?: "video").map { if (it in DownloadManager.ILLEGAL_NAME_CHARS) '_' else it }.joinToString("")

    /**
     * The first source's referer speaks for the whole result.
     */
    override fun referer() = sources?.firstOrNull()?.referer

    override fun rename(name: String) {
        this.name = name
    }

    override fun fileSize() = size
}
