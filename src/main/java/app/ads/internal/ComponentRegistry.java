/*
 * Builds and holds the object graph that the ads runtime draws its services from. The constructor
 * assigns each Provider field in dependency order, handing earlier providers to the factories of
 * later ones and wrapping most of them in ScopedProvider. The getter overrides either call get on
 * one of these fields, call a static factory, or build a new Impl object bound to this registry,
 * so nested components reach the same providers. The static Of accessors hand the fields
 * themselves to other classes.
 */
package app.ads.internal;

import android.content.Context;

import app.ads.query.Measurement;
import app.common.util.ClientHandle;

import com.google.android.gms.internal.ads.zzbbx;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public final class ComponentRegistry extends ComponentProvider {
    /**
     * Passed to MeasurementFactory, LocaleInfoFactory, GateFactory, PixelFactory and
     * PolicyFactory, and returned by sharedModuleOf.
     */
    public final SharedModule sharedModule;
    /**
     * Feeds the context-based factories, such as ContextFactory, SdkInfoFactory, AppIdFactory and
     * RequestQueueFactory, and is returned by contextModuleOf.
     */
    public final ContextModule contextModule;
    /**
     * The provider fields are assigned only in the constructor, and each stays null until its own
     * line there runs.
     */
    public Provider<Executor> executor;
    public Provider<ThreadFactory> threadFactory;
    public Provider<ScheduledExecutorService> scheduledExecutor;
    /**
     * Shares its type with loggerProvider but comes from SignalsHelperFactory; getSignalsHelper
     * reads this one.
     */
    public Provider<SignalsHelper> timeSource;
    public Provider<ClientHandle> clientProvider;
    public Provider<ZeroBlockingStore> zeroBlockingProvider;
    public Provider<ListenerRegistry> mediationProvider;
    public Provider<Context> contextProvider;
    public Provider<zzbbx> sdkInfoProvider;
    public Provider<KeyedCache<AdConfig, SignalAdapter>> signalProvider;
    public Provider<AdIdStore> adIdProvider;
    public Provider<WeakReference<Context>> weakContextProvider;
    public Provider<String> appIdProvider;
    public Provider<String> appNameProvider;
    public Provider<AppConfig> configProvider;
    public Provider<Storage> storageProvider;
    public Provider<StorageDelegate> storageDelegateProvider;
    public Provider<TaskRunner> taskProvider;
    public Provider<TokenStore> tokenProvider;
    public Provider<AdKeyStore> keyProvider;
    public Provider<RequestSettings> serviceProvider;
    public Provider<ComponentProvider> selfProvider;
    public Provider<RequestQueue> requestProvider;
    public Provider<Measurement> measurementProvider;
    public Provider<AdLoaderService> adLoaderProvider;
    public Provider<SessionSource<SessionRequest>> requestFactoryProvider;
    public Provider<LogWriter> cacheProvider;
    public Provider<KeysetStore> keysetProvider;
    public Provider<AnalyticsHub> sessionProvider;
    public Provider<LicenseInfo> licenseProvider;
    /**
     * Raw Provider built from DeviceClockFactory; getClock does not read it.
     */
    public Provider clockProvider;
    public Provider<LocaleInfo> localeProvider;
    public Provider<NetworkMonitor> networkProvider;
    public Provider<Scheduler> schedulerProvider;
    public Provider<SignalsHelper> loggerProvider;
    /**
     * Raw and left unwrapped; its only use in this class is as the input to eventProvider.
     */
    public Provider dispatcherProvider;
    public Provider<EventSource<DispatchEvent>> eventProvider;
    public Provider<ClientFactory> clientFactoryProvider;
    public Provider<EventSource<AdRequestEvent>> adRequestProvider;
    public Provider<UriResolver> uriProvider;
    public Provider<AdLoaderSource> adLoaderSourceProvider;
    public Provider<HeaderInfo> headerProvider;
    public Provider<HashMap<String, RegistryEntry>> registryProvider;
    public Provider<ResponseParser> parserProvider;
    public Provider<StorageSink> sinkProvider;
    public Provider<KeyedCache<AdConfig, TokenAdapter>> tokenSourceProvider;
    public Provider<Gate> gateProvider;
    public Provider<Bridge> bridgeProvider;
    public Provider<Pixel> pixelProvider;
    public Provider<Policy> policyProvider;
    /**
     * Built from AdStorageFactory with the same two inputs getAdStorage uses, yet getAdStorage
     * calls AdStorageFactory.provide itself instead of reading this field.
     */
    public Provider<AdStorage> ticketProvider;
    public Provider<Validator> validatorProvider;
    public Provider<EventHandler> handlerProvider;
    public Provider<DataStore> dataProvider;

    @Override
    public final Executor getExecutor() {
        return this.executor.get();
    }

    @Override
    public final ScheduledExecutorService getScheduledExecutor() {
        return this.scheduledExecutor.get();
    }

    @Override
    public final Executor getBlockingExecutor() {
        // Not backed by a field; each call asks BlockingExecutorFactory.executor() directly.
        return BlockingExecutorFactory.executor();
    }

    @Override
    public final SignalsHelper getSignalsHelper() {
        return this.timeSource.get();
    }

    @Override
    public final AdStorage getAdStorage() {
        // Reads both providers at call time and passes their values straight to
        // AdStorageFactory.provide.
        return AdStorageFactory.provide(this.scheduledExecutor.get(), this.clientProvider.get());
    }

    @Override
    public final ListenerRegistry getListenerRegistry() {
        return this.mediationProvider.get();
    }

    @Override
    public final RequestSettings getRequestSettings() {
        return this.serviceProvider.get();
    }

    @Override
    public final NetworkClient getNetworkClient() {
        // Like the other Impl getters down to getTimingProvider, this builds a new object on each
        // call, passing this registry and null.
        return new NetworkClientImpl(this, null);
    }

    @Override
    public final CacheStore getCacheStore() {
        return new CacheStoreImpl(this, null);
    }

    @Override
    public final Clock getClock() {
        return new ClockImpl(this, null);
    }

    @Override
    public final ThreadPolicy getThreadPolicy() {
        return new ThreadPolicyImpl(this, null);
    }

    @Override
    public final EventBus getEventBus() {
        return new EventBusImpl(this, null);
    }

    @Override
    public final ConfigReader getConfigReader() {
        return new ConfigReaderImpl(this, null);
    }

    @Override
    public final WebViewBridge getWebViewBridge() {
        return new WebViewBridgeImpl(this, null);
    }

    @Override
    public final PackageInfoProvider getPackageInfoProvider() {
        return new PackageInfoProviderImpl(this, null);
    }

    @Override
    public final TimingProvider getTimingProvider() {
        return new TimingProviderImpl(this, null);
    }

    @Override
    public final LogWriter getLogWriter() {
        return this.cacheProvider.get();
    }

    @Override
    public final AnalyticsHub getAnalyticsHub() {
        return this.sessionProvider.get();
    }

    @Override
    public final SessionSource<SessionRequest> getSessionProvider() {
        return this.requestFactoryProvider.get();
    }

    @Override
    public final AdRequestComponent requestAd(AdRequest adRequestData) {
        // The request is handed to Checks.notNull before the component is built.
        Checks.notNull(adRequestData);
        // Unlike the other getters, this builds a component that carries both the registry and one
        // request.
        return new AdRequestComponentImpl(this, adRequestData, null);
    }


    /**
     * Order matters: a factory receives the current value of each provider field passed to it.
     * Moving threadFactory below scheduledExecutor, for example, would hand
     * ScheduledExecutorFactory a null.
     */
    public ComponentRegistry(ContextModule contextModule, SharedModule sharedModule,
                             BridgeModule bridgeModule, AdModule adModule, MintModule mintModule) {

        this.sharedModule = sharedModule;
        this.contextModule = contextModule;

        // The executor providers come first because scheduledExecutor, taskProvider,
        // adLoaderProvider and cacheProvider take them as inputs.
        executor = ScopedProvider.wrap(ExecutorFactory.create());
        threadFactory = ScopedProvider.wrap(ThreadFactoryFactory.create());
        scheduledExecutor = ScopedProvider.wrap(new ScheduledExecutorFactory(threadFactory));
        timeSource = ScopedProvider.wrap(SignalsHelperFactory.create());
        clientProvider = ScopedProvider.wrap(new ClientHandleFactory(mintModule));
        zeroBlockingProvider = ScopedProvider.wrap(ZeroBlockingStoreFactory.create());
        // Needs zeroBlockingProvider from the line above, and must precede signalProvider,
        // taskProvider, serviceProvider and tokenSourceProvider, which take it.
        mediationProvider = ScopedProvider.wrap(new ListenerRegistryFactory(zeroBlockingProvider));
        // contextProvider, sdkInfoProvider and weakContextProvider are plain factories, not
        // wrapped in ScopedProvider like most fields.
        contextProvider = new ContextFactory(contextModule);
        sdkInfoProvider = new SdkInfoFactory(contextModule);
        signalProvider = ScopedProvider.wrap(new SignalCacheFactory(contextModule, mediationProvider));
        // BlockingExecutorFactory.create() is called anew for each factory that needs it rather
        // than being kept in a field.
        adIdProvider = ScopedProvider.wrap(new AdIdStoreFactory(BlockingExecutorFactory.create()));
        weakContextProvider = new WeakContextFactory(contextModule);
        appIdProvider = ScopedProvider.wrap(new AppIdFactory(contextModule));
        appNameProvider = ScopedProvider.wrap(new AppNameFactory(contextModule));
        // The only field wrapped with SingleScopedProvider; it depends on appNameProvider,
        // assigned just above.
        configProvider = SingleScopedProvider.wrap(new AppConfigFactory(appNameProvider));
        // Needs configProvider, contextProvider and sdkInfoProvider, all assigned above;
        // storageDelegateProvider then combines it with appIdProvider.
        storageProvider = ScopedProvider.wrap(new StorageFactory(BlockingExecutorFactory.create(), configProvider, contextProvider, sdkInfoProvider));
        storageDelegateProvider = ScopedProvider.wrap(new StorageDelegateFactory(appIdProvider, storageProvider));
        // Takes eight inputs, storageDelegateProvider among them, so it must follow that line and
        // precede serviceProvider, which consumes it.
        taskProvider = ScopedProvider.wrap(new TaskRunnerFactory(
                executor,contextProvider, weakContextProvider,
                BlockingExecutorFactory.create(), mediationProvider, scheduledExecutor,
                storageDelegateProvider, sdkInfoProvider));
        tokenProvider = ScopedProvider.wrap(new TokenStoreFactory(adModule));
        keyProvider = ScopedProvider.wrap(new AdKeyStoreFactory(BlockingExecutorFactory.create()));
        // Backs getRequestSettings; every one of its eight inputs has to be assigned before this
        // line.
        serviceProvider = ScopedProvider.wrap(new RequestSettingsFactory(
                contextProvider, sdkInfoProvider, mediationProvider,
                signalProvider, adIdProvider, taskProvider,
                tokenProvider, keyProvider));
        // Exposes this registry while the remaining fields are still null. The provider is later
        // passed to LogWriterFactory and AdLoaderSourceFactory.
        selfProvider = InstanceProvider.of(this);
        requestProvider = ScopedProvider.wrap(new RequestQueueFactory(contextModule));
        // Unwrapped; consumed by adLoaderProvider two lines later.
        measurementProvider = new MeasurementFactory(sharedModule);
        adLoaderProvider = ScopedProvider.wrap(new AdLoaderServiceFactory(
                contextProvider, executor, requestProvider,
                sdkInfoProvider, measurementProvider, LoaderOptionsFactory.create()));
        // Backs getSessionProvider and is an input to cacheProvider, so it must stay above it.
        requestFactoryProvider = ScopedProvider.wrap(new SessionSourceFactory(adLoaderProvider, BlockingExecutorFactory.create()));
        // Backs getLogWriter and pulls in selfProvider, requestProvider and
        // requestFactoryProvider, all assigned above.
        cacheProvider = ScopedProvider.wrap(new LogWriterFactory(
                selfProvider, contextProvider, requestProvider,
                sdkInfoProvider, requestFactoryProvider, BlockingExecutorFactory.create(), scheduledExecutor));
        keysetProvider = ScopedProvider.wrap(new KeysetStoreFactory(contextProvider, BlockingExecutorFactory.create()));
        // Backs getAnalyticsHub; depends on keysetProvider from the previous line and on
        // configProvider.
        sessionProvider = ScopedProvider.wrap(new AnalyticsHubFactory(contextProvider, keysetProvider, configProvider));
        licenseProvider = ScopedProvider.wrap(new LicenseInfoFactory(contextModule));
        clockProvider = ScopedProvider.wrap(new DeviceClockFactory(contextProvider));
        localeProvider = new LocaleInfoFactory(sharedModule);
        // Needs licenseProvider, so it stays below that line.
        networkProvider = ScopedProvider.wrap(new NetworkMonitorFactory(contextProvider, sdkInfoProvider, licenseProvider));
        schedulerProvider = ScopedProvider.wrap(new SchedulerFactory(clientProvider));
        loggerProvider = ScopedProvider.wrap(LoggingHelperFactory.create());
        // dispatcherProvider and clientFactoryProvider are bare factories; each feeds one wrapped
        // event source together with clientProvider.
        dispatcherProvider = new DispatcherFactory(BlockingExecutorFactory.create(), contextProvider);
        eventProvider = ScopedProvider.wrap(new DispatchEventSourceFactory(dispatcherProvider, clientProvider));
        clientFactoryProvider = new ClientFactoryCreator(BlockingExecutorFactory.create(), contextProvider);
        adRequestProvider = ScopedProvider.wrap(new AdRequestEventSourceFactory(clientFactoryProvider, clientProvider));
        uriProvider = ScopedProvider.wrap(new UriResolverFactory(clientProvider));
        // Depends on selfProvider and therefore must stay below the line that sets it.
        adLoaderSourceProvider = new AdLoaderSourceFactory(contextModule, selfProvider);
        headerProvider = new HeaderInfoFactory(contextProvider);
        registryProvider = ScopedProvider.wrap(RegistryFactory.create());
        parserProvider = ScopedProvider.wrap(ResponseParserFactory.create());
        sinkProvider = ScopedProvider.wrap(new StorageSinkFactory(storageProvider, BlockingExecutorFactory.create()));
        tokenSourceProvider = ScopedProvider.wrap(new TokenCacheFactory(contextModule, mediationProvider));
        gateProvider = new GateFactory(sharedModule);
        bridgeProvider = ScopedProvider.wrap(new BridgeFactory(bridgeModule, contextProvider, sdkInfoProvider));
        pixelProvider = new PixelFactory(sharedModule);
        policyProvider = new PolicyFactory(sharedModule);
        // Unwrapped, unlike most providers built from the shared executor and client inputs.
        ticketProvider = new AdStorageFactory(scheduledExecutor, clientProvider);
        validatorProvider = ScopedProvider.wrap(ValidatorFactory.create());
        handlerProvider = ScopedProvider.wrap(EventHandlerFactory.create());
        dataProvider = ScopedProvider.wrap(new DataStoreFactory(contextProvider));
    }

    /**
     * Delegates to the five-module constructor; the tag is not used and only selects this
     * signature.
     */
    public ComponentRegistry(ContextModule contextModule, SharedModule sharedModule,
                             BridgeModule bridgeModule, AdModule adModule, MintModule mintModule,
                             RegistryConstructorTag tag) {
        this(contextModule, sharedModule, bridgeModule, adModule, mintModule);
    }

    // Static accessors for the registry's modules and providers.
    public static Provider localeProviderOf(ComponentRegistry registry) {
        return registry.localeProvider;
    }

    /**
     * Each accessor returns its field as a raw Provider, so the element type is lost and get()
     * yields Object to the caller. Not every field has one: threadFactory, for instance, has no
     * accessor.
     */
    public static Provider uriProviderOf(ComponentRegistry registry) {
        return registry.uriProvider;
    }

    public static Provider loggerProviderOf(ComponentRegistry registry) {
        return registry.loggerProvider;
    }

    public static Provider appIdProviderOf(ComponentRegistry registry) {
        return registry.appIdProvider;
    }

    public static Provider eventProviderOf(ComponentRegistry registry) {
        return registry.eventProvider;
    }

    public static Provider mediationProviderOf(ComponentRegistry registry) {
        return registry.mediationProvider;
    }

    public static Provider tokenProviderOf(ComponentRegistry registry) {
        return registry.tokenProvider;
    }

    public static Provider adIdProviderOf(ComponentRegistry registry) {
        return registry.adIdProvider;
    }

    public static Provider keyProviderOf(ComponentRegistry registry) {
        return registry.keyProvider;
    }

    public static Provider adRequestProviderOf(ComponentRegistry registry) {
        return registry.adRequestProvider;
    }

    public static Provider networkProviderOf(ComponentRegistry registry) {
        return registry.networkProvider;
    }

    public static Provider sdkInfoProviderOf(ComponentRegistry registry) {
        return registry.sdkInfoProvider;
    }

    public static Provider storageProviderOf(ComponentRegistry registry) {
        return registry.storageProvider;
    }

    public static Provider schedulerProviderOf(ComponentRegistry registry) {
        return registry.schedulerProvider;
    }

    public static Provider selfProviderOf(ComponentRegistry registry) {
        return registry.selfProvider;
    }

    public static Provider clientProviderOf(ComponentRegistry registry) {
        return registry.clientProvider;
    }

    public static Provider requestProviderOf(ComponentRegistry registry) {
        return registry.requestProvider;
    }

    public static Provider timeSourceOf(ComponentRegistry registry) {
        return registry.timeSource;
    }

    public static Provider taskProviderOf(ComponentRegistry registry) {
        return registry.taskProvider;
    }

    public static Provider executorOf(ComponentRegistry registry) {
        return registry.executor;
    }

    public static Provider requestFactoryProviderOf(ComponentRegistry registry) {
        return registry.requestFactoryProvider;
    }

    public static Provider signalProviderOf(ComponentRegistry registry) {
        return registry.signalProvider;
    }

    /**
     * sharedModuleOf and contextModuleOf return the modules themselves rather than providers.
     */
    public static SharedModule sharedModuleOf(ComponentRegistry registry) {
        return registry.sharedModule;
    }

    public static ContextModule contextModuleOf(ComponentRegistry registry) {
        return registry.contextModule;
    }

    public static Provider licenseProviderOf(ComponentRegistry registry) {
        return registry.licenseProvider;
    }

    public static Provider clockProviderOf(ComponentRegistry registry) {
        return registry.clockProvider;
    }

    public static Provider contextProviderOf(ComponentRegistry registry) {
        return registry.contextProvider;
    }

    public static Provider adLoaderSourceProviderOf(ComponentRegistry registry) {
        return registry.adLoaderSourceProvider;
    }

    public static Provider headerProviderOf(ComponentRegistry registry) {
        return registry.headerProvider;
    }

    public static Provider registryProviderOf(ComponentRegistry registry) {
        return registry.registryProvider;
    }

    public static Provider parserProviderOf(ComponentRegistry registry) {
        return registry.parserProvider;
    }

    public static Provider zeroBlockingProviderOf(ComponentRegistry registry) {
        return registry.zeroBlockingProvider;
    }

    public static Provider sinkProviderOf(ComponentRegistry registry) {
        return registry.sinkProvider;
    }

    public static Provider configProviderOf(ComponentRegistry registry) {
        return registry.configProvider;
    }

    public static Provider measurementProviderOf(ComponentRegistry registry) {
        return registry.measurementProvider;
    }

    public static Provider tokenSourceProviderOf(ComponentRegistry registry) {
        return registry.tokenSourceProvider;
    }

    public static Provider gateProviderOf(ComponentRegistry registry) {
        return registry.gateProvider;
    }

    public static Provider bridgeProviderOf(ComponentRegistry registry) {
        return registry.bridgeProvider;
    }

    public static Provider keysetProviderOf(ComponentRegistry registry) {
        return registry.keysetProvider;
    }

    public static Provider pixelProviderOf(ComponentRegistry registry) {
        return registry.pixelProvider;
    }

    public static Provider policyProviderOf(ComponentRegistry registry) {
        return registry.policyProvider;
    }

    public static Provider ticketProviderOf(ComponentRegistry registry) {
        return registry.ticketProvider;
    }

    public static Provider validatorProviderOf(ComponentRegistry registry) {
        return registry.validatorProvider;
    }

    public static Provider handlerProviderOf(ComponentRegistry registry) {
        return registry.handlerProvider;
    }

    public static Provider dataProviderOf(ComponentRegistry registry) {
        return registry.dataProvider;
    }

    /**
     * Returns the same field that getScheduledExecutor calls get on.
     */
    public static Provider scheduledExecutorOf(ComponentRegistry registry) {
        return registry.scheduledExecutor;
    }
}
