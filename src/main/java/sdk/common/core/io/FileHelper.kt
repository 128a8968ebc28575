/*
 * Returns File.mkdirs's result, which is false when the directory already exists or could not be
 * made.
 */
package sdk.common.core.io

import android.content.Context
import java.io.File

object FileHelper {
    fun createDir(dir: File, context: Context): Boolean = dir.mkdirs()
}
