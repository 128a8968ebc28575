/*
 * Keeps one process-wide ComponentProvider in a static field and exposes, through abstract
 * getters, the executors, stores, clients and helpers the ad code uses. getOrCreate returns the
 * existing instance or falls through to create. create builds a registry from an app module and a
 * service module, stores it, then runs one-time service initializations with the context. loadAd
 * forwards to requestAd.
 */
package app.ads.internal;

import android.content.Context;

import app.ads.services.AdServices;

import com.google.android.gms.internal.ads.zzatc;
import com.google.android.gms.internal.ads.zzbbx;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public abstract class ComponentProvider implements AdLoaderSource {
    /**
     * Assigned only inside create while holding the class lock, and read under the same lock. A
     * caller never gets it before the initialization steps in create have finished.
     */
    public static ComponentProvider instance;

    public abstract AdResult requestAd(AdRequest adRequest);

    public abstract Executor getExecutor();

    public abstract ScheduledExecutorService getScheduledExecutor();

    public abstract Executor getBlockingExecutor();

    public abstract SignalsHelper getSignalsHelper();

    public abstract AdStorage getAdStorage();

    public abstract ListenerRegistry getListenerRegistry();

    public abstract LoaderComponent getLoaderComponent();

    public abstract RequestSettings getRequestSettings();

    public abstract NetworkClient getNetworkClient();

    public abstract CacheStore getCacheStore();

    public abstract Clock getClock();

    public abstract ThreadPolicy getThreadPolicy();

    public abstract ComponentFactory getEventBus();

    public abstract WebViewBridge getWebViewBridge();

    public abstract PackageInfoProvider getPackageInfoProvider();

    public abstract TimingProvider getTimingProvider();

    public abstract LogWriter getLogWriter();

    public abstract AnalyticsHub getAnalyticsHub();

    public abstract SessionSource<AdSession> getSessionProvider();

    /**
     * Each call registers the listener again with the shared instance's signals helper, even when
     * the instance already existed.
     */
    public static ComponentProvider createAndRegister(Context context, AdListener listener, int i) {
        ComponentProvider provider = getOrCreate(context, i);
        provider.getSignalsHelper().register(listener);
        return provider;
    }

    /**
     * Checks under the lock, then releases it before calling create. If two threads both see null,
     * create's own check under the lock lets only the first build the instance. The int argument
     * matters only when no instance exists yet.
     */
    @Deprecated
    public static ComponentProvider getOrCreate(Context context, int i) {
        synchronized (ComponentProvider.class) {
            if (instance != null) {
                ComponentProvider componentProvider = instance;
                return componentProvider;
            }
        }
        zzbbx versionInfo = new zzbbx(202510000, i, true, false);
        return create(versionInfo, context, new DefaultServiceDelegate());
    }

    @Deprecated
    public static ComponentProvider create(zzbbx versionInfo, Context context, ServiceModule.Delegate delegate) {
        // On later calls, the version info, context and delegate are all ignored and the existing
        // instance is returned.
        synchronized (ComponentProvider.class) {
            if (instance == null) {
                RegistryBuilder builder = new RegistryBuilder(null);
                AppModule.Builder appModuleBuilder = new AppModule.Builder();
                appModuleBuilder.setVersionInfo(versionInfo);
                appModuleBuilder.setContext(context);
                builder.setAppModule(new AppModule(appModuleBuilder, null));

                ServiceModule serviceModule = new ServiceModule(delegate);
                builder.setServiceModule(serviceModule);

                // Assigned before the initialization steps because the startup task reads
                // instance.getListenerRegistry().
                instance = builder.build();
                AdFlags.initialize(context);
                AdServices.getRuntimeInfo().initialize(context, versionInfo);
                AdServices.getSettings().initialize(context);
                AdServices.getDeviceState().initialize(context);
                AdServices.getDeviceState().start(context);
                AppStateInitializer.initialize(context);
                AdServices.getLifecycleTracker().initialize(context);
                AdServices.getNetworkMonitor().initialize(context);
                // The startup task runs on the calling thread, still inside the lock, and only
                // when the flag is true.
                if (FlagStore.getInstance().get(AdFlags.startupTaskEnabled).booleanValue()) {
                    new StartupTask(context, versionInfo, new EventLogger(new LogTransport(context)), new StartupSignals(new DeviceStateReader(context), instance.getListenerRegistry())).run();
                }
            }
            ComponentProvider provider = instance;
            return provider;
        }
    }

    @Override
    public final AdResult loadAd(zzatc requestParcel, int i) {
        return requestAd(new AdRequest(requestParcel, i));
    }

}
