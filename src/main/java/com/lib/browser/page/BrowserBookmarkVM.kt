/*
 * Backs a bookmark list screen by keeping one in-memory bookmark list, loading and saving it
 * through RecordRepository on the IO dispatcher and pushing it to the view under DATA after each
 * change. A lazily built Selector wraps that same list instance, so the list is only ever mutated
 * in place and never reassigned. Edit mode and selection are linked: the view turns editing on
 * through an action bar click, and turning it off clears the selection. Rows reorder by giving the
 * moved bookmark a new float rank between its neighbours.
 */
package com.lib.browser.page

import android.content.Context

import androidx.lifecycle.viewModelScope

import app.browser.core.data.RecordRepository

import com.lib.browser.R
import com.lib.browser.pojo.Bookmark
import com.lib.mvvm.vm.AndroidViewModel

import core.logging.library.android.util.AppLogger
import core.util.view.ext.Selector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


class BrowserBookmarkVM(context: Context) : AndroidViewModel(context) {

    companion object {

        const val DATA = "_bookmark_data"

        const val SELECT_CHANGED = "_bookmark_select_changed"

        const val EDIT_CHANGED = "_bookmark_edit_changed"

        const val NO_BOOKMARK = "_bookmark_no_bookmark"

        const val ACTION_BAR_ITEM_CLICK = "_bookmark_action_bar_item_click"

    }

    private var bookmarks = mutableListOf<Bookmark>()

    /**
     * Turning edit mode off also clears the selection, and this touches the lazy selector,
     * creating it if needed.
     */
    var editing = false
        set(value) {
            field = value
            fireEvent(EDIT_CHANGED, value)
            if (!value) {
                selector.clearSelected()
            }
        }

    val selector by lazy {
        val selector = Selector(bookmarks)
        selector.setOnSelectChangedListener(object : Selector.OnSelectChangedListener<Bookmark> {

            // With exactly one item changed, the view gets its index in bookmarks; any other count
            // sends -1.
            override fun onSelectChanged(index: Int, changedList: MutableList<Bookmark>) {
                if (changedList.size == 1) {
                    fireEvent(SELECT_CHANGED, bookmarks.indexOf(changedList.first()))
                } else {
                    fireEvent(SELECT_CHANGED, -1)
                }
            }

        })
        selector
    }

    /**
     * Fills the list in place rather than replacing it, so the selector keeps pointing at the
     * current data.
     */
    fun initData() {
        viewModelScope.launch {
            bookmarks.clear()
            bookmarks.addAll(loadBookmarks())
            AppLogger.log(
                "BrowserBookmarkVM",
                "initData bookmarks: ${bookmarks.toString()}"
            )
            setBindingValue(DATA, bookmarks)
            fireEvent(NO_BOOKMARK, bookmarks.isEmpty())
        }
    }

    /**
     * The selection is read and deleted in storage first; only then is it removed from the
     * in-memory list. Leaving edit mode clears the selection.
     */
    fun deleteSelect() {
        viewModelScope.launch {
            val list = withContext(Dispatchers.IO) {
                val list = selector.selectedItems()
                RecordRepository.deleteBookmarks(list)
                list
            }
            bookmarks.removeAll(list)
            setBindingValue(DATA, bookmarks)
            fireEvent(NO_BOOKMARK, bookmarks.isEmpty())
            editing = false
        }
    }

    /**
     * Saves first, then replaces the entry with the same id in place, or puts an unseen bookmark
     * at the top.
     */
    fun editBookmark(bookmark: Bookmark) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                RecordRepository.saveBookmark(bookmark)
            }
            var history: Bookmark? = null
            for (item in bookmarks) {
                if (item.id == bookmark.id) {
                    history = item
                    break
                }
            }
            if (history != null) {
                val index = bookmarks.indexOf(history)
                bookmarks[index] = bookmark
            } else {
                bookmarks.add(0, bookmark)
            }
            setBindingValue(DATA, bookmarks)
        }
    }

    suspend fun loadBookmarks() = withContext(Dispatchers.IO) {
        RecordRepository.queryBookmarks()
    }

    /**
     * The value for ACTION_BAR_ITEM_CLICK must be an Int menu id; only the edit item does
     * anything, and it only enters edit mode.
     */
    override fun onViewEvent(event: String, value: Any) {
        when (event) {
            ACTION_BAR_ITEM_CLICK -> {
                if ((value as Int) == R.id.action_bar_menu_bookmark_edit) {
                    editing = true
                }
            }
        }
    }

    /**
     * Both indexes must be valid. Moving down averages the target's rank with the rank of the row
     * after it: ranks 10, 20, 30 and moving 0 to 1 gives (20 + 30) / 2 = 25. Moving up uses the
     * row before the target, or 0 at the top, so moving 2 to 0 gives 10 / 2 = 5.
     */
    fun reRankBookmark(fromIndex: Int, toIndex: Int) {
        val bookmark = bookmarks[fromIndex]
        val toBookmark = bookmarks[toIndex]
        var toNextBookmarkRank = 0f
        if (fromIndex < toIndex) {
            val nextIndex = toIndex + 1
            if (nextIndex < 0 || bookmarks.size <= nextIndex) {
                // 没有下一个，说明 toItem 是最后一个，那就插入最后面
                toNextBookmarkRank = (bookmarks.sortedWith(BookmarkRankComparator())[0].id + 1) * 1000F
            } else {
                toNextBookmarkRank = bookmarks[nextIndex].rank
            }
        } else if (fromIndex > toIndex) {
            val preIndex = toIndex - 1
            if (preIndex >= 0 && bookmarks.size > preIndex) {
                toNextBookmarkRank = bookmarks[preIndex].rank
            }
        }
        // 新 rank 取目标位置与相邻位置 rank 的中间值
        bookmark.rank = (toBookmark.rank + toNextBookmarkRank) / 2F
        AppLogger.log(
            "BrowserBookmarkVM",
            "move before ${bookmarks.toString()}"
        )
        // The list and view update at once; the new rank is persisted later on IO.
        bookmarks.removeAt(fromIndex)
        bookmarks.add(toIndex, bookmark)
        setBindingValue(DATA, bookmarks)
        AppLogger.log(
            "BrowserBookmarkVM",
            "move after ${bookmarks.toString()}"
        )
        AppLogger.log(
            "BrowserBookmarkVM",
            "reRankBookmark reRank -> ${bookmark}"
        )
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                RecordRepository.saveBookmark(bookmark)
            }
        }
    }

    /**
     * Orders bookmarks by id, largest first, ignoring rank, so element 0 of the sorted list has
     * the largest id.
     */
    class BookmarkRankComparator<T> : Comparator<T> {

        override fun compare(o1: T, o2: T): Int {
            val id1 = (o1 as Bookmark).id
            val id2 = (o2 as Bookmark).id
            return compareValues(id2, id1)
        }

    }

}
