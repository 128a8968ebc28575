/*
 * Builds the app lists shown to the user and the set of packages passed to VpnController as
 * blocked. loadPackageInfos scans the installed packages, puts remote operation entries first,
 * caches the scanned names in package.txt, and as a side effect rebuilds blockedApps from
 * torrent-like packages plus stored preferences. recommendList takes that scanned list and fills
 * at most five slots in priority order: remote recommendations, recent apps, the fixed browser
 * list, then the remaining apps. Recent apps are kept as a JSON array string in AppPreferences,
 * written by addRecentApp through setRecentApps and read back by getRecentApps.
 */
package com.zenbenia.logic.main.utils

import android.content.Context
import android.graphics.drawable.Drawable
import app.logging.TaggedLogger
import core.common.base.util.tools.safeSubList
import core.data.source.local.AppPreferences
import core.data.source.remote.config.AppListConfig
import core.data.source.remote.config.ChannelConfig
import core.data.source.remote.config.RemoteConfig
import core.vpn.service.control.VpnController
import com.zenbenia.logic.VpnApplication
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

object PackageUtils : TaggedLogger {

    /**
     * setBlockedApps replaces the whole set, and getBlockedApps reads a copy of it, so callers
     * never hold this live set.
     */
    private val blockedApps: MutableSet<String> = mutableSetOf()

    fun setBlockedApps(pkgs: List<String>) {
        blockedApps.clear()
        blockedApps.addAll(pkgs)
    }

    suspend fun addRecentApp(packageName: String) = withContext(Dispatchers.IO) {
        val apps = getRecentApps().toMutableList()

        // This moves an existing entry to the front instead of adding a duplicate: with [a, b, c]
        // and b, the list becomes [b, a, c].
        if (apps.contains(packageName)) {
            apps.remove(packageName)
        }
        // 将新应用添加到列表开头
        apps.add(0, packageName)

        // 限制最大数量为20，移除最老的
        val max20 = apps.filter { it.isNotEmpty() }.safeSubList(0, 20)
        setRecentApps(max20)
    }

    /**
     * Results follow the order of packageNames, not apps. Names with no matching AppInfo are
     * dropped, and the first match wins.
     */
    private fun findAppsByPackage(packageNames: List<String>, apps: List<AppInfo>): List<AppInfo> {
        return packageNames.mapNotNull { pkg ->
            apps.find { pkg == it.packageName }
        }
    }

    fun getBlockedApps(): ArrayList<String> {
        // This works on a copy, so adding the host package below never changes blockedApps itself.
        val list = ArrayList(blockedApps)
        if (ChannelConfig.isCN() && ChannelConfig.getGrayType() != "change") {
            list.add(VpnApplication.getApplication().packageName)
        }
        logMessage("getBlockAppsAsArrayList -> $list, size: ${list.size}")
        return list
    }


    /**
     * Used as the default recommendations, and left out of the final fill in recommendList so they
     * are not added twice.
     */
    private val browserPackages = listOf(
        "com.android.chrome",
        "com.UCMobile.intl",
        "com.ucturbo",
        "org.mozilla.firefox",
        "com.opera.browser",
        "com.nemo.vidmate",
        "com.microsoft.emmx"
    )

    data class OperationInfo(
        val icon: String,
        val name: String,
        val deeplink: String?,
        val gp_link: String?,
        val apk_link: String?,
        val pkg: String?,
        val jump_type: String?,
        val web_open_type: String?,
        val web_open_browser: String?,
        val browser_fullscreen: Boolean?, // full screen
        val web_url: String?
    )

    /**
     * type defaults to 1 for scanned apps, and only type 1 entries are used in recommendList's
     * final fill. operationInfo stays null for locally scanned apps.
     */
    data class AppInfo(
        val type: Int = 1,
        val name: String,
        val packageName: String,
        val version: String,
        val versionCode: Int,
        val icon: Drawable?,
        val operationInfo: OperationInfo? = null
    )

    override val TAG: String
        get() = "package-utils"

    /**
     * One package name per line from the last scan. Blank lines are ignored, and a missing file
     * gives an empty list.
     */
    private fun readPackageFile(context: Context): List<String> {
        val file = File(context.filesDir, "package.txt")
        if (!file.exists()) return emptyList()
        return file.readLines().map { it.trim() }.filter { it.isNotEmpty() }
    }

    /**
     * Rewrites the whole file on each call, with a newline after every name.
     */
    private fun writePackageFile(context: Context, packageNames: List<String>) {
        val file = File(context.filesDir, "package.txt")
        val builder = StringBuilder()
        for (pkg in packageNames) {
            builder.append(pkg).append('\n')
        }
        file.writeText(builder.toString())
    }

    suspend fun loadAppListOperationList(): List<AppInfo> = withContext(Dispatchers.IO) {
        // The !! throws if no string is returned. Here that call sits outside any try, so the
        // exception leaves loadPackageInfos.
        val operationApp = RemoteConfig.getString()!!
        AppListConfig.deserializeAppList(operationApp).safeSubList(0, 5)
    }

