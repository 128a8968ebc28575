/*
 * Keeps the list behind a browsing-history screen, where date header strings are mixed with
 * History records so that each day's records follow their header. initData loads records from
 * RecordRepository off the main thread, groups them with toHistoryItems, then publishes the list
 * under DATA and fires NO_HISTORY with whether it is empty. deleteHistory and deleteAllHistory
 * change the repository first, then edit this same shared list and publish it again, so any index
 * passed in must refer to the last list published.
 */
package com.lib.browser.page

import android.annotation.SuppressLint
import android.content.Context

import androidx.lifecycle.viewModelScope

import app.browser.core.data.RecordRepository
import app.browser.core.data.isDifferentDay

import com.lib.browser.pojo.History
import com.lib.mvvm.vm.AndroidViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.text.SimpleDateFormat

class BrowserHistoryVM(context: Context) : AndroidViewModel(context) {
    companion object {
        const val DATA = "_history_data"
        const val NO_HISTORY = "_history_no_history"
    }

    /**
     * Holds String date headers and History items in display order, and the same instance is
     * published again after every change.
     */
    private var historyList: MutableList<Any> = ArrayList()

    /**
     * 初始化数据
     */
    fun initData() {
        viewModelScope.launch {
            historyList.clear()
            historyList.addAll(initHistory())
            setBindingValue(DATA, historyList)
            fireEvent(NO_HISTORY, historyList.isEmpty())
        }
    }

    /**
     * 加载数据
     */
    suspend fun initHistory(): List<Any> {
        return withContext(Dispatchers.IO) {
            delay(500)
            val allHistory = RecordRepository.getAllHistory()
            toHistoryItems(allHistory)
        }
    }

    /**
     * 删除一条历史记录
     */
    fun deleteHistory(index: Int) {
        viewModelScope.launch {
            val history = historyList[index]
            // A date header entry at this index is ignored, so nothing is deleted.
            if (history is History) {
                withContext(Dispatchers.IO) { RecordRepository.delete(history) }
                historyList.removeAt(index)
                //删除了一条后，判断前一条是否为日期，以及后面是否还有数据，如果为空了，要删除对应的日期
                val beforeIndex = index - 1
                // For [d1, h1, d2, h2], deleting h2 leaves d2 last, so it is removed; deleting h1
                // leaves d1 followed by d2, so d1 is removed.
                if (beforeIndex >= 0 && (historyList[beforeIndex] is String)) {
                    if (beforeIndex == historyList.size - 1 || historyList[beforeIndex + 1] is String) {
                        historyList.removeAt(beforeIndex)
                    }
                }
                setBindingValue(DATA, historyList)
                fireEvent(NO_HISTORY, historyList.isEmpty())
            }
        }
    }

    /**
     * 清空所有历史记录
     */
    fun deleteAllHistory() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                RecordRepository.insertHistory()
                RecordRepository.deleteAllHistory()
            }
            historyList.clear()
            setBindingValue(DATA, historyList)
            fireEvent(NO_HISTORY, true)
        }
    }

    /**
     * 转成集合数据，其中插入日期数据，将相同日期的放在一起
     */
    private fun toHistoryItems(list: List<History>): List<Any> {
        val result = ArrayList<Any>()

        // Each record is compared only with the record before it, so records from one day share a
        // header only when they sit next to each other.
        list.forEachIndexed { index, history ->
            if (result.isEmpty()) {
                result.add(timestampToDateString(history.time))
                result.add(history)
            } else if (!history.time.isDifferentDay(list[index - 1].time)) {
                result.add(history)
            } else {
                result.add(timestampToDateString(history.time))
                result.add(history)
            }
        }

        return result
    }

    /**
     * 将时间戳格式转为日期字符串
     */
    @SuppressLint("SimpleDateFormat")
    private fun timestampToDateString(time: Long): String {
        // Gives a zero-padded year.month.day string in the default time zone.
        val format = SimpleDateFormat("yyyy.MM.dd")
        return format.format(time)
    }
}
