package com.zenbenia.logic.main.model

import com.miderex.sdk.exposed.model.Server

// TEMP placeholder for issue 7's second form of ConnectModel: only what the network tools call.
fun ConnectModel.Companion.getInstance(): ConnectModel = instance
val ConnectModel.currentServer: Server? get() = null
fun Int.isConnected() = this == ConnectModel.TYPE_CONNECTED || this == ConnectModel.TYPE_AD_FINISH
fun Int.isDisconnected() = this == ConnectModel.TYPE_UNCONNECTED
fun Int.isConnecting() = this == ConnectModel.TYPE_CONNECTING
