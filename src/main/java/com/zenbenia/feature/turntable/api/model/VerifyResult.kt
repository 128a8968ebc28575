package com.zenbenia.feature.turntable.api.model

/**
 * The server's answer to a redeem, in the field the redeem page reads (credits): 0 verified, 1
 * this device's clock is off the server's day.
 */
class VerifyResult(val credits: Int)
