// Stands in for the update SDK's dialog slot: the host app supplies the dialog that shows an update.
package app.update

import android.content.Context

interface UpdateDialogService {
    interface ClickCallback {
        fun onDownloadClick(context: Context): Boolean
        fun isDownloadVisible(context: Context): Boolean
    }

    fun setClickCallback(cb: ClickCallback)

    fun show(host: Any, info: UpdateInfo)
}
