package com.miderex.sdk.exposed.model

/**
 * The server list as [lib.vpn.sdk.core.VpnManager.getServers] hands it out.
 */
class Servers(val premiumServers: List<Server>?, val normalServers: List<Server>?)
