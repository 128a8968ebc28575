/*
 * When invoked, asks AdManager to preload the ad for the speed_up_offer_reward placement.
 */
package com.free.vpn.shoora.main

import shared.base.lib.app.ad.AdManager

object SpeedUpOfferRewardTracker : () -> Unit {
    override fun invoke() {
        AdManager.preloadAd("speed_up_offer_reward")
    }
}
