package app.dns

import java.net.SocketAddress
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel

/**
 * Resolves [buffer], writes the reply to [address] over [channel] while the
 * client is running, then gives the reply buffer back to the pool.
 */
class HandlePacketCoroutine(
    private val client: Dns2Socks5Client,
    private val buffer: ByteBuffer,
    private val channel: DatagramChannel,
    private val address: SocketAddress,
) {
    suspend fun invokeSuspend(): Unit {
        var data: ByteBuffer? = null
        // A thrown resolve is treated like a null reply: logged, then the buffer is released.
        try { data = client.resolve(buffer) } catch (e: Exception) { ResolveErrorMessage.INSTANCE.invoke() }
        val first = data
        if (first == null) {
            NullReplyMessage.INSTANCE.invoke()
            // The request buffer goes back to the pool and liveCount drops by one, since no reply will
            // be sent.
            val pool = Dns2Socks5Client.bufferPool(client)!!
            pool.liveCount.decrementAndGet()
            (buffer as Buffer).clear()
            pool.queue.offer(buffer)
            return
        }
        val limit = first.limit()
        val position = first.position()
        // Bytes still to send, e.g. limit 120 and position 0 gives 120.
        val total = limit - position
        var n = 0
        // The loop also ends when the client stops, even if the reply was only partly sent.
        while (client.running) {
            var stalled = false
            try {
                val sent = channel.send(first, address)
                n += sent
                stalled = sent <= 0
            } catch (e: Exception) {
                // A send exception ends the loop; the reply buffer is still returned below.
                break
            }
            if (!stalled && n >= total) break
            // Wait until the channel is writable (OP_WRITE) before retrying.
            try { client.selector.awaitReady(channel, 4) } catch (e: Exception) { break }
        }
        // Only the reply buffer is returned to the pool here; the request buffer is not.
        val pool = Dns2Socks5Client.bufferPool(client)!!
        val reply = data
        if (reply != null) {
            (reply as Buffer).clear()
            pool.liveCount.decrementAndGet()
            pool.queue.offer(reply)
        }
    }
}