    suspend fun loadPackageInfos(context: Context): List<AppInfo> =
        withContext(Dispatchers.IO) {
            logMessage("loadPackageInfos start")
            val torrents = mutableListOf<String>()
            val pm = context.packageManager
            val packages = pm.getInstalledPackages(0)
            val localInfo = mutableListOf<AppInfo>()

            // add operation list
            localInfo.addAll(loadAppListOperationList())

            // get cache list
            val cacheInfo = try {
                readPackageFile(context)
            } catch (e: Throwable) {
                logException(e)
                emptyList()
            }
            val cachePkgs = cacheInfo.toSet()

            // scan all local app
            logMessage("loadPackageInfos cache: ${cachePkgs.size}")

            for (pkg in packages) {
                // Packages without a name are skipped before any label or icon is loaded.
                val packageName = pkg.packageName ?: continue
                val label = pkg.applicationInfo.loadLabel(pm).toString()
                // Case-insensitive substring match on the name or the label: a label like
                // "MyTorrent" matches. This check runs before the launchable filter, so
                // non-launchable torrent packages still get blocked.
                if (packageName.contains("torr", ignoreCase = true) || label.contains("torr", ignoreCase = true)) {
                    torrents.add(packageName)
                }
                // A package named in the cache is kept even without a launch intent. Any other
                // package needs a launch intent and must not be this app.
                if (!cachePkgs.contains(packageName)) {
                    if (pm.getLaunchIntentForPackage(packageName) == null || pkg.packageName == context.packageName) {
                        continue
                    }
                    logMessage("add: ${packageName}")
                }
                val appInfo = AppInfo(
                    name = label,
                    packageName = pkg.packageName ?: "",
                    version = pkg.versionName ?: "",
                    versionCode = pkg.versionCode,
                    icon = pkg.applicationInfo.loadIcon(pm)
                )
                // An empty name is skipped, so it never reaches the cache file.
                if (appInfo.packageName.isEmpty()) {
                    continue
                }
                localInfo.add(appInfo)
            }
            logMessage("find app: ${localInfo.size}")
            try {
                // Torrent packages found by this scan are merged with the stored ones and the apps
                // the user left out before the filter is replaced.
                torrents.addAll(AppPreferences.getTorrentPkgs())
                torrents.addAll(AppPreferences.blockedApps)
                // The set must be replaced before getBlockedApps is read on the next line, because
                // that call copies the set.
                setBlockedApps(torrents)
                VpnController.applyBlockedApps(getBlockedApps())
                val mPackageNames = localInfo.map { it.packageName }
                // Operation entries are in localInfo, so their package names are cached too. If
                // the preference reads above throw, this write is skipped, but localInfo is still
                // returned.
                writePackageFile(context, mPackageNames)
            } catch (e: Throwable) {
                logException(e)
            }
            logMessage("save packages")
            localInfo
        }

    suspend fun loadRecommendOperationList(): List<AppInfo> = withContext(Dispatchers.IO) {
        val recommendApp = RemoteConfig.getRecommendApp()!!
        AppListConfig.deserializeAppList(recommendApp).safeSubList(0, 5)
    }

    suspend fun recommendList(store: List<AppInfo>): List<AppInfo> =
        withContext(Dispatchers.IO) {
            val recommend = mutableListOf<AppInfo>()
            // operation list
            val operationList = loadRecommendOperationList()
            recommend.addAll(operationList)

            // Five remote entries fill every slot, so local data is not read at all.
            if (operationList.size >= 5) {
                return@withContext recommend.safeSubList(0, 5)
            }

            var localAppList = store
            val torrentPkgs = AppPreferences.getTorrentPkgs()
            // The torrent filter only applies to the store used for browsers and the final fill.
            // Recent apps are looked up in the unfiltered store below.
            localAppList = localAppList.filter { app ->
                app.packageName !in torrentPkgs
            }

            // recent list
            val recentList = getRecentApps()
            val recentApps = findAppsByPackage(recentList, store)
            val filteredStore = localAppList.filter { app ->
                app.packageName !in recentList
            }
            logMessage("recent app: ${recentApps.size}")
            // Example: two remote entries plus up to five recent apps gives at most seven here,
            // and the check below trims that to five.
            recommend.addAll(recentApps.safeSubList(0, 5))
            if (recommend.size >= 5) {
                return@withContext recommend.safeSubList(0, 5)
            }

            // default recommend
            val browserApps = findAppsByPackage(browserPackages, filteredStore)
            logMessage("recommend app: ${browserApps.size}")
            recommend.addAll(browserApps)

            // recommend list
            val randApps = filteredStore
                .filter { it.type == 1 && it.packageName !in browserPackages }
                .safeSubList(0, 5)
            recommend.addAll(randApps)
            recommend.safeSubList(0, 5)
        }

    suspend fun getRecentApps(): List<String> = withContext(Dispatchers.IO) {
        val recentJson = AppPreferences.getRecommendAppList()
        // Any parse failure is logged and gives an empty list, so callers such as addRecentApp
        // start from scratch.
        val recentApps = try {
            val jsonArray = JSONArray(recentJson)
            val list = mutableListOf<String>()
            for (i in 0 until jsonArray.length()) {
                list.add(jsonArray.getString(i))
            }
            list
        } catch (e: Throwable) {
            logException(e)
            emptyList()
        }
        recentApps
    }

    suspend fun setRecentApps(recent: List<String>) =
        withContext(Dispatchers.IO) {
            logMessage("set recent : ${recent.size}")
            val arrayPkg = JSONArray()
            for (item in recent) {
                try {
                    arrayPkg.put(item)
                } catch (e: Throwable) {
                    // items that cannot be stored are skipped
                }
            }
            // The whole list is written as one JSON array string, replacing the previous value.
            AppPreferences.setRecommendApp(arrayPkg.toString())
        }

    fun startApp(context: Context, packageName: String) : Boolean {
        logMessage("start app: $packageName")
        // Returns false when the package has no launch intent or when startActivity throws. The
        // error is logged, not rethrown.
        val intent = context.packageManager?.getLaunchIntentForPackage(packageName)
        var success = false
        if (intent != null) {
            try {
            context.startActivity(intent)
                success = true
            } catch (e: Throwable) {
                log("start app error", e)
            }
        }
        return success
    }
}
