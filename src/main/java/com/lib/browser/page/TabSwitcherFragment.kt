/*
 * Shows every open browser tab as a two-column grid where the user can pick, close, swipe away,
 * add or clear tabs, then returns to the previous page. onViewCreated builds the grid through
 * initTabs and wires the toolbar; the built list binding is handed to the view model under
 * "_data_list", while TabManager holds the selection, the count and the size limit. Deletions go
 * through the view model, and when no tab remains a new selected tab is created before leaving, so
 * a tab exists on return. After setup or a deletion, goToSelectTab defers scrolling to the current
 * tab until the next draw.
 */
package com.lib.browser.page

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import app.event.EventTracker
import com.lib.mvvm.binding.CustomViewBinding
import com.lib.mvvm.recyclerviewbinding.RecyclerViewBinding
import com.lib.browser.pojo.BrowserTab
import com.lib.browser.tab.TabManager
import com.lib.browser.tab.TabPreviewCache

import com.lib.browser.R
import com.lib.browser.view.SwipeToCloseTabListener
import com.lib.browser.view.TabGridItemDecorator
import com.lib.mvvm.recyclerviewbinding.diff.DiffCallback
import com.lib.mvvm.vm.BaseViewModel
import com.valvatec.base.BaseFragment
import com.valvatec.base.dialog.WarnDialog

class TabSwitcherFragment : BaseFragment<TabSwitcherVM>() {

    override fun getNavigateId(): Int {
        return R.id.tabSwitcherFragment
    }

    override fun pageName(): String {
        return "multi_window"
    }

    override fun layoutId(): Int {
        return R.layout.browser_fragment_tabs
    }

    override fun onBackPressed() {
        EventTracker.logEvent("back", "page" to pageName())
        super.onBackPressed()
    }

    /**
     * Takes one snapshot of TabManager.allTabs and feeds it both to the adapter and to
     * vm().initData, so the grid and the view model start from the same list.
     */
    private fun initTabs() {
        val tabs = TabManager.allTabs()
        val model: BaseViewModel = vm()
        RecyclerViewBinding.Builder<BrowserTab>().run {
            recyclerView(requireView().findViewById(R.id.recycler_tabs))
            data(tabs)
            layoutManager(GridLayoutManager(context, 2))
            // Tabs are matched by id, so a tab whose url or title changes is redrawn in its slot
            // rather than removed and re-inserted; a change to only the icon or preview does not
            // count as changed content.
            diffCallback(object : DiffCallback<BrowserTab>() {
                override fun areContentsTheSame(oldItem: BrowserTab, newItem: BrowserTab): Boolean {
                    return oldItem.url == newItem.url && oldItem.title == newItem.title
                }

                override fun areItemsTheSame(oldItem: BrowserTab, newItem: BrowserTab): Boolean {
                    return oldItem.id == newItem.id
                }
            })
            itemDecoration(TabGridItemDecorator(requireContext()))
            dataBinder(R.layout.browser_layout_tab_item, object : RecyclerViewBinding.ViewCreator {
                override fun onCreate(view: RecyclerView, viewBinder: RecyclerViewBinding.ViewBinder) {
                    // The close button reads the tab from the row's tag, which onBind sets on
                    // every bind, so a recycled row closes the tab it currently shows, not the one
                    // it showed when created.
                    viewBinder.getView<View>(R.id.image_tab_close).setOnClickListener(View.OnClickListener {
                        (viewBinder.itemView.tag as BrowserTab).run {
                            onTabDeleted(this)
                        }
                    })
                    // The preview view is wrapped with ThumbnailLoader as its setter, which
                    // handles the File or Bitmap value that onBind passes for this id.
                    viewBinder.addBinding(R.id.image_tab_preview,
                        CustomViewBinding(
                            viewBinder.getView(R.id.image_tab_preview),
                            null,
                            viewLifecycleOwner,
                            ThumbnailLoader()
                        )
                    )
                }
            }, object : RecyclerViewBinding.DataBinderCallback<BrowserTab> {
                override fun onBind(
                    view: RecyclerView,
                    dataBinder: RecyclerViewBinding.ViewBinder,
                    tab: BrowserTab,
                    i: Int
                ) {
                    dataBinder.bind(
                        R.id.text_tab_title,
                        titleFormat(tab, requireContext())
                    )
                    // Tabs without an icon show the generic web drawable.
                    dataBinder.bind(
                        R.id.image_tab_logo,
                        tab.icon ?: R.drawable.ic_browser_web
                    )
                    // Prefer the cached preview, otherwise fall back to the stored one
                    dataBinder.bind(
                        R.id.image_tab_preview,
                        TabPreviewCache.getCached(tab.id) ?: TabPreviewCache.getFile(
                            requireContext(),
                            tab.id
                        )
                    )
                    dataBinder.itemView.tag = tab
                }
            })
            // Tapping a card selects that tab and leaves the switcher.
            onItemClickListener(object : RecyclerViewBinding.OnItemClickListener<BrowserTab> {
                override fun onItemClick(view: View, tab: BrowserTab, i: Int) {
                    onTabSelected(tab)
                }
            })
            model.bind("_data_list", build())
        }

        // Swiping a card away closes it by the same path as the close button.
        SwipeToCloseTabListener(object : SwipeToCloseTabListener.OnTabSwipedListener {
            override fun onTabSwiped(tab: BrowserTab) {
                onTabDeleted(tab)
            }
        }).also {
            ItemTouchHelper(it).attachToRecyclerView(requireView().findViewById(R.id.recycler_tabs))
        }

        // Scrolls only after the data is bound, so the grid has rows to scroll to.
        vm().initData(tabs)
        goToSelectTab()
    }

