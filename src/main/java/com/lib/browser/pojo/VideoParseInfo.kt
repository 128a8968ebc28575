package com.lib.browser.pojo

/** What the analyzer's script found on a page: the page's title and its video files. */
class VideoParseInfo(var title: String? = null, val sources: List<VideoParseFile>? = null)
