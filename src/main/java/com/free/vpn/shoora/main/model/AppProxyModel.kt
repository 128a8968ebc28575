/*
 * Keeps the installed apps as LiveData in three lists: all apps, the filtered list offered for
 * proxying, and recommended apps. loadAppInfos loads the apps through AppManager into allAppInfos
 * and then calls updateAppList. updateAppList drops excluded packages and recomputes
 * recommendations from the full list. One instance is shared through the companion object.
 * LiveData.setValue must run on the main thread, and viewModelScope coroutines run there.
 */
package com.free.vpn.shoora.main.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.common.core.util.log.Loggable
import com.common.core.android.helper.app.AppManager
import com.common.core.android.helper.app.AppManager.AppInfo
import com.common.core.android.config.Preferences

import kotlinx.coroutines.launch

import com.free.vpn.shoora.VpnApplication

class AppProxyModel: ViewModel(),
  Loggable {

  companion object {
    /**
     * Built directly with the constructor and returned to every caller of getInstance.
     */
    private val INSTANCE = AppProxyModel()
    
    fun getInstance(): AppProxyModel {
      return INSTANCE
    }
  }
  
  private val proxyAppInfos = MutableLiveData<List<AppInfo>>()
  private val recommends = MutableLiveData<List<AppInfo>>()

  private val allAppInfos = MutableLiveData<List<AppInfo>>()

  /**
   * Records the package, then recomputes recommendations from the loaded list, which stays empty
   * until loadAppInfos has finished.
   */
  fun addRecentApp(packageName: String) {
    viewModelScope.launch {
      AppManager.addRecentApp(packageName)
      val apps = getAllApps()
      recommends.setValue(AppManager.getRecommendApps(apps))
    }
  }

  fun getAllApps(): List<AppInfo> = allAppInfos.value ?: emptyList()

  fun getProxyAppData(): LiveData<List<AppInfo>> {
    return proxyAppInfos
  }

  fun getRecommendAppData(): LiveData<List<AppInfo>> {
    return recommends
  }

  fun getAllAppData(): LiveData<List<AppInfo>> = allAppInfos

  fun loadAppInfos() {

    // Skips reloading when the filtered list already has entries; an empty result lets a later
    // call try again.
    if (!proxyAppInfos.getValue().isNullOrEmpty()) {
      return
    }

    viewModelScope.launch {
      val infos = try {
        AppManager.loadApps(VpnApplication.getInstance())
      } catch (e: Throwable) {
        log("load app infos", e)
        emptyList()
      }
      allAppInfos.setValue(infos)
      updateAppList()
    }
  }

  fun updateAppList() {
    // The excluded set is read on each call, so changed preferences apply the next time this runs.
    val gpsPkgSet = Preferences.getExcludedPackages()
    val apps = proxyAppInfos
    val allApps = getAllApps()
    // Packages in the set are left out unless the app's type is 2.
    val filteredApps: List<AppInfo> = allApps
      .filter { app -> app.type() == 2 || !gpsPkgSet.contains(app.pkg()) }
    apps.setValue(filteredApps)

    // Recommendations are set inside a coroutine, so they can arrive after the filtered list.
    viewModelScope.launch {
      val recommendApps = getAllApps()
      val recommend = AppManager.getRecommendApps(recommendApps)
      recommends.setValue(recommend)
    }
  }

  override val TAG: String = "app-proxy-model"
}
