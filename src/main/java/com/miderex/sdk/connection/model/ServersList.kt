/*
 * ServersList itself holds no state; it only names the nested Server type that city entries list.
 */
package com.miderex.sdk.connection.model

class ServersList {
    /**
     * [config] is the server's JSON settings: {"host": ..., "key": ..., "method": ...}; the port
     * is the list's [AllServers2.port].
     */
    class Server(val serverId: Int, val config: String?, val rating: Int?)
}
