/*
 * DbTaskThread is a data class, so two rows with the same eight values compare equal and copy()
 * can change a single field; the other four classes declare no fields.
 */
package sdk.download.data.db

/*
 * The v4 tables of DownloadDatabase (their schema is DownloadDatabase_Impl's). DownloadInfoDao maps
 * DbDownloadInfo rows to the engine's DownloadInfo.
 */
class DbDownloadInfo

data class DbTaskThread(
    val taskKey: String,
    val position: Long,
    val length: Long,
    val readyLen: Long,
    val time: Long,
    val retryCount: Int,
    val extUrl: String,
    val extFilename: String
)

class DbBtResumeData

class DbMetadataInfo

class DbCacheDlSpan
