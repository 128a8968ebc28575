/*
 * Attaches the current tab's BrowserWebView to this screen and keeps the toolbar in step with it.
 * onCreate subscribes to view-model events (load starts, bookmark state) and to the
 * "event_load_url" bus. onResume attaches the current tab through showTab, then visits any start
 * URL from the navigation arguments. Only the WebView shown has listeners set; its client and
 * chrome events come back to onClientEvent and onChromeEvent, which update the error layout,
 * progress, history and title. Analysis results come through the page bridge's default handler and
 * analysis failures through analyze; both go to ShowParseResultAction.
 */
package com.lib.browser.page

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.browser.core.listener.CheckDataListener
import app.browser.core.tab.PageInfo
import com.app.browser.client.ChromeEvent
import com.app.browser.client.ClientEvent
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.lib.browser.R
import com.lib.browser.dialog.AnalyzeDialog
import com.lib.browser.helper.BrowserWebViewManager
import com.lib.browser.pojo.BrowserTab
import com.lib.browser.pojo.VideoParseInfo
import com.lib.browser.tab.TabManager
import com.lib.browser.view.BrowserWebView
import com.valvatec.base.BaseFragment
import com.valvatec.base.widget.CheckableImageView
import core.browser.ui.menu.PopupAction
import core.bus.live.EventBus
import kotlinx.coroutines.launch

/**
 * The browser page: shows the current tab's page, takes addresses and searches, records visits,
 * toggles the page's bookmark, and offers a download when the page's analysis finds a video.
 */
class BrowserFragment : BaseFragment<BrowserVM>() {

    val vm: BrowserVM get() = vm()
    /**
     * Holds the dialog opened by the latest analyze call.
     */
    var analyzeDialog: AnalyzeDialog? = null
    val mBizManager = BizManager(this)
    var pendingAnalyticsButtonShow = false
    var autoAnalyze = false

    private val args by navArgs<BrowserFragmentArgs>()
    private var webView: BrowserWebView? = null
    /**
     * The last URL passed to saveHistoryAndRecordVisit. A URL reported both by the view model's
     * load event and by the page start is therefore recorded once.
     */
    private var recordedUrl: String? = null

    /**
     * Each entry pairs a menu item id with an action that receives the fragment as an argument.
     */
    private val menuActions = listOf(
        PopupAction(R.id.browser_menu_bookmarks) { f, _ -> f.navigate(R.id.action_browserFragment_to_browserBookmarkFragment, BrowserBookmarkFragmentArgs(f.pageName()).toBundle()) },
        PopupAction(R.id.browser_menu_history) { f, _ -> f.navigate(R.id.action_browserFragment_to_browserHistoryFragment, BrowserHistoryFragmentArgs(f.pageName()).toBundle()) },
        PopupAction(R.id.browser_menu_refresh) { f, _ -> f.webView?.reloadWebView() },
        PopupAction(R.id.browser_menu_home_setting) { f, _ -> f.navigate(R.id.action_browserFragment_to_browserHomeSettingFragment, null) },
    )

    override fun layoutId() = R.layout.browser_fragment_browser

    override fun getNavigateId() = R.id.browserFragment

