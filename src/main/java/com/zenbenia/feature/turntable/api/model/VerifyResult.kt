package com.zenbenia.feature.turntable.api.model

/** The server's answer to a redeem: 0 verified, 1 this device's clock is off the server's day. */
class VerifyResult(val status: Int)
