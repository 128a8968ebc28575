/*
 * Same as DeepLinkConnectCoroutine: stores a deep link and forwards it to the activity's
 * auto-connect.
 */
package com.free.vpn.shoora.main

class DeepLinkConnectCoroutineAlt(
    private val deepLink: String,
    private val activity: MainActivity
) {
    fun connect() {
        activity.autoConnectByDeepLink(deepLink)
    }
}