    override fun pageName() = "browser"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each URL the view model starts loading is handed to LoadUrlAction and recorded. It is
        // also shown in the address bar, but only once the view exists, since showUrl needs it.
        vm.bindVmEventHandler<String?>(this, BrowserVM.EVENT_URL_START_LOAD) {
            LoadUrlAction(it)
            record(it)
            if (view != null) showUrl(it)
        }
        vm.bindVmEventHandler<Boolean?>(this, BrowserVM.EVENT_IS_BOOKMARK) {
            // A null value counts as not bookmarked.
            view?.findViewById<CheckableImageView>(R.id.image_bookmark)?.isChecked = it == true
        }
        // A URL posted on the bus is visited in the current tab; toString turns the posted object
        // into the address.
        EventBus.get("event_load_url").observe(this) { url -> vm.visit(TabManager.currentTab(), url.toString()) }
        // Taken only on first creation, so a recreated fragment doesn't load the argument URL
        // again.
        if (savedInstanceState == null) startUrl = args.url
    }

    /**
     * Set in onCreate and cleared by the first onResume, which visits it.
     */
    private var startUrl: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(OffsetChangedListener)
        view.findViewById<View>(R.id.text_url).setOnClickListener {
            // The search screen gets the current address, or null on the home page so its field
            // starts empty.
            navigate(R.id.action_browserFragment_to_browserSearchHistoryFragment,
                BrowserSearchHistoryFragmentArgs(pageName(), TabManager.currentTab()?.url?.takeIf { it != BrowserTab.homeUrl }).toBundle())
        }
        view.findViewById<View>(R.id.image_bookmark).setOnClickListener { TabManager.currentTab()?.let { vm.toggleBookmark(it) } }
        view.findViewById<View>(R.id.text_tab_count).setOnClickListener {
            navigate(R.id.action_browserFragment_to_tabSwitcherFragment, TabSwitcherFragmentArgs(pageName()).toBundle())
        }
        view.findViewById<View>(R.id.image_more).setOnClickListener { showMenu(it) }
        view.findViewById<View>(R.id.button_reload).setOnClickListener(ReloadClickListener)
        view.findViewById<View>(R.id.image_analyze).setOnClickListener { analyze() }
    }

    override fun onResume() {
        super.onResume()
        // The tab switcher may have chosen another tab.
        TabManager.currentTab()?.let { showTab(it) }
        // showTab runs first, so the start URL loads in the tab whose WebView is already attached.
        startUrl?.let {
            startUrl = null
            vm.visit(TabManager.currentTab(), it)
        }
    }

    private fun showMenu(anchor: View) {
        val menu = PopupMenu(requireContext(), anchor)
        menu.inflate(R.menu.browser_more)
        // The attach-state listener goes on the anchor and is also handed to the dismiss listener,
        // linking the menu's dismissal to the anchor.
        val dismissOnDetach = DismissOnDetachListener(menu)
        anchor.addOnAttachStateChangeListener(dismissOnDetach)
        menu.setOnMenuItemClickListener(MenuItemClickListener(menuActions, this, anchor))
        menu.setOnDismissListener(PopupDismissListener(dismissOnDetach, this, anchor))
        menu.show()
    }

    private fun showTab(tab: BrowserTab) {
        val container = requireView().findViewById<ViewGroup>(R.id.web_container)
        // A tab's WebView is kept in BrowserWebViewManager by tab id and outlives this fragment.
        // Switching back to a tab shows its page as it was; a WebView is created only for a tab
        // that has none.
        var tabView = BrowserWebViewManager.instance.get(tab.id)
        val created = tabView == null
        if (tabView == null) {
            // The application context keeps the cached WebView from holding this activity.
            tabView = BrowserWebView(requireContext().applicationContext, null)
            BrowserWebViewManager.instance.put(tab.id, tabView)
        }
        if (webView !== tabView) {
            // The tab left keeps loading: its page no longer speaks for the tab shown.
            webView?.webViewClient?.listener = null
            webView?.chromeClient?.listener = null
        }
        // The view is also re-added when it is the same WebView but detached, as after
        // onDestroyView. It is first removed from any old parent, because addView throws
        // IllegalStateException for a child that already has a parent.
        if (webView !== tabView || tabView.parent == null) {
            container.removeAllViews()
            (tabView.parent as? ViewGroup)?.removeView(tabView)
            container.addView(tabView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        webView = tabView
        if (!tabView.inited) tabView.initWebView()
        // Listeners are set on every call, even for the same WebView, so events always reach this
        // fragment instance.
        tabView.webViewClient.listener = ::onClientEvent
        tabView.chromeClient.listener = ::onChromeEvent
        tabView.setDefaultHandler(object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                // Data the page script sends through the bridge is parsed as VideoParseInfo.
                // Missing or malformed JSON yields null, which goes on like a failed analysis.
                val info = data?.let { runCatching { Gson().fromJson(it, VideoParseInfo::class.java) }.getOrNull() }
                ShowParseResultAction(this@BrowserFragment, info)()
            }
        })
        // Only a new WebView loads the tab's saved URL, because a cached one already shows it; the
        // home URL is never loaded.
        if (created && tab.url != BrowserTab.homeUrl) tabView.loadUrl(tab.url)
        requireView().findViewById<TextView>(R.id.text_tab_count).text = TabManager.tabCount().toString()
        showUrl(tab.url)
    }

    private fun showUrl(url: String?) {
        requireView().findViewById<TextView>(R.id.text_url).text =
            if (url == null || url == BrowserTab.homeUrl) "" else url
        vm.checkIsBookmark(url)
        // The state action gets true only for a real address that vm.canShowButton accepts, never
        // for null or home.
        UpdateWebViewStateAction(webView, this, url != null && url != BrowserTab.homeUrl && vm.canShowButton(url))()
    }

    /** Records a page visited once, whether the user opened it or the page went to it. */
    private fun record(url: String?) {
        // Only back-to-back repeats are skipped: visits A, A, B, A record A, B, A.
        if (url == null || url == recordedUrl) return
        recordedUrl = url
        vm.saveHistoryAndRecordVisit(url)
    }

    private fun onClientEvent(event: ClientEvent) {
        // The WebView lives on in the manager with its listeners, so events can arrive after the
        // view is destroyed; they are dropped then.
        val view = view ?: return
        when (event.type) {
            ClientEvent.PAGE_STARTED -> {
                // A new page start hides the error layout left from an earlier failed load.
                view.findViewById<View>(R.id.layout_error).visibility = View.GONE
                record(event.url)
                showUrl(event.url)
            }
            ClientEvent.PAGE_FINISHED -> webView?.let { vm.statisticLaunch(it.webView) }
            ClientEvent.LOAD_ERROR -> {
                vm.handleUrlLoadError(event.url)
                view.findViewById<View>(R.id.layout_error).visibility = View.VISIBLE
            }
        }
    }

    private fun onChromeEvent(event: ChromeEvent) {
        val view = view ?: return
        when (event.type) {
            // Below 100 the bar shows the value, e.g. 40; at 100 it hides.
            ChromeEvent.PROGRESS -> view.findViewById<ProgressBar>(R.id.progress).apply {
                progress = event.progress
                visibility = if (event.progress < 100) View.VISIBLE else View.GONE
            }
            ChromeEvent.TITLE -> event.title?.let { vm.setWebTitle(false, it) }
            ChromeEvent.ICON -> event.icon?.let { vm.setWebIcon(false, it) }
        }
    }

    fun showAnalyzeButton(show: Boolean) {
        // Does nothing when the view is gone.
        view?.findViewById<ImageView>(R.id.image_analyze)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun autoAnalyzeIfNeed() {
        // Reads this fragment's own autoAnalyze flag, not the one of the same name in BizManager.
        if (autoAnalyze) analyze()
    }

    /** Runs the page's video analysis; its script reports what it finds through the bridge. */
    private fun analyze() {
        // Returns without opening a dialog when no WebView is attached or the page has no URL yet.
        val tabView = webView ?: return
        val url = tabView.url ?: return
        analyzeDialog = AnalyzeDialog().also { it.show(childFragmentManager, "analyze") }
        // lifecycleScope cancels the analysis if the fragment is destroyed.
        lifecycleScope.launch {
            vm.analyzeFG(PageInfo(url), tabView.webView, requireContext(), object : CheckDataListener {
                override fun onCheckDataStart() {}
                override fun onCheckDataFinished() {}
                override fun onCheckDataFailure() {
                    // Only failure is handled here; a found result arrives through the bridge's
                    // default handler set in showTab.
                    ShowParseResultAction(this@BrowserFragment, null)()
                }
            })
        }
    }

    override fun onBackPressed() {
        val tabView = webView
        // Back first walks the tab's page history; only when it has none does the fragment's own
        // back run.
        if (tabView != null && tabView.canGoBack()) tabView.goBack() else super.onBackPressed()
    }

    override fun onDestroyView() {
        // The WebView is detached but not destroyed, so showTab can re-add the cached one when the
        // view is created again.
        webView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        super.onDestroyView()
    }
}
