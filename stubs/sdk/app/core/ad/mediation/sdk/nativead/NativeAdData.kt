// Stands in for the ad mediation SDK's loaded native ad; none is ever filled here.
package app.core.ad.mediation.sdk.nativead

import android.content.Context
import com.zenbenia.feature.ad.mediator.publish.NativeAdView

class NativeAdData {
    fun bind(context: Context, view: NativeAdView) = view.setupAd(this)

    fun destroy() {}
}
