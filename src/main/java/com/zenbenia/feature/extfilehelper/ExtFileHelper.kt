/*
 * mountedDirs stays empty until refresh first runs. refresh keeps only the non-null entries of
 * getExternalFilesDirs whose storage reports MEDIA_MOUNTED.
 */
package com.zenbenia.feature.extfilehelper

import android.os.Environment
import com.zenbenia.logic.VpnApplication
import java.io.File

/** The app's folders on the external storages that are mounted now. */
object ExtFileHelper {
    var mountedDirs: List<File> = emptyList()
        private set

    /** Reads the mounted storages again, as one was mounted or ejected. */
    fun refresh() {
        mountedDirs = VpnApplication.appContext().getExternalFilesDirs(null)
            .filter { it != null && Environment.getExternalStorageState(it) == Environment.MEDIA_MOUNTED }
    }
}
