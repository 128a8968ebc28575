/*
 * Builds a log line after a packet is handled, reporting the handler's packet count and the
 * buffer's remaining bytes, position and limit, all read at the moment it is invoked.
 */
package app.dns;

import java.nio.ByteBuffer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PacketHandleLog extends Lambda implements Function0 {
    @Override
    public Object invoke() {
        // With pos=12 and limit=60, the line reports packet size=48, the bytes still unread.
        return "after handle packet size is " + handler.packets.size() + " packet size=" + (buffer.limit() - buffer.position()) + " pos=" + buffer.position() + " limit=" + buffer.limit();
    }

    public final ByteBuffer buffer;
    public final Dns2Socks5Client handler;

    public PacketHandleLog(Dns2Socks5Client handler, ByteBuffer buffer) {
        super(0);
        this.handler = handler;
        this.buffer = buffer;
    }
}
