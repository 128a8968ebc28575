/*
 * Pool of 512-byte heap ByteBuffers built on the ObjectPool base; create supplies a new buffer
 * whenever the base asks for one, and the constructor stores the pool's name and starts liveCount
 * at zero.
 */
package app.dns;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.ObjectPool;

public final class BufferPool512 extends ObjectPool {

    public final String poolName;
    public final AtomicInteger liveCount;

    @Override
    public Object create() {
        String poolName = "bufferPool_512_" + this.poolName;
        BufferCreateMessage bufferCreateMessage = BufferCreateMessage.INSTANCE;

        // Each call allocates a fresh heap buffer of 512 bytes, the UDP packet size noted inline.
        return ByteBuffer.allocate(512 /* UDP_PACKET_SIZE */);
    }

    public BufferPool512(String name, int capacity) {
        super(capacity);
        poolName = name;
        liveCount = new AtomicInteger(0);
    }
}
