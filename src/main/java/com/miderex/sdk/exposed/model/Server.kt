package com.miderex.sdk.exposed.model

/**
 * One server of the server list as the app sees it: a city entry with its single server.
 * [groupId] is the list it came from: 1 normal, 2 premium, 3 vip, 4 ads.
 */
data class Server(
    val cityId: Int?,
    val cityName: String?,
    val nation: String?,
    val abbreviation: String?,
    val isPremium: Boolean,
    val serverId: Int,
    val config: String?,
    val rating: Int?,
    val groupId: Int = if (isPremium) 2 else 1
)
