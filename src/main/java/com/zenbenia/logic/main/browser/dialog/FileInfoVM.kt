package com.zenbenia.logic.main.browser.dialog

import android.content.Context
import androidx.lifecycle.viewModelScope
import core.shared.feature.log.util.debug.Logger
import core.shared.util.text.time.TimeFormatter
import core.shared.app.browser.parse.model.CoverData
import core.shared.app.browser.parse.model.FileInfo
import core.shared.app.browser.parse.model.FileItem
import core.shared.app.browser.parse.model.Timed
import core.shared.app.browser.parse.model.UrlCheckResult
import core.shared.app.browser.parse.model.UrlChecker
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

  private val jobMap = HashMap<String, Job>()
  val resultMap = HashMap<String, UrlCheckResult>()
  var selectedParseFile: FileItem? = null

  fun cancelAllJob() {
    jobMap.values.forEach { it.cancel() }
  }

  fun initData(fileInfo: FileInfo) {
    viewModelScope.launch {
      updateFolderName()
      // Assumes files is non-empty; an empty list throws here and the coroutine stops before any
      // other value is set.
      selectedParseFile = fileInfo.files[0]
      val iconRes = UrlChecker.iconFor(selectedParseFile!!.extension)
      val cover = fileInfo.cover
      if (!cover.isNullOrEmpty()) {
        setBindingValue(DATA_COVER, CoverData(cover, iconRes))
      } else if (iconRes != R.drawable.ic_task_video_default && iconRes != R.drawable.ic_task_custom_default) {
        setBindingValue(DATA_COVER, iconRes)
      } else {
        // Default video/custom icons fall back to the file's own thumbnail
        setBindingValue(
          DATA_COVER,
          CoverData(selectedParseFile!!.thumbnail, iconRes)
        )
      }
      setBindingValue(DATA_TITLE, fileInfo.title)
      // Only Timed infos with a positive duration are formatted; zero or negative shows the "-/-"
      // placeholder.
      if (fileInfo is Timed && fileInfo.duration > 0) {
        setBindingValue(DATA_DURATION, TimeFormatter.format(fileInfo.duration, TimeUnit.SECONDS))
      } else {
        setBindingValue(DATA_DURATION, "-/-")
      }
      // Each check is keyed by file id, so duplicate ids overwrite the earlier job and result.
      fileInfo.files.forEachIndexed { index, file ->
        jobMap[file.id] = UrlChecker.checkUrl(file) { urlcheckedResult ->
          jobMap.remove(file.id)
          resultMap[file.id] = urlcheckedResult
          Logger.log("FileInfoDialog", "file=$file")
          // The index lets observers refresh just the one row of DATA_LIST.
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
