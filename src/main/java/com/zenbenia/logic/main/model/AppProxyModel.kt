/*
 * Holds the installed-app list and two lists derived from it as LiveData: apps offered for
 * proxying and recommended apps. loadAppInfos fills the full list. It then calls updateAppList,
 * which builds the proxy list from the blocked-app preference and refreshes the recommendations.
 * addRecentApp records a package and refreshes only the recommendations.
 */
package com.zenbenia.logic.main.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging.TaggedLogger
import core.data.source.local.AppPreferences
import com.zenbenia.logic.VpnApplication
import com.zenbenia.logic.main.utils.PackageUtils
import com.zenbenia.logic.main.utils.PackageUtils.AppInfo
import kotlinx.coroutines.launch

class AppProxyModel : ViewModel(), TaggedLogger {

    private val allAppInfos = MutableLiveData<List<AppInfo>>()
    val allAppData: LiveData<List<AppInfo>>
        get() = allAppInfos

    /**
     * Snapshot of the loaded list. It is empty before loadAppInfos finishes or after a failed
     * load, so the derived lists come out empty too.
     */
    val allApps: List<AppInfo>
        get() {
            return allAppInfos.value.orEmpty()
        }

    private val proxyAppInfos = MutableLiveData<List<AppInfo>>()
    val proxyAppData: LiveData<List<AppInfo>>
        get() = proxyAppInfos

    private val recommends = MutableLiveData<List<AppInfo>>()
    val recommendAppData: LiveData<List<AppInfo>>
        get() = recommends

    companion object {
        /**
         * A single instance is created with the class, so every caller of getInstance shares the
         * same three lists.
         */
        private val INSTANCE = AppProxyModel()
        fun getInstance(): AppProxyModel {
            return INSTANCE
        }
    }


    fun addRecentApp(packageName: String) {
        viewModelScope.launch {
            PackageUtils.addRecentApp(packageName)
            recommends.value = PackageUtils.recommendList(allApps)
        }
    }

    fun loadAppInfos() {
        val currentData: List<AppInfo>? = proxyAppInfos.value
        // Reloading is skipped once the proxy list has items. An empty list, including one left by
        // a failed load, lets the next call try again.
        if (currentData != null && currentData.isNotEmpty()) {
            return
        }
        viewModelScope.launch {
            val loadData: List<AppInfo> = try {
                PackageUtils.loadPackageInfos(VpnApplication.getApplication())
            } catch (throwable: Throwable) {
                log("load app infos", throwable)
                emptyList()
            }
            allAppInfos.value = loadData
            updateAppList()

        }
    }

    fun updateAppList() {
        val proxyMap = AppPreferences.blockedApps
        // 保留类型为 2 或不在集合中的应用
        val filterApps = allApps.filter {
            (it.type == 2) || (!proxyMap.contains(it.packageName))
        }
        // With A (type 1, blocked), B (type 2, blocked) and C (type 1, not blocked), the proxy
        // list becomes B and C.
        proxyAppInfos.value = filterApps

        viewModelScope.launch {
            recommends.value = PackageUtils.recommendList(allApps)
        }
    }

    override val TAG: String
        get() = "app-proxy-model"
}
