/*
 * Holds a deep link string and an activity, so connect() can later hand the link to
 * MainActivity.autoConnectByDeepLink.
 */
package com.free.vpn.shoora.main

/**
 * 通过DeepLink自动连接
 */
class DeepLinkConnectCoroutine(
    private val deepLink: String,
    private val activity: MainActivity
) {
    /**
     * 执行DeepLink连接
     */
    fun connect() {
        activity.autoConnectByDeepLink(deepLink)
    }
}
