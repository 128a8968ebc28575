/*
 * A stream with no data: read() returns -1 on every call, and the renderer argument is ignored.
 */
package app.ads.internal;

import java.io.InputStream;

public final class EmptyInputStream extends InputStream {

    @Override
    public final int read() {
        return -1;
    }

    public EmptyInputStream(AdRenderer renderer) {}
}
