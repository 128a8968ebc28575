package core.download.engine.model

/** code 10000: the URL can be downloaded; 10001: already in the list; any other code: refused. */
data class CheckUrlResult(
    val code: Int,
    val msg: String,
    val taskKey: String,
    val contentLength: Long,
    val mimeType: String?,
    val fileName: String?
)
