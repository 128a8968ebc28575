package shared.core.common.feature.support

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.bunny.ad.InterstitialAdManager
import app.core.ad.mediation.sdk.cache.NativeAdCache
import app.core.ad.mediation.sdk.nativead.NativeAdData
import app.core.ad.placement.api.interstitial.AdDispatcher
import app.event.EventTracker
import com.zenbenia.feature.ad.mediator.publish.NativeAdView
import com.zenbenia.feature.turntable.publish.bean.Product
import com.zenbenia.feature.turntable.dialog.TurntableStatusDialog
import com.zenbenia.logic.VpnApplication
import com.zenbenia.logic.main.share.ShareDialog
import com.zenbenia.logic.main.turnable.ProductActivity
import com.zenbenia.logic.main.turnable.TurntableActivity
import core.base.common.data.store.getUserData

/**
 * The ads the lucky wheel shows (rewarded videos and the interstitial after a win) and the native
 * ads of the download sheet, through the app's ad SDK, which answers whether each has loaded.
 */
object AdManager {
    private const val INTERSTITIAL = "wheel_int"
    private const val REWARD = "spin_reward"
    private val loaded = HashMap<String, Boolean>()

    fun prepare() = InterstitialAdManager.instance.prepareInterstitialAd(INTERSTITIAL) { loaded[INTERSTITIAL] = it }

    fun refresh() = prepare()

    fun loadRewardVideo() {
        AdDispatcher.listeners.setCallback(REWARD) { loaded[REWARD] = it }
        AdDispatcher.load(REWARD)
    }

    fun release() = loaded.clear()

    fun isInterstitialReady(): Boolean = loaded[INTERSTITIAL] == true

    fun isRewardReady(): Boolean = loaded[REWARD] == true

    /** The placement's loaded native ad, or null when none has filled; [preload] loads the next one. */
    fun loadAd(id: String, preload: Boolean = false): NativeAdData? =
        NativeAdCache.getCache(id).also { if (preload) NativeAdCache.preloadNext(id) }

    fun trackNativeClick(view: NativeAdView) = EventTracker.logEvent("native_ad_click")

    /** Counts a view of the card that shows a native ad. */
    fun trackView(view: View) = NativeAdCache.trackView(view)

    /** Shows the placement's rewarded video and calls [onReward] once it has earned its reward. */
    suspend fun showRewardVideo(activity: Activity, placement: String, onReward: () -> Unit) {
        if (AdDispatcher.showAd(placement, activity, false)) onReward()
    }
}

/** The wheel's reports: an event name, then its page, source and values in order. */
object Analytics {
    fun report(vararg values: Any?) {
        EventTracker.logEvent(values.firstOrNull()?.toString() ?: "", *values.drop(1).mapIndexed { i, v -> "p$i" to v }.toTypedArray())
    }
}

object ShareManager {
    fun share(activity: Activity) {
        if (activity is AppCompatActivity) ShareDialog().show(activity.supportFragmentManager, "share")
    }
}

/**
 * The host app's side of the lucky wheel and the redeem shop: leaving a page, the pages it opens,
 * the ad after a win, and the wallet's balance.
 */
object TurntableRouter {
    fun exit(fragment: Fragment) {
        fragment.activity?.finish()
    }

    /** Shows an interstitial after a win; false when none showed. */
    fun showRewardAd(fragment: Fragment, credits: Int): Boolean =
        credits > 0 && InterstitialAdManager.instance.showInterstitialAd("wheel_int")

    fun navigate(activity: Activity, from: String) {
        activity.startActivity(Intent(activity, ProductActivity::class.java).putExtra("from", from))
    }

    fun backToMainPlansPage(fragment: Fragment) = exit(fragment)

    fun enterTurntablePage(activity: Activity, from: String) {
        activity.startActivity(Intent(activity, TurntableActivity::class.java).putExtra("from", from))
    }

    fun showRedeemSuccessDialog(fragment: Fragment, item: Product, onDismiss: () -> Unit) {
        TurntableStatusDialog().showRedeemSuc(fragment.childFragmentManager) { onDismiss(); Unit }
    }

    fun getTurntableCredits(): Int = getUserData().credits
}

fun router(): TurntableRouter = TurntableRouter

fun statusBarHeight(context: Context): Int {
    val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
}
