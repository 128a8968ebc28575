/*
 * Runnable that InitHelper schedules in the main process; it initializes the interstitial ad
 * manager with the application, then starts the ad-cache refresh worker.
 */
package app.bunny

import app.bunny.ad.InterstitialAdManager
import com.zenbenia.logic.VpnApplication
import com.zenbenia.logic.main.utils.RefreshAdCacheWorker

object AdManagerInitTask : Runnable {
    override fun run() {
            InitHelper.logMessage("init ad manager")
            InitHelper.trackStep("ad-manager-start")
            InterstitialAdManager.instance.init(VpnApplication.getApplication())
            RefreshAdCacheWorker.startWorker()
            // This event is sent only if both calls above return without throwing.
            InitHelper.trackStep("ad-manager")
            InitHelper.logMessage("init ad end")
    }
}
