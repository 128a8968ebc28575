/*
 * Provider that, on each get, reads the database, context, executor and settings providers and
 * builds a new OfflinePingUploader from them, so no uploader is reused between calls.
 */
package app.ads.internal;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ProviderFactory implements Provider2 {

    public final ValueProvider<PingDatabase> dbProvider;
    public final ValueProvider<Context> contextProvider;
    public final ValueProvider<Executor> executorProvider;
    public final ValueProvider<PingSettings> settingsProvider;

    public ProviderFactory(ValueProvider<PingDatabase> dbProvider, ValueProvider<Context> contextProvider, ValueProvider<Executor> executorProvider, ValueProvider<PingSettings> settingsProvider) {
        this.dbProvider = dbProvider;
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public final Object get() {
        PingDatabase database = dbProvider.get();
        Context context = contextProvider.get();
        Executor executor = executorProvider.get();
        // The result is typed Object, so callers cast it to OfflinePingUploader.
        return new OfflinePingUploader(database, context, executor, settingsProvider.get());
    }
}
