// Stands in for the update SDK's downloader callback, through which the host's downloader tells
// the SDK how an update's apk download ended.
package core.common.feature.download.api.callback

import android.content.Context

interface Downloader {
    interface Callback {
        fun onSuccess(context: Context, path: String)

        fun onFailure(context: Context, msg: String)
    }
}
