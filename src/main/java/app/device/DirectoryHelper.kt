/*
 * Returns the log folder under internal files, creating it together with any missing parents; an
 * existing folder is left as it is.
 */
package app.device

import android.content.Context
import java.io.File

/**
 * The app's log directory, made on first use.
 */
object DirectoryHelper {
    fun getLogDir(context: Context): File = File(context.filesDir, "log").apply { mkdirs() }
}
