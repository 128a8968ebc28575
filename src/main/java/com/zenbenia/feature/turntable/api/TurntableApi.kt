/*
 * Requests verify with the current time in ms as a string parameter. A null reply from
 * ApiRepository stays null, and a reply without a data object gives a Response whose data is null.
 */
package com.zenbenia.feature.turntable.api

import com.zenbenia.feature.turntable.api.model.VerifyResult
import core.base.common.data.remote.ApiRepository

/** The rewards server's redeem check. Blocks; a failed call gives null. */
object TurntableApi {
    class Response<T>(val data: T?)

    /** Asks the server to verify a redeem made now by this device's clock. */
    fun requestVerify(): Response<VerifyResult>? =
        ApiRepository.request("GET", "verify", mapOf("time" to System.currentTimeMillis().toString()))?.let { json ->
            Response(json.optJSONObject("data")?.let { VerifyResult(it.getInt("credits")) })
        }
}
