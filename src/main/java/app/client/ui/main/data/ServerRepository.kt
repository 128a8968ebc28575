package app.client.ui.main.data

import com.miderex.sdk.exposed.model.Server
import lib.vpn.sdk.core.VpnManager

/**
 * The server lists the server picker shows, in groups of one country each, from the server list
 * the VPN SDK holds ([VpnManager.getServers]).
 */
object ServerRepository {

    /** One row: [label] is the city, [level] the rating as 1..3 bars, [load] the latency known so far (0: none). */
    class Item(val server: Server, val level: Int, val label: String, val load: Int, val isPremium: Boolean)

    class Group(val name: String, val items: List<Item>)

    /** The free list: the normal servers, then the premium ones that VIP time opens. */
    fun getFreeServers(): List<Group> = servers { normal + premium }

    /** The premium servers, which need a subscription. */
    fun getPremiumServers(): List<Group> = servers { premium }

    /** A subscriber's list: the premium servers, then (with [withFree]) the normal ones. */
    fun getVipServers(withFree: Boolean): List<Group> = servers { if (withFree) premium + normal else premium }

    private class Lists(val normal: List<Group>, val premium: List<Group>)

    private fun servers(pick: Lists.() -> List<Group>): List<Group> {
        val all = VpnManager.getServers() ?: return emptyList()
        return Lists(group(all.normalServers.orEmpty()), group(all.premiumServers.orEmpty())).pick()
    }

    private fun group(servers: List<Server>): List<Group> =
        servers.groupBy { it.nation ?: it.abbreviation ?: "" }.map { (nation, list) ->
            Group(nation, list.map { Item(it, level(it.rating), it.cityName ?: nation, 0, it.isPremium) })
        }

    private fun level(rating: Int?): Int = when {
        rating == null || rating <= 0 -> 0
        rating >= 5 -> 3
        rating >= 3 -> 2
        else -> 1
    }
}
