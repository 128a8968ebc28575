/*
 * Wraps the statistics proxy and the log-upload service. getReporter fetches an event reporter for
 * a code and throws if the proxy returns null. start builds a log configuration with encryption
 * off, realtime upload on, and the host and path from getHost and getLogPath, then starts the
 * located LogService. stop shuts that service down.
 */
package app.bunny;

import app.core.api.proxy.ServiceLocator;
import app.core.api.proxy.StatisticsProxy;
import app.core.api.stats.EventReporter;
import app.core.log.upload.LogConfig;
import app.core.log.upload.LogService;

import kotlin.jvm.internal.Intrinsics;

/**
 * @ClassName StatsReporter
 */
public final class StatsReporter {
    public static final StatsReporter instance = new StatsReporter();

    public final EventReporter getReporter(String eventCode) {
        Intrinsics.checkNotNullParameter(eventCode, "eventCode");
        EventReporter reporter = StatisticsProxy.getReporter(eventCode);
        Intrinsics.checkNotNullExpressionValue(reporter, "StatisticsProxy.getReporter(eventCode)");
        return reporter;
    }

    /**
     * Host and path are read on each start, so changing getHost or getLogPath takes effect at the
     * next start.
     */
    public final void start() {
        LogConfig.Builder builder = new LogConfig.Builder();
        builder.setEncrypt(false);
        builder.setHost(getHost());
        builder.setLogPath(getLogPath());
        builder.setRealtime(true);
        LogConfig config = builder.build();
        ServiceLocator.get(LogService.class).start(config);
    }

    public final void stop() {
        ServiceLocator.get(LogService.class).stop();
    }

    public final String getHost() {
        return "http://l.sample.example";
    }

    public final String getLogPath() {
        return "/api/log/addlogs";
    }

}
