/*
 * Builds a new ContextConfig on every get() call from whatever the context and config providers
 * return at that moment, keeping nothing between calls.
 */
package app.ads.internal;

import android.content.Context;

public final class ContextAndConfigProvider implements Provider2 {
    public final Provider<Context> contextProvider;
    public final Provider<AdConfigState> configProvider;

    public ContextAndConfigProvider(Provider<Context> contextProvider, Provider<AdConfigState> configProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public final Object get() {
        return new ContextConfig(this.contextProvider.get(), this.configProvider.get());
    }
}
