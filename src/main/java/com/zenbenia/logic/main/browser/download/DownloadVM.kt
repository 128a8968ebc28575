/*
 * Holds the download screen's list as one flat sequence of an optional ad row, group headers, task
 * rows and an optional show-more row, rebuilt from DownloadDispatcher's live active and completed
 * task lists. initData must be called to register lifecycle-bound observers, each of which
 * rebuilds the whole list when it fires; showAll and removeAdItem also trigger a rebuild. Headers,
 * the show-more row and the ad row are given to the MultiSelector as excluded, so only task rows
 * can be selected. Edit-mode and selection changes are reported through fireEvent.
 */
package com.zenbenia.logic.main.browser.download

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import app.bunny.ad.NativeAdManager
import app.core.ad.mediation.sdk.nativead.NativeAdData
import com.pelvobex.download.DownloadDispatcher
import core.app.feature.browser.download.model.AdItem
import core.app.feature.browser.download.model.GroupHeader
import core.app.feature.browser.download.model.ShowMoreItem
import core.download.engine.model.TaskInfo
import core.ui.list.binding.data.DataListValue
import core.widget.select.multiple.MultiSelector
import core.logging.library.android.util.AppLogger

class DownloadVM(context: Context) : TaskVM(context) {
    companion object {
        const val TAG = "DownloadVM"

        const val LIST_DATA = "_event_list_data"
        const val EVENT_EDIT_MODE = "_event_edit_mode"
        const val EVENT_HAS_DATA = "_event_has_data"
        const val EVENT_SELECT_CHANGE = "_event_select_change"
        const val EVENT_SHOW_RATE_IF_NEED = "_event_show_rate_if_need"

        /**
         * The number of active tasks shown while showAll is false, once more than this many exist;
         * with exactly 3 tasks no show-more row appears.
         */
        const val DOWNLOADING_MAX_SHOW = 3
        const val EVENT_SHOW_GUIDE = "event_show_guide"
    }

    /**
     * Set by the ad callback in initData. It enters the list only on the next rebuild, at position
     * 0.
     */
    var adObject : NativeAdData? = null

    val dataList = mutableListOf<Any>()
    /**
     * Rows the selector must not select, refilled together with dataList on every rebuild.
     */
    val excludeList = mutableListOf<Any>()
    /**
     * Built over dataList, which every rebuild clears and refills in place rather than replacing.
     */
    val selector = MultiSelector(dataList)
    var isEdit: Boolean = false
        set(value) {
            // Only a real change fires EVENT_EDIT_MODE, and leaving edit mode also clears the
            // selection.
            if (field != value) {
                field = value
                fireEvent(EVENT_EDIT_MODE, value)
                if (!value) {
                    selector.clearSelection()
                }
            }
        }

    var showAll: Boolean = false
        set(value) {
            // A real change rebuilds the list, so the active group expands or collapses.
            if (field != value) {
                field = value
                buildListData()
            }
        }

    init {
        selector.setOnSelectChangedListener(object : MultiSelector.SelectionListener<Any> {
            override fun onSelectionChanged(position: Int, changedList: List<Any>) {
                fireEvent(EVENT_SELECT_CHANGE)
            }
        })
    }

    /**
     * True when either live list holds at least one task. The ad row alone does not set it,
     * whereas EVENT_HAS_DATA below also counts the ad row.
     */
    var hasTaskData = false
    private fun buildListData() {
        dataList.clear()
        excludeList.clear()
        hasTaskData = false
        DownloadDispatcher.getLiveTaskInfos().value?.let {
            if (it.isNotEmpty()) {
                hasTaskData = true
                val headerDownloading = GroupHeader(
                    context.getString(
                        com.zenbenia.logic.R.string.downloading),
                    it.size
                )
                dataList.add(headerDownloading)
                excludeList.add(headerDownloading)
                // Example: 5 active tasks with showAll false give a header counting 5, the first 3
                // tasks, then ShowMoreItem(false); with showAll true, all 5 tasks come before
                // ShowMoreItem(true).
                if (it.size > DOWNLOADING_MAX_SHOW) {
                    if (showAll) {
                        dataList.addAll(it)
                    } else {
                        dataList.addAll(it.subList(0, DOWNLOADING_MAX_SHOW))
                    }
                    ShowMoreItem(showAll).let { showMoreItem ->
                        dataList.add(showMoreItem)
                        excludeList.add(showMoreItem)
                    }
                } else {
                    dataList.addAll(it)
                }
            }
        }
        DownloadDispatcher.getLiveCompleteTaskInfos().value?.let {
            if (it.isNotEmpty()) {
                hasTaskData = true
                val headerDownload = GroupHeader(
                    context.getString(
                        com.zenbenia.logic.R.string.downloaded),
                    it.size
                )
                dataList.add(headerDownload)
                excludeList.add(headerDownload)
                dataList.addAll(it)
            }
        }

        adObject?.let {
            // Inserted at index 0 after both groups are built, so it sits above the first header,
            // and dataList[0] is this new AdItem.
            dataList.add(0, AdItem(true, it))

            excludeList.add(dataList[0])
        }
        setBindingValue(LIST_DATA, DataListValue(dataList))
        selector.setExcluded(excludeList, true)
        fireEvent(EVENT_HAS_DATA, dataList.isNotEmpty())
    }

    fun initData(lifecycleOwner: LifecycleOwner) {
        // Both observers are bound to lifecycleOwner and stop when it is destroyed. Each call to
        // initData adds another pair, and every pair rebuilds the list.
        DownloadDispatcher.getLiveTaskInfos().observe(lifecycleOwner, object : Observer<List<TaskInfo>> {
            override fun onChanged(value: List<TaskInfo>) {
                buildListData()
            }
        })
        DownloadDispatcher.getLiveCompleteTaskInfos().observe(lifecycleOwner, object : Observer<List<TaskInfo>> {
            override fun onChanged(value: List<TaskInfo>) {
                buildListData()
            }
        })

        // The ad is stored but the list is not rebuilt here, so it appears on the next task list
        // change, showAll toggle or other rebuild.
        NativeAdManager.instance.pickAd("download_list_nat") { _, ad ->
            adObject = ad
        }
    }

    fun isActive(taskInfo: TaskInfo): Boolean {
        AppLogger.log(TAG, "taskInfo = $taskInfo")
        // Counts RETRY, PENDING, START and WAIT_NETWORK as active, a wider set than the
        // START/RETRY filter that keeps DownloadService's notification alive.
        return listOf("RETRY", "PENDING", "START", "WAIT_NETWORK").contains(taskInfo.status)
    }

    fun removeAdItem() {
        adObject = null
        buildListData()
    }
}
