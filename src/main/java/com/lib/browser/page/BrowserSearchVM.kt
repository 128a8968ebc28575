/*
 * Keeps the browser search page's history list in memory and, once loaded, works out which
 * hot-search keyword tags to show. Each history operation runs its repository call on the IO
 * dispatcher, then edits searchList and publishes it under DATA. All but updateSearch also fire
 * CLEARABLE. initData must run first to fill the list. After loading history, it reads the
 * "hotsearch" config scheme, then filters by install age and device country. It trims and merges
 * two keyword lists and fires them under TAGS, or fires null when they are withheld.
 */
package com.lib.browser.page

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.browser.core.data.RecordRepository
import app.browser.data.model.Keyword
import app.core.base.config.remote.ConfigManager
import core.logging.library.android.util.AppLogger
import com.google.gson.reflect.TypeToken
import com.lib.browser.pojo.SearchHistory
import com.lib.mvvm.vm.AndroidViewModel
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BrowserSearchVM(context: Context) : AndroidViewModel(context) {

    /**
     * Orders hot-search keywords ascending by their order field, so lower numbers come first; used
     * after both keyword lists are merged.
     */
    object HotTagComparator : Comparator<Keyword> {
        override fun compare(first: Keyword, second: Keyword): Int {
            return first.order - second.order
        }
    }

    /**
     * Keys passed to setBindingValue and fireEvent to tell apart the history list, the hot tags
     * and the clearable flag.
     */
    companion object {
        const val TAG = "BrowserSearchVM"
        const val TAGS = "_search_hot_tags"
        const val DATA = "_search_data"
        const val CLEARABLE = "_search_clearable"
    }

    private class CountryTagsType : TypeToken<List<String>>()
    private class GWebsiteTagsType : TypeToken<List<Keyword>>()
    private class YWebsiteTagsType : TypeToken<List<Keyword>>()
    /**
     * In-memory copy of the history. Every method edits it after its repository call returns, then
     * publishes it as DATA.
     */
    private val searchList = mutableListOf<SearchHistory>()

    fun delSearch(search: SearchHistory) {
        /**
         * The delete runs on the IO dispatcher. The list edit and publishing resume in
         * viewModelScope only after the delete finishes.
         */
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                RecordRepository.delete(search)
            }
            searchList.remove(search)
            setBindingValue(DATA, searchList)
            // CLEARABLE carries true while any history remains and false once the list is empty.
            fireEvent(CLEARABLE, !searchList.isEmpty())
        }
    }

    fun deleteAll() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                RecordRepository.deleteAllSearchHistory()
            }
            searchList.clear()
            setBindingValue(DATA, searchList)
            fireEvent(CLEARABLE, !searchList.isEmpty())
        }
    }

    fun initData() {
        viewModelScope.launch {
            val all = withContext(Dispatchers.IO) {
                RecordRepository.getAllSearchHistory()
            }
            searchList.clear()
            searchList.addAll(all)
            setBindingValue(DATA, searchList)
            fireEvent(CLEARABLE, !searchList.isEmpty())
            /* 数据加载完之后 加载 搜索页 tag 数据 */
            val configurationScheme = ConfigManager.getScheme("base", "hotsearch")
            // delayDay counts days; with the default of 1 this is 1000*1*60*60*24 = 86,400,000 ms.
            val delayMillis = 1000L * configurationScheme.getInt("delayDay", 1) * 60 * 60 * 24
            val time = System.currentTimeMillis() - context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
            AppLogger.log("BrowserSearchVM", "install duration = $time $delayMillis")
            // Tags appear only once the app has been installed longer than that delay; before then
            // TAGS gets null.
            if (time > delayMillis) { //延时显示
                val countries: List<String> = configurationScheme.getObject("country", CountryTagsType().type, emptyList<String>())!!
                var gTags: List<Keyword> = configurationScheme.getObject("gwebsite", GWebsiteTagsType().type, emptyList<Keyword>())!!
                var yTags: List<Keyword> = configurationScheme.getObject("ywebsite", YWebsiteTagsType().type, emptyList<Keyword>())!!
                val yCount = configurationScheme.getInt("ycount", 0)
                val gCount = configurationScheme.getInt("gcount", 0)
                AppLogger.log(TAG, "country size=${countries.size} g=${gTags.size} y=${yTags.size} yc=$yCount gc=$gCount")
                // An empty country list lets every locale through. Otherwise the device's default
                // country must be listed, or TAGS gets null and the rest is skipped.
                if (countries.isNotEmpty() && !countries.contains(Locale.getDefault().country)) { //不在白名单 过滤
                    fireEvent(TAGS, null)
                    return@launch
                }
                // Trims the list to gcount by removing random entries: 5 tags with gcount 3 lose
                // two random ones, while gcount 5 or more keeps all. Trimming works on a mutable
                // copy.
                if (gCount < gTags.size) {
                    gTags = gTags.toMutableList()
                    while (gTags.size > gCount) { //随机删除
                        gTags.removeAt((0 until gTags.size).random())
                    }
                }
                if (yCount < yTags.size) {
                    yTags = yTags.toMutableList()
                    while (yTags.size > yCount) { //随机删除
                        yTags.removeAt((0 until yTags.size).random())
                    }
                }
                val all = arrayListOf<Keyword>()
                all.addAll(gTags)
                all.addAll(yTags) //数据合并
                AppLogger.log(TAG, "tag size=${all.size}")
                // After merging, tags from both sources are ordered together by their order field,
                // whichever list they came from.
                all.sortWith(HotTagComparator) //按序号排序
                fireEvent(TAGS, all) //发送合并数据
            } else {
                fireEvent(TAGS, null)
            }
        }
    }

    /**
     * The arguments are compared swapped, so larger times come first and history sorts from newest
     * to oldest.
     */
    private class SearchTimeComparator : Comparator<SearchHistory> {
        override fun compare(o: SearchHistory, o1: SearchHistory): Int {
            return compareValues(o1.time, o.time)
        }
    }

    fun updateSearch(search: SearchHistory) {
        // The timestamp is set before the coroutine starts, so the sort sees the new time.
        search.time = System.currentTimeMillis()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                RecordRepository.update(search)
            }
            // Re-sorts the held list in place. The updated entry moves to the front only when it
            // is the same object held in searchList.
            searchList.sortWith(SearchTimeComparator())
            setBindingValue(DATA, searchList)
        }
    }
}
