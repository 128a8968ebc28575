/*
 * Pool of 250-byte heap ByteBuffers on the ObjectPool base. create builds a new buffer when the
 * base needs one, and recycle resets a returned buffer and offers it back to the base's queue,
 * decrementing liveCount.
 */
package app.dns;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Nullable;

import app.util.ObjectPool;

public final class SmallBufferPool512 extends ObjectPool {

    public final String poolName;
    public final AtomicInteger liveCount;

    @Override
    public Object create() {
        String poolName = "SmallBufferPool512_" + this.poolName;
        SmallBufferCreateMessage smallBufferCreateMessage = SmallBufferCreateMessage.INSTANCE;

        return ByteBuffer.allocate(250);
    }

    public void recycle(@Nullable ByteBuffer buffer) {
        // A null buffer is ignored. Any other buffer is cleared to position 0 and limit 250 before
        // the count drops, so the next user gets the full capacity.
        if(buffer == null) {
            return;
        }

        ((Buffer) buffer).clear();
        this.liveCount.decrementAndGet();
        this.queue.offer(buffer);
    }

    public SmallBufferPool512(String name, int capacity) {
        super(capacity);
        this.poolName = name;
        this.liveCount = new AtomicInteger(0);
    }

}
