/*
 * A screen that lists apps from the shared AppProxyModel and lets the user choose which ones stay
 * off the blocked list. initModels observes allAppData before starting loadAppInfos. Each emitted
 * list is filtered, marked against AppPreferences.blockedApps and given to AppProxyAdapter. The
 * select-all control, item toggles and the alphabet index bar all read or drive the adapter's
 * selection. Saving needs at least five selected apps. It then sends the unselected package names
 * to PackageUtils, VpnController and AppPreferences, logs an event and closes the screen.
 */
package com.zenbenia.logic.main

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbenia.logic.R
import com.zenbenia.logic.main.adapter.AppProxyAdapter
import com.zenbenia.logic.main.model.AppProxyModel
import com.zenbenia.logic.main.utils.PackageUtils
import com.zenbenia.logic.main.widget.AlphabetIndexBar
import com.free.vpn.library.base.BaseActivity
import app.event.EventTracker
import core.data.source.local.AppPreferences
import core.concurrent.coroutine.dispatch.provider.DispatcherProvider
import core.vpn.service.control.VpnController
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppProxyActivity : BaseActivity(R.layout.activity_app_proxy) {

    companion object {
        private const val EXTRA_SOURCE = "EXTRA_SOURCE"

        /**
         * One of these values is passed to start as the source and is reported as page_from in the
         * page_view event.
         */
        const val SOURCE_APP_LIST = "navigation_list"
        const val SOURCE_SETTINGS = "settings"

        fun start(context: Context, source:String) {
            val intent = Intent(context, AppProxyActivity::class.java)
            intent.putExtra(EXTRA_SOURCE, source)
            context.startActivity(intent)
        }
    }

    private val source by extraString(EXTRA_SOURCE, SOURCE_APP_LIST)

    private val adapter: AppProxyAdapter by simpleLazy { AppProxyAdapter(this) }
    /**
     * This one model object supplies both the observed allAppData and the allApps list that
     * onSaveClick reads.
     */
    private val appModel = AppProxyModel.getInstance()

    override fun initViews() {
        setActionBar(R.string.apps_list)
        initListView()
        initBottomLayout()
    }

    override fun initModels() {
        // Null emissions are ignored. Each non-null list replaces the adapter's data completely.
        appModel.allAppData.observe(this) {
            if (it != null) {
                updateAppList(it)
            }
        }
        // The load starts after the observer is attached, so its result reaches updateAppList.
        appModel.loadAppInfos()
    }

    override fun onResume() {
        super.onResume()
        EventTracker.logEvent("page_view", "page" to "vpn_filters_list", "page_from" to source)
    }

    private fun updateAppList(list:List<PackageUtils.AppInfo>) {
        val blocks = AppPreferences.blockedApps

        // initListView hides the index bar, and it appears only once a non-empty list arrives. The
        // list type is non-null, so this check works like isEmpty.
        if (!list.isNullOrEmpty()) {
            findViewById<AlphabetIndexBar>(R.id.indexBar).visibility = View.VISIBLE
        }

        // Only entries with type 1 are shown. An app starts selected when its package is not
        // blocked: with blocked {"a"}, app "a" starts unselected and "b" starts selected.
        val appInfos = list.filter { it.type == 1 }
            .map { app ->
                AppProxyAdapter.AppInfo(
                    app.name,
                    app.icon,
                    !blocks.contains(app.packageName),
                    app
                )
            }

        adapter.setData(appInfos)
        adapter.notifyDataSetChanged()

        val selectAll = findViewById<ImageView>(R.id.imageSelectAll)
        // Keeps the select-all icon in step with the new data, for example unselected when any app
        // is blocked.
        selectAll.isSelected = adapter.isAllSelect()
    }

    private fun initBottomLayout() {
        // empty listener keeps clicks on the bottom bar from passing through
        findViewById<FrameLayout>(R.id.layoutBottom).setOnClickListener { }

        findViewById<LinearLayout>(R.id.layoutSelectAll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // If any item is unselected, every item gets selected. Otherwise all items are
                // cleared. The icon mirrors the result.
                if (!adapter.isAllSelect()) {
                    adapter.selectAll()
                    findViewById<ImageView>(R.id.imageSelectAll).isSelected = true
                } else {
                    adapter.unSelectAll()
                    findViewById<ImageView>(R.id.imageSelectAll).isSelected = false
                }
                adapter.notifyDataSetChanged()
            }
        })

        findViewById<TextView>(R.id.btnSave).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onSaveClick()
            }
        })
    }

    private fun initListView() {
        // After each single toggle, the select-all icon is recomputed from the adapter.
        adapter.setItemSelectClick { _, _ ->
            findViewById<ImageView>(R.id.imageSelectAll).isSelected = adapter.isAllSelect()
        }

        val layoutManager = LinearLayoutManager(this)

        findViewById<AlphabetIndexBar>(R.id.indexBar).visibility = View.GONE
        // Only the tag's first character is looked up. A result of -1 means no match and scrolls
        // to the top; otherwise the matching row is placed at the top with zero offset.
        findViewById<AlphabetIndexBar>(R.id.indexBar).onTagSelect = { tag ->
            val index = adapter.findItemByAlphabet(tag[0])
            if (index == -1) {
                layoutManager.scrollToPositionWithOffset(0, 0)
            } else {
                layoutManager.scrollToPositionWithOffset(index, 0)
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun onSaveClick() {
        // toSet removes duplicates before the count check.
        val select = adapter.selectItems().toSet()

        // With fewer than five selected, for example four, a toast is shown and nothing is saved.
        if (select.count() < 5) {
            toast(getString(R.string.please_select_5_apps))
            return
        }

        val allApps = appModel.allApps
        // Blocked means every app in allApps that was not selected and has a package name. No type
        // filter is applied here, unlike updateAppList.
        val blockApps = allApps.filter { !select.contains(it) && it.packageName.isNotEmpty() }
        val packages = blockApps.map { app ->
            "${app.packageName}"
        }

        log("save select: ${select.count()} block: ${packages.count()}, block:$packages")

        // PackageUtils stores the list first, and VpnController receives what PackageUtils then
        // returns. The preference is saved afterwards, and the next updateAppList reads it.
        PackageUtils.setBlockedApps(packages)
        VpnController.applyBlockedApps(PackageUtils.getBlockedApps())
        AppPreferences.blockedApps = packages.toSet()

        appModel.updateAppList()

        // Tied to the activity lifecycle. It shows the spinner, logs the event, waits 100 ms,
        // hides the spinner and finishes.
        lifecycleScope.launch {
            findViewById<ProgressBar>(R.id.layoutLoading).visibility = View.VISIBLE

            val pkgList = withContext(DispatcherProvider.background()) {
                // With more than ten blocked apps, block_list is sent as an empty string.
                // Otherwise each package is followed by a semicolon inside braces, so "a" and "b"
                // give "{a;b;}". block_size always carries the real count.
                if (blockApps.count() > 10) {
                    ""
                } else {
                    "{" + blockApps.map { app -> "${app.packageName};" }.joinToString("") + "}"
                }
            }

            EventTracker.logEvent(
                "save_click",
                "page" to "vpn_filters_list",
                "block_list" to pkgList,
                "block_size" to blockApps.size.toString(),
            )

            delay(100)
            findViewById<ProgressBar>(R.id.layoutLoading).visibility = View.GONE
            finish()
        }
    }
}
