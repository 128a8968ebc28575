/*
 * Runnable that scrolls the tab grid's RecyclerView to TabManager's current index, doing nothing
 * when that index is -1; TabSwitcherFragment runs it as a one-shot pre-draw callback, after
 * layout.
 */
package com.lib.browser.page

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lib.browser.tab.TabManager

import com.lib.browser.R

class ScrollToCurrentTab(private val anchorView: View, private val fragment: TabSwitcherFragment) :
    Runnable {

    override fun run() {
        TabManager.currentIndex().let {
            // -1 means no tab is currently selected
            if (it != -1) {
                fragment.requireView().findViewById<RecyclerView>(R.id.recycler_tabs)
                    .scrollToPosition(it)
            }
        }
    }
}
