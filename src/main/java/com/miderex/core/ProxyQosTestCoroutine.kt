/*
 * Runs the DNS test for one proxy and returns the proxy, its ProxyQos record and the test's
 * optional string map.
 */
package com.miderex.core

import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import java.io.File
import kotlin.math.ceil
import app.dns.e_2

// Runs the DNS QoS test for a proxy and packs the measured values into a ProxyQos.
internal suspend fun testProxyQos(
    proxy: Proxy,
    adsProxyChecker: AdsProxyChecker,
    dnsCacheEntry: e_2,
    yandex: File?,
): Triple<Proxy, ProxyQos, HashMap<String, String>?> {
    // The test runs on vpnService.qosDispatcher; its first element must hold at least five
    // numbers.
    val resultPair =
        adsProxyChecker.vpnService.testDnsQos(
            proxy,
            dnsCacheEntry,
            adsProxyChecker.vpnService.qosDispatcher,
            yandex
        )
    // Test values fill ProxyQos in index order 1, 0, 2, 3, then 4 rounded up, e.g. 2.1 gives 3.
    return Triple(
        proxy,
        ProxyQos(
            proxy.id(),
            proxy.host(),
            proxy.port(),
            proxy.country(),
            proxy.city,
            proxy.protocol,
            proxy.priority,
            resultPair.first[1].toFloat(),
            resultPair.first[0].toFloat(),
            resultPair.first[2].toFloat(),
            resultPair.first[3].toFloat(),
            ceil(resultPair.first[4].toFloat()).toInt(),
        ),
        resultPair.second
    )
}
