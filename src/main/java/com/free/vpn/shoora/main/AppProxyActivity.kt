/*
 * Lists installed apps with a checkbox each and saves the unchecked ones as the blocked-app list.
 * When the shared model's app data arrives, updateAppList keeps apps whose appType is 1 and marks
 * each one checked unless its package name is already in BlockListPrefs. The select-all control
 * and row clicks keep the select-all icon in step with the adapter's state. On save, at least five
 * apps must be checked. Every model app that is not checked is then written to AppSaver and
 * BlockListPrefs, the model is refreshed, an analytics event is sent and the screen closes.
 */
package com.free.vpn.shoora.main

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import core.common.base.data.feature.analytics.EventReporter
import core.common.base.data.feature.apps.InstalledApps
import core.common.base.data.prefs.BlockListPrefs
import core.common.base.util.coroutine.AppDispatchers
import core.service.proxy.filter.AppSaver

import com.free.vpn.library.base.BaseActivity
import com.free.vpn.shoora.R
import com.free.vpn.shoora.main.adapter.AppProxyAdapter
import com.free.vpn.shoora.main.model.AppProxyModel
import com.free.vpn.shoora.main.widget.AlphabetIndexBar

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppProxyActivity : BaseActivity(com.free.vpn.bunny.R.layout.activity_app_proxy) {

    companion object {

        private const val EXTRA_SOURCE = "EXTRA_SOURCE"

        const val SOURCE_APP_LIST = "navigation_list"
        const val SOURCE_SETTINGS = "settings"

        /**
         * Callers pass SOURCE_APP_LIST or SOURCE_SETTINGS; in this class the value is used only as
         * page_from in analytics.
         */
        fun start(context: Context, source: String) {
            val intent = Intent(context, AppProxyActivity::class.java)
            intent.putExtra(EXTRA_SOURCE, source)
            context.startActivity(intent)
        }
    }

    /**
     * Falls back to SOURCE_APP_LIST when the intent carries no source extra.
     */
    private val source: String by extraString(EXTRA_SOURCE, SOURCE_APP_LIST)

    private val adapter: AppProxyAdapter by simpleLazy { AppProxyAdapter(this) }
    private val appModel = AppProxyModel.get()

    override fun initViews() {
        setActionBar(com.free.vpn.bunny.R.string.app_proxy)

        initListView()
        initBottomLayout()
    }

    override fun initModels() {
        // Null emissions are ignored, so the list keeps its last data until a non-null list
        // arrives.
        appModel.allAppData.observe(this, Observer {
            if (it != null) {
                updateAppList(it)
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // Logged on every resume, so returning to this screen counts as another page view.
        EventReporter.logPage("vpn_filters_list", "page_from" to source)
    }

    private fun initBottomLayout() {
        // A no-op listener makes the bottom bar clickable, so taps on it are consumed instead of
        // reaching views beneath it.
        findViewById<FrameLayout>(R.id.layoutBottom).setOnClickListener(EmptyClickListener)
        findViewById<LinearLayout>(R.id.layoutSelectAll).setOnClickListener {
            if (!adapter.isAllSelect()) {
                adapter.selectAll()
                findViewById<ImageView>(R.id.imageSelectAll).isSelected = true
            } else {
                adapter.unSelectAll()
                findViewById<ImageView>(R.id.imageSelectAll).isSelected = false
            }
            // This is a full refresh because every row's checked state may have changed.
            adapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.btnSave).setOnClickListener { onSaveClick() }
    }

    private fun initListView() {
        // After any row toggle, the select-all icon is recomputed so it is lit only while every
        // row is checked.
        adapter.setItemSelectClick { _, _ ->
            findViewById<ImageView>(R.id.imageSelectAll).isSelected = adapter.isAllSelect()
        }
        val recyclerViewLayoutManager = LinearLayoutManager(this)
        findViewById<AlphabetIndexBar>(R.id.indexBar).apply {
            // The index bar stays hidden until updateAppList receives a non-empty list.
            visibility = View.GONE
            setOnTagSelect {
                val position = adapter.findItemByAlphabet(it[0])
                // A result of -1 means no item matched that letter, and the list then jumps to the
                // top.
                if (position == -1) {
                    recyclerViewLayoutManager.scrollToPositionWithOffset(0, 0)
                } else {
                    recyclerViewLayoutManager.scrollToPositionWithOffset(position, 0)
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.layoutManager = recyclerViewLayoutManager
            this.adapter = this@AppProxyActivity.adapter
        }
    }

    private fun updateAppList(oriApps: List<InstalledApps.AppInfo>) {
        // This is read before mapping so each row's checked state follows the saved block list: a
        // package found there starts unchecked.
        val blockNames = BlockListPrefs.getBlockedApps()
        if (oriApps.isNotEmpty()) {
            findViewById<AlphabetIndexBar>(R.id.indexBar).visibility = View.VISIBLE
        }
        adapter.setData(oriApps.filter { it.appType == 1 }.map {
            AppProxyAdapter.AppItem(it.label, it.icon, !blockNames.contains(it.packageName), it)
        })
        adapter.notifyDataSetChanged()
        findViewById<ImageView>(R.id.imageSelectAll).isSelected = adapter.isAllSelect()
    }

    private fun onSaveClick() {
        val selectedApps = adapter.selectItems().toSet()
        // With fewer than five checked apps, the save stops with a toast and the stored block list
        // is left unchanged.
        if (selectedApps.size < 5) {
            toast("Please select at least 5 apps")
            return
        }

        // The blocked set is the complement of the selection: every app from the model that is not
        // checked, reduced to its package name.
        val apps = appModel.getAllApps().filter { !selectedApps.contains(it) }.map { it.packageName }

        log("save select: ${selectedApps.size} block: ${apps.size}")

        AppSaver.saveAppBlock(ArrayList(apps))
        BlockListPrefs.setBlockedApps(apps.toSet())
        appModel.updateAppList()

        lifecycleScope.launch {
            findViewById<ProgressBar>(R.id.layoutLoading).visibility = View.VISIBLE
            // The package names are spelled out only for ten or fewer blocked apps. For example,
            // blocking a.b and c.d yields "{a.b;c.d;}", while eleven apps yield an empty string.
            // block_size still carries the full count.
            val blockSelectApps = withContext(AppDispatchers.background()) {
                if (apps.size > 10) {
                    ""
                } else {
                    "{" + apps.joinToString(separator = "") { it + ";" } + "}"
                }
            }
            EventReporter.logAction("save_click",
                    "vpn_filters_list",
                    "block_list" to blockSelectApps,
                    "block_size" to apps.size.toString())
            // The loading indicator stays up for this 100 ms before the activity finishes.
            delay(100L)
            findViewById<ProgressBar>(R.id.layoutLoading).visibility = View.GONE
            finish()
        }
    }

    private object EmptyClickListener : View.OnClickListener {

        override fun onClick(v: View) {
        }
    }
}
