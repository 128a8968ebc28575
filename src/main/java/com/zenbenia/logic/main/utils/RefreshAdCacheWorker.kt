/*
 * Keeps the configured native ad caches filled. A single coroutine loop, held in workJob, calls
 * refreshAllCaches every configured number of minutes until stopWorker cancels it. The nested
 * RefreshCacheWorker runs the same refresh once each time WorkManager executes it. For each cache
 * id, an ad is requested from NativeAdManager when the cache is not loaded or has timed out, but
 * only while the connection state reports connected.
 */
package com.zenbenia.logic.main.utils

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.bunny.ad.NativeAdManager
import app.logging.TaggedLogger
import base.app.core.module.adcache.AdCacheConfig
import base.app.ad.cache.data.status.AdCacheStatus
import com.zenbenia.logic.VpnApplication
import com.zenbenia.logic.main.model.ConnectModel
import com.zenbenia.logic.main.model.isConnected
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RefreshAdCacheWorker : TaggedLogger {

    private val workManager by lazy { WorkManager.getInstance(VpnApplication.appContext()) }
    private var workJob: Job? = null

    class RefreshCacheWorker(context: Context, params: WorkerParameters) :
        Worker(context, params) {

        /**
         * Reports success whatever the refresh did, so WorkManager never retries this work.
         */
        override fun doWork(): Result {
            RefreshAdCacheWorker.refreshAllCaches()
            return Result.success()
        }
    }

    fun stopWorker() {
        logMessage("--stop worker")
        workJob?.cancel()
    }

    /**
     * Does nothing while AdCacheConfig is disabled. Otherwise any earlier loop is cancelled first,
     * so repeated calls leave only one loop running.
     */
    fun startWorker() {
        logMessage("--start worker")
        if (!AdCacheConfig.isEnabled()) {
            logMessage("--start fail,switch is false")
            return
        }
        workJob?.cancel()
        val timeoutMin = AdCacheConfig.timeoutMinutes()
        logMessage("--timeout min:$timeoutMin")
        // Refresh every timeoutMin minutes until the job is cancelled
        workJob = GlobalScope.launch(Dispatchers.IO) {
            while (isActive) {
                // The wait comes before each refresh, so the first refresh happens one full
                // interval after start. For example, a timeout of 5 minutes gives a delay of
                // 300000 ms.
                delay(timeoutMin * 60_000L)
                withContext(Dispatchers.Main) {
                    refreshAllCaches()
                }
            }
        }
    }

    override val TAG: String
        get() = "RefreshAdCache"

    /**
     * Ids that are loaded and not yet timed out are skipped, and every other id is loaded. When
     * the connection is down, the skipped load is only logged, and the id is checked again on the
     * loop's next pass.
     */
    private fun refreshAllCaches() {
        val allCacheId = AdCacheConfig.cacheIds()
        logMessage("--refresh  all id:$allCacheId")
        allCacheId.forEach {
            logMessage("--refresh current:$it")
            if (AdCacheStatus.isLoaded(it, false)) {

                if (AdCacheStatus.isTimeout(it, true)) {
                    if (ConnectModel.instance.state.isConnected()) {
                        logMessage("--prepare $it ")
                        NativeAdManager.loadAd(it, null)
                    } else {
                        logMessage("--prepare $it vpn unconnected , prepare cancel")
                    }
                } else {
                    logMessage("--refresh $it not timeout,skip")
                }
            } else {
                logMessage("--refresh $it not load, need prepare")

                if (ConnectModel.instance.state.isConnected()) {
                    logMessage("--prepare $it ")
                    NativeAdManager.loadAd(it, null)
                } else {
                    logMessage("--prepare $it vpn unconnected , prepare cancel")
                }
            }

        }

    }
}
