/*
 * Runs the search-entry screen: it shows saved search history, hot keyword tags and a search box,
 * and every way of starting a search ends in goToSearch. onCreate registers handlers for the view
 * model's "_search_clearable" and "_search_hot_tags" events. onViewCreated sets up the views and
 * binds the history list under "_search_data". onActivityCreated then calls initData and, once the
 * screen is resumed, focuses the box and opens the keyboard. goToSearch either hands the query to
 * a browser page already on the back stack and pops back to it, or navigates to a new one.
 */
package com.lib.browser.page

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.data.model.Keyword
import app.event.EventTracker
import co.lujun.androidtagview.TagContainerLayout
import co.lujun.androidtagview.TagView
import com.lib.browser.R
import com.lib.browser.pojo.SearchHistory
import com.valvatec.base.BaseFragment
import com.valvatec.base.dialog.WarnDialog
import com.lib.mvvm.recyclerviewbinding.RecyclerViewBinding
import core.app.base.theme.ThemeStyle
import core.bus.live.EventBus
import common.ui.util.input.keyboard.KeyboardUtils

class BrowserSearchHistoryFragment :
    BaseFragment<BrowserSearchVM>() {

    /**
     * Carries refer, which is logged on entry and passed on to the browser page, and content,
     * which pre-fills the search box.
     */
    private val args by navArgs<BrowserSearchHistoryFragmentArgs>()

    companion object {
        const val TAG = "BrowserSearchHistoryFragment"
    }

    override fun pageName(): String = "browser_search_history"

    override fun getNavigateId(): Int = R.id.browserSearchHistoryFragment

    override fun layoutId(): Int = R.layout.browser_fragment_search_history

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the history list is already bound under "_search_data" when
        // the view model starts loading.
        vm().initData()
        // Focus and the soft keyboard are requested only once the fragment is resumed, when the
        // search box is on screen.
        lifecycleScope.launchWhenResumed {
            requireView().findViewById<AppCompatEditText>(R.id.edit_search).let {
                it.requestFocus()
                KeyboardUtils.showSoftInput(requireContext(), it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventTracker.logEvent("enter_search", "refer" to args.refer)
        // True enables the clear-all text and shows the history title, and false disables and
        // hides them. A null payload throws at the !! below.
        vm().bindVmEventHandler<Boolean>(this, "_search_clearable") {
            requireView().findViewById<AppCompatTextView>(R.id.text_clear).let { tv ->
                tv.isEnabled = it!!
            }
            requireView().findViewById<LinearLayout>(R.id.title_history).let { lin ->
                lin.visibility = if (it) View.VISIBLE else View.GONE
            }
            // The result is logged as the string "true" or "false" rather than as a Boolean.
            EventTracker.logEvent("history_show", "result" to "${if (it) "true" else "false"}")
        }
        vm().bindVmEventHandler<List<Keyword>?>(
            this,
            "_search_hot_tags"
        ) {
            // A null or empty keyword list hides both the tag container and the hot-tags title.
            if (it.isNullOrEmpty()) {
                EventTracker.logEvent("tags_show", "result" to "false")
                val gr = requireView().findViewById<TagContainerLayout>(R.id.tag_layout)
                val tv = requireView().findViewById<AppCompatTextView>(R.id.title_hot)
                gr.visibility = View.GONE
                tv.visibility = View.GONE
            } else {
                EventTracker.logEvent("tags_show", "result" to "true")
                val navBgColor = ContextCompat.getColor(requireContext(), R.color.browserNavBg)
                val primaryDarkColor = ContextCompat.getColor(requireContext(), R.color.browserPrimaryDark)
                val tagColor0 = ContextCompat.getColor(requireContext(), R.color.browserTagRed)
                val tagColor1 =
                    ContextCompat.getColor(requireContext(), R.color.browserTagOrange)
                val tagColor2 =
                    ContextCompat.getColor(requireContext(), R.color.browserTagYellow)
                val tagColor3 = ContextCompat.getColor(requireContext(), R.color.browserTitle)
                val colors = intArrayOf(tagColor0, tagColor1, tagColor2, tagColor3)
                // Builds one four-colour array per tag, at the same index as texts. With five
                // tags, indices 0 to 3 take the red, orange, yellow and title colours in turn, and
                // index 4 reuses the title colour.
                val colorsA = ArrayList<IntArray>()
                // The first three tags get their own colour, the rest share the last one
                it.forEachIndexed { index, _ ->
                    if (index < colors.size) {
                        colorsA.add(intArrayOf(navBgColor, 0, colors[index], primaryDarkColor))
                    } else {
                        colorsA.add(intArrayOf(navBgColor, 0, colors[3], primaryDarkColor))
                    }
                }
                // Tags display each keyword's label, but a click searches its content.
                val texts = ArrayList<String>()
                it.forEach { h ->
                    texts.add(h.label)
                }
                requireView().findViewById<TagContainerLayout>(R.id.tag_layout).let { tl ->
                    tl.setTags(texts, colorsA)
                    tl.setOnTagClickListener(object : TagView.OnTagClickListener {
                        override fun onTagClick(position: Int, text: String) {
                            EventTracker.logEvent("tag_view", "page" to pageName(), "tag" to text)
                            KeyboardUtils.hideSoftInput(
                                requireContext(),
                                requireView().findViewById<AppCompatEditText>(R.id.edit_search)
                            )
                            // The click position indexes back into the same keyword list the tags
                            // were built from, so tag order and list order must match.
                            goToSearch(it[position].content)
                        }

                        override fun onTagLongClick(position: Int, text: String) {
                            // Do nothing
                        }

                        override fun onSelectedTagDrag(position: Int, text: String) {
                            // Do nothing
                        }

                        override fun onTagCrossClick(position: Int) {
                            // Do nothing
                        }
                    })
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSearchBar()
        // initSearchBar has already added the text watcher, so pre-filling here also makes the
        // clear icon visible.
        if (!TextUtils.isEmpty(args.content)) {
            requireView().findViewById<AppCompatEditText>(R.id.edit_search).setText(args.content)
        }
        requireView().findViewById<AppCompatImageView>(R.id.image_clear_edit_search_content)
            .setOnClickListener {
                // Emptying the box makes the watcher hide this icon again.
                requireView().findViewById<AppCompatEditText>(R.id.edit_search).setText("")
            }
        requireView().findViewById<Toolbar>(R.id.toolbar).let {
            it.setNavigationOnClickListener {
                EventTracker.logEvent("cancel", "page" to pageName())
                KeyboardUtils.hideSoftInput(
                    requireContext(),
                    requireView().findViewById<AppCompatEditText>(R.id.edit_search)
                )
                // The keyboard is hidden before leaving so it does not stay open over the previous
                // page.
                onBackPressed()
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.text_clear).let {
            it.setOnClickListener {
                // Only the positive button deletes the history, through the view model. Both
                // buttons log the choice as the result.
                val w = WarnDialog().setTitle(getString(R.string.browser_clear_all))
                    .setContent(getString(R.string.browser_clear_all_search_history))
                    .setNegativeButton(getString(R.string.browser_cancel))
                    .setPositiveButton(getString(R.string.browser_confirm))
                    .setNegativeClick {
                        EventTracker.logEvent("clear_search_history", "page" to pageName(), "result" to false)
                    }.setPositiveClick {
                        EventTracker.logEvent("clear_search_history", "page" to pageName(), "result" to true)
                        vm().deleteAll() /*VM处理*/
                    }
                w.show(childFragmentManager, "dialog")
                // Logs that the dialog was opened, with no result, separately from the button
                // events.
                EventTracker.logEvent("clear_search_history")
            }
        }
        // Rows are drawn by SearchItemBinder, and the view model fills the list through the
        // "_search_data" binding.
        val builder = RecyclerViewBinding.Builder<SearchHistory>()
        builder.layoutManager(LinearLayoutManager(requireContext()))
        builder.recyclerView(requireView().findViewById<RecyclerView>(R.id.rv_search_history))
        builder.dataBinder(R.layout.browser_layout_search_item, null, SearchItemBinder)
        builder.onItemClickListener(object : RecyclerViewBinding.OnItemClickListener<SearchHistory> {
            override fun onItemClick(itemView: View, item: SearchHistory, position: Int) {
                KeyboardUtils.hideSoftInput(requireContext(), itemView)
                // The view model is told about the reused entry before the search starts with its
                // saved text.
                vm().updateSearch(item)
                goToSearch(item.searchContent)
            }
        })
        builder.onItemLongClickListener(object : RecyclerViewBinding.OnItemLongClickListener<SearchHistory> {
            override fun onItemLongClick(itemView: View, item: SearchHistory, position: Int): Boolean {
                showPopupMenu(itemView, item)
                // Returning true consumes the long press, so no click is delivered after the menu
                // opens.
                return true
            }
        })
        val s = builder.build()
        vm().apply {
            bind("_search_data", s)
        }
    }

    /**
     * Offers remove, which goes through the view model, and copy, which puts the saved text on the
     * clipboard. Menu items with any other id return false and are left unhandled.
     */
    private fun showPopupMenu(itemView: View, item: SearchHistory) {
        val popup = PopupMenu(requireContext(), itemView)
        popup.inflate(R.menu.browser_search)
        popup.setOnMenuItemClickListener {
            var result = false
            when (it.itemId) {
                R.id.action_menu_remove -> {
                    EventTracker.logEvent("del_item", "page" to pageName())
                    vm().delSearch(item)
                    result = true
                }
                R.id.action_menu_copy -> {
                    EventTracker.logEvent("copy_item", "page" to pageName())
                    val cm =
                        requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clip is plain text under the label "hidex".
                    val cd: ClipData = ClipData.newPlainText("hidex", item.searchContent)
                    cm.setPrimaryClip(cd);
                    result = true
                }
            }
            result
        }
        popup.show()
    }

    private fun initSearchBar() {
        requireView().findViewById<EditText>(R.id.edit_search).background = ThemeStyle.inputBackground(
            requireContext()
        )
        // Losing focus hides the keyboard, so the clearFocus in the editor action also closes it.
        requireView().findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.edit_search).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                KeyboardUtils.hideSoftInput(requireContext(), v)
            }
        }
        requireView().findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.edit_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
                // Do nothing
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // Do nothing
            }

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<AppCompatImageView>(R.id.image_clear_edit_search_content).let {
                    // INVISIBLE rather than GONE keeps the icon's space, so the box does not
                    // change width as text comes and goes.
                    it.visibility = if (s == null || s.isEmpty()) View.INVISIBLE else View.VISIBLE
                }
            }
        })
        requireView().findViewById<AppCompatEditText>(R.id.edit_search).setOnEditorActionListener { v, actionId, event ->
            var result = false

            // Needs a non-null key event for Enter, with either the GO action or a key-down.
            // Example: an IME action sent with no event returns false and is not consumed.
            if (event != null && (EditorInfo.IME_ACTION_GO == actionId || event.action == KeyEvent.ACTION_DOWN) && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                val content = requireView().findViewById<AppCompatEditText>(R.id.edit_search).editableText.toString()
                val query = content.trim()
                // A blank or whitespace-only entry is still consumed (result true), but no search
                // starts.
                if (query.isNotEmpty()) {
                    v.clearFocus()
                    goToSearch(query)
                }

                result = true
            }
            result
        }
    }

    private fun goToSearch(query: String) {
        // The search is logged before the empty check, so empty queries are logged too.
        EventTracker.logEvent("search_content", "content" to query)
        if (query.isEmpty()) {
            return
        }
        // Reuse the browser page if it is already on the back stack, otherwise open a new one
        try {
            findNavController().let {
                // getBackStackEntry throws IllegalArgumentException when the browser page is not
                // on the back stack, which sends control to the catch branch.
                it.getBackStackEntry(R.id.browserFragment)
                // The existing browser page receives the query through the "event_load_url" bus
                // event. Popping with inclusive false then returns to that page and keeps it.
                EventBus.get("event_load_url").post(query)
                findNavController().popBackStack(R.id.browserFragment, false)
            }
        } catch (e: IllegalArgumentException) {
            // With no browser page to reuse, a new one is opened with the query and the original
            // refer.
            navigate(
                R.id.action_browserSearchHistoryFragment_to_browserFragment,
                BrowserFragmentArgs(query, args.refer).toBundle()
            )
        }
    }
}
