package app.dns

import com.miderex.core.BaseVpnService
import java.net.SocketAddress
import java.nio.ByteBuffer

/**
 * Picks the upstream DNS address for a request and forwards it through the client.
 */
class RemoteResolveCoroutine(private val outer: ResolveScope) {
    suspend fun invokeSuspend(): ByteBuffer {
        val client = outer.client
        var remote: SocketAddress
        remote = outer.client.defaultDnsAddress
        val header = outer.request.header
        // Only standard queries (opcode zero) whose question is of class IN can be routed to the
        // ACL address.
        if (header.opcode == 0) {
            val question = outer.request.question
            if (question != null && question.dClass == 1) {
                val current = outer.request.question
                // Domain text of the single question, used as the key into aclHosts.
                val domain = current.name.toString(true)
                // Hosts on the ACL list are sent to the alternate DNS address.
                if (BaseVpnService.useAclDispatch) {
                    if (!Dns2Socks5Client.aclHosts.contains(domain)) {
                        // When ACL dispatch is on, a host not on the list still goes to the
                        // default address.
                        remote = outer.client.defaultDnsAddress
                    } else {
                        remote = outer.client.aclDnsAddress
                    }
                }
            }
        }
        // Throws if queryRemote returns null, so callers never get a null buffer.
        val buffer = client.queryRemote(outer.request, outer.buffer, remote)!!
        return buffer
    }
}
