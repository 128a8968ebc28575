/*
 * Prepares a file-info screen from an HttpFileInfo by publishing folder, cover, title, duration
 * and the file list as binding values. It also starts one URL check per file. As each check
 * finishes, its result goes into resultMap and EVENT_ITEM_UPDATE fires with that file's index so
 * one row can refresh. jobMap holds the checks that are still running, so cancelAllJob can stop
 * them.
 */
package com.zenbenia.logic.main.browser.dialog

import android.content.Context
import androidx.lifecycle.viewModelScope
import androidx.core.content.ContextCompat
import core.logging.library.android.util.AppLogger
import vpn.shared.app.logic.utils.DataFormatter
import com.appkit.base.feature.browser.image.ImageSource
import core.common.browser.download.parse.model.HttpFileInfo
import core.common.browser.download.parse.model.ParseFile
import core.common.browser.download.parse.model.Timed
import core.common.browser.download.parse.model.UrlCheckResult
import core.common.browser.download.parse.model.UrlChecker
import kotlinx.coroutines.Job
import com.zenbenia.logic.R
import com.zenbenia.logic.main.browser.download.TaskVM
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class FileInfoVM(context: Context) : TaskVM(context) {
  companion object {
    const val EVENT_ITEM_UPDATE = "_event_item_update"
    const val DATA_LIST = "_data_list"
    const val DATA_COVER = "_data_cover"
    const val DATA_TITLE = "_data_title"
    const val DATA_FOLDER = "_data_folder"
    const val DATA_DURATION = "_data_duration"
  }

  /**
   * Running checks keyed by file.key(); each entry is removed when its callback fires. Files with
   * the same key overwrite each other's entry.
   */
  private val jobMap = HashMap<String, Job>()
  /**
   * Check results keyed by file.key(), meant to be read after EVENT_ITEM_UPDATE arrives.
   */
  val resultMap = HashMap<String, UrlCheckResult>()
  var selectedParseFile: ParseFile? = null

  fun cancelAllJob() {
    // Cancels pending checks but leaves both maps' entries in place.
    jobMap.values.forEach { it.cancel() }
  }

  fun initData(fileInfo: HttpFileInfo) {
    viewModelScope.launch {
      updateFolderName()
      // The file list must not be empty: indexing [0] throws on an empty list.
      selectedParseFile = fileInfo.files[0]
      val iconRes = UrlChecker.iconFor(selectedParseFile!!.extension)
      val cover = fileInfo.cover
      // A non-empty cover is shown together with the type icon drawable. Otherwise a specific,
      // non-default icon is used by itself, and a default icon falls through to the file's
      // thumbnail.
      if (!cover.isNullOrEmpty()) {
        setBindingValue(DATA_COVER, ImageSource(cover, ContextCompat.getDrawable(context, iconRes)))
      } else if (iconRes != R.drawable.ic_task_video_default && iconRes != R.drawable.ic_task_custom_default) {
        setBindingValue(DATA_COVER, iconRes)
      } else {
        // Default video/custom icons fall back to the file's own thumbnail
        setBindingValue(
          DATA_COVER,
          ImageSource(selectedParseFile!!.thumbnail, ContextCompat.getDrawable(context, iconRes))
        )
      }
      setBindingValue(DATA_TITLE, fileInfo.title())
      // Duration is in seconds, so 90 becomes 90000 ms before formatting. Non-Timed info, or a
      // duration of 0, shows "-/-".
      if (fileInfo is Timed && fileInfo.duration > 0) {
        setBindingValue(DATA_DURATION, DataFormatter.formatDuration(TimeUnit.SECONDS.toMillis(fileInfo.duration)))
      } else {
        setBindingValue(DATA_DURATION, "-/-")
      }
      // The index is captured so each update event names the row that changed.
      fileInfo.files.forEachIndexed { index, file ->
        jobMap[file.key()] = UrlChecker.checkUrl(file) { urlcheckedResult ->
          jobMap.remove(file.key())
          resultMap[file.key()] = urlcheckedResult
          AppLogger.log("FileInfoDialog", "file=$file")
          fireEvent(EVENT_ITEM_UPDATE, index)
        }
      }
      setBindingValue(DATA_LIST, fileInfo.files)
    }
  }


  fun updateFolderName() {
    setBindingValue(DATA_FOLDER, "Download/bunny")
  }
}
