// Stand-in for the ad SDK's speed-up ("boost") offer, which no registry serves: no boost package is
// ever filled, so a load answers false and the speed-up never runs.
package core.vpn.app.ads

import android.app.Activity

object BoostManager {
    fun isLoaded(): Boolean = false

    fun getBoostPackage(): String = ""

    fun load(callback: (Boolean, String) -> Unit) = callback(false, "")

    fun speedUp(activity: Activity, boostPackage: String, onDone: () -> Unit) {}
}
