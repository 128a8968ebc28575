package com.miderex.sdk.connection.model

/**
 * A city of the server list. After parsing with MyGsonFactory each entry holds exactly one
 * server and its [group] (1 normal, 2 premium, 3 vip, 4 ads).
 */
class CityWithOneServerVo(
    val cityId: Int?,
    val serversList: List<ServersList.Server>?,
    val cityName: String?,
    val nation: String?,
    val abbreviation: String?,
    val speedTestFilePath: String?,
    var isPremium: Boolean,
    val group: Int
)