    /**
     * Leaves through super.onBackPressed, skipping this class's override, so a selection logs
     * "select_tab" but not "back".
     */
    private fun onTabSelected(tab: BrowserTab) {
        EventTracker.logEvent("select_tab", "page" to pageName())
        TabManager.select(tab)
        super.onBackPressed()
    }

    // The home page shows its own title; other tabs fall back to the URL when they have no title
    private fun titleFormat(tab: BrowserTab, context: Context): String {
        // For example, a tab at homeUrl shows homeTitle even if it has a title of its own, and any
        // other tab with an empty title shows its url instead.
        return if (tab.url == BrowserTab.homeUrl) {
            BrowserTab.homeTitle
        } else if (tab.title.isEmpty()) {
            tab.url
        } else {
            tab.title
        }
    }

    /**
     * TabManager's count is read after vm().deleteTab returns; with a single tab, closing it opens
     * a new selected tab and leaves, otherwise the grid re-scrolls to the current selection, which
     * may have moved.
     */
    private fun onTabDeleted(browserTab: BrowserTab) {
        EventTracker.logEvent("close_tab", "page" to pageName())
        vm().deleteTab(browserTab)
        if (TabManager.tabCount() == 0) {
            TabManager.newTab(select = true)
            super.onBackPressed()
        } else {
            goToSelectTab()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTabs()
        // Leaves the switcher even when TabManager is full and nothing was added; addTab then only
        // shows the limit toast.
        requireView().findViewById<AppCompatTextView>(R.id.image_add_tab).setOnClickListener {
            addTab()
            super.onBackPressed()
        }
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener {
                onBackPressed()
            }
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .inflateMenu(R.menu.browser_tabs)
        // menuItem is not checked, so every item of the browser_tabs menu opens the clear-all
        // confirmation; returning true marks the click as handled.
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setOnMenuItemClickListener { menuItem ->
                EventTracker.logEvent("close_all", "page" to pageName())
                WarnDialog()
                    .setTitle(getString(R.string.browser_delete))
                    .setContent(getString(R.string.browser_clear_all_tab))
                    .setNegativeButton(getString(R.string.browser_cancel))
                    .setPositiveButton(getString(R.string.browser_delete))
                    .setNegativeClick {
                        EventTracker.logEvent("clear_tabs", "page" to pageName(), "result" to "cancel")
                    }
                    .setPositiveClick {
                        EventTracker.logEvent("clear_tabs", "page" to pageName(), "result" to "delete")
                        // Hides the clicked item before clearing, so clear-all is not offered
                        // again while this view exists.
                        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
                        toolbar?.run {
                            menu?.run {
                                findItem(menuItem.itemId)?.isVisible = false
                            }
                        }
                        deleteAll()
                    }
                    .show(childFragmentManager, "clear_tabs")
                true
            }
    }

    /**
     * After clearing, a new selected tab is created so the browser has one to show once this page
     * is popped.
     */
    private fun deleteAll() {
        vm().deleteAll()
        TabManager.newTab(select = true)
        super.onBackPressed()
    }

    private fun addTab() {
        // The "new" event is logged only when a tab is actually created.
        if (!TabManager.isFull()) {
            EventTracker.logEvent("new", "page" to pageName())
            TabManager.newTab(select = true)
        } else {
            Toast.makeText(
                requireContext(),
                getString(R.string.browser_tabs_limit_tip),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * OneShotPreDrawListener calls ScrollToCurrentTab once, right before the next draw when the
     * adapter has laid out its rows, then removes itself; nothing is registered if the
     * RecyclerView is not found.
     */
    private fun goToSelectTab() {
        requireView().findViewById<RecyclerView>(R.id.recycler_tabs)?.let { recyclerView ->
            OneShotPreDrawListener.add(recyclerView, ScrollToCurrentTab(recyclerView, this))
        }
    }
}
