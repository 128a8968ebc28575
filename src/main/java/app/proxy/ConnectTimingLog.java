/*
 * Builds a log line with the proxy's server, its port, and the milliseconds elapsed since
 * startTime, measured when the line is invoked rather than when it is created; for example, a
 * start at 1000 and an invoke at 1250 give "-> 250ms".
 */
package app.proxy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectTimingLog extends Lambda implements Function0 {

    public final ProxyConnector connection;
    public final long startTime;

    public final Object invoke() {
        return "host: " + this.connection.proxy.getServer() + ", port: " + this.connection.proxy.getServerPort() + "-> " + ((int)(System.currentTimeMillis() - this.startTime)) + "ms";
    }

    public ConnectTimingLog(ProxyConnector connection, long startTime) {
        super(0);
        this.connection = connection;
        this.startTime = startTime;
    }
}
