package com.miderex.sdk.connection.model

/**
 * The whole server list (asset "serverConfig" or a later update): every server listens on [port].
 */
class AllServers2(
    val code: Int,
    val port: Int,
    val normalServers: List<CityWithOneServerVo>?,
    val premiumServers: List<CityWithOneServerVo>?,
    val adsServers: List<CityWithOneServerVo>?,
    val vipServers: List<CityWithOneServerVo>?,
    val mcc: String?,
    val time: Long
)
