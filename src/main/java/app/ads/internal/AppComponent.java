/*
 * Wires, in its constructor, the provider graph behind one signals result. Environment and context
 * providers feed an event logger and per-stage listeners, which join report, latency and error
 * listeners in the listener set handed to a pipeline. Package, device, display, ad-load, keyword
 * and ad-unit providers feed 31 signal sources, which a signal collector gathers into request
 * info. requestSignals asks the last provider, built from the pipeline, a signals preloader and
 * that request info, for a FutureResult. Executors, clocks, settings and other shared inputs come
 * from the ComponentRegistry kept in moduleComponent.
 */
package app.ads.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public final class AppComponent extends ModuleBase {
    /**
     * Parent registry; every ComponentRegistry accessor call in the constructor reads a shared
     * dependency from it, so it is assigned before any provider that needs one.
     */
    public final ComponentRegistry moduleComponent;
    /**
     * Every provider field is assigned in the constructor; outside it only signalsResultProvider
     * is read, by requestSignals.
     */
    public Provider<String> slotNameProvider;
    public Provider<RequestEnvironment> environmentProvider;
    public Provider<Context> environmentContextProvider;
    public Provider<String> packageNameProvider;
    public Provider<ClientInfo.Builder> clientInfoBuilderProvider;
    public Provider<String> sessionIdProvider;
    public Provider<EventLogger> eventLoggerProvider;
    public Provider<StageListener> signalsListenerProvider;
    public Provider<StageListener> rendererListenerProvider;
    /**
     * Keyed by pipeline stage; only SIGNALS and RENDERER are put in the map, so no other stage has
     * a listener here.
     */
    public Provider<Map<PipelineStage, StageListener>> stageListenersProvider;
    public Provider<StageTracker> stageTrackerProvider;
    public Provider<Set<ListenerBinding<PipelineListener>>> stageTrackerListenersProvider;
    public Provider<ReportStore> reportStoreProvider;
    /**
     * Declared as a raw Provider, so the element type of the filter set is not checked where it is
     * passed to the report manager factory.
     */
    public Provider reportFiltersProvider;
    public Provider<ReportManager> reportManagerProvider;
    public Provider<ListenerBinding<PipelineListener>> reportListenerProvider;
    public Provider<LatencyMonitor> latencyMonitorProvider;
    public Provider<Set<ListenerBinding<PipelineListener>>> latencyListenersProvider;
    public Provider<ErrorStore> errorStoreProvider;
    public Provider<ErrorReporter> errorReporterProvider;
    public Provider<ListenerBinding<PipelineListener>> errorListenerProvider;
    /**
     * Union of all pipeline listener bindings: the stage-tracker and latency sets plus the single
     * report and error bindings.
     */
    public Provider<Set<ListenerBinding<PipelineListener>>> pipelineListenerSetProvider;
    public Provider pipelineListenersProvider;
    public Provider<Pipeline> pipelineProvider;
    public Provider<PreloadCache> preloadCacheProvider;
    public Provider<PreloadLoader> preloadLoaderProvider;
    public Provider<PreloadManager> preloadManagerProvider;
    public Provider<SignalsPreloader> signalsPreloaderProvider;
    public Provider<Context> moduleContextProvider;
    public Provider<ApplicationInfo> applicationInfoProvider;
    public Provider<PackageInfo> packageInfoProvider;
    /**
     * Produced asynchronously as a FutureResult and built from the pipeline, so it depends on the
     * pipeline provider being assigned first.
     */
    public Provider<FutureResult<String>> deviceIdProvider;
    public Provider<DisplayInfo> displayInfoProvider;
    public Provider<AdFormatInfo> adFormatInfoProvider;
    public Provider<AdTarget> adTargetProvider;
    public Provider<AdLoadTracker> adLoadTrackerProvider;
    public Provider<AdLoadTimer> adLoadTimerProvider;
    public Provider<String> loadIdProvider;
    public Provider<FormatConfig> formatConfigProvider;
    public Provider<RequestIdSignalSource> requestIdSignalSourceProvider;
    public Provider<DeviceSignalSource> deviceSignalSourceProvider;
    public Provider<TargetSignalSource> targetSignalSourceProvider;
    public Provider<Set<String>> keywordsProvider;
    public Provider<KeywordSignalSource> keywordSignalSourceProvider;
    public Provider<LoadIdSignalSource> loadIdSignalSourceProvider;
    public Provider<AppContextSignalSource> appContextSignalSourceProvider;
    public Provider keywordListSignalSourceProvider;
    public Provider<Bundle> extrasProvider;
    public Provider<ExtrasSignalSource> extrasSignalSourceProvider;
    public Provider<ContextSignalSource> contextSignalSourceProvider;
    public Provider<PackageSignalSource> packageSignalSourceProvider;
    public Provider<SlotSignalSource> slotSignalSourceProvider;
    public Provider<TimerSource> timerSourceProvider;
    public Provider<TimerSignalSource> timerSignalSourceProvider;
    public Provider<TargetVersionSignalSource> targetVersionSignalSourceProvider;
    public Provider<NetworkSignalSource> networkSignalSourceProvider;
    public Provider<FutureResult<String>> identifierProvider;
    public Provider<IdentifierSignalSource> identifierSignalSourceProvider;
    public Provider<VersionSignalSource> versionSignalSourceProvider;
    public Provider<ScreenSignalSource> screenSignalSourceProvider;
    public Provider<LocaleSignalSource> localeSignalSourceProvider;
    public Provider<BatterySignalSource> batterySignalSourceProvider;
    public Provider<TimeZoneSignalSource> timeZoneSignalSourceProvider;
    public Provider<SettingsSignalSource> settingsSignalSourceProvider;
    public Provider<AudioSignalSource> audioSignalSourceProvider;
    public Provider<AppInfoSignalSource> appInfoSignalSourceProvider;
    public Provider<String> adUnitIdProvider;
    public Provider<StorageInfo> storageInfoProvider;
    public Provider<AdUnitSignalSource> adUnitSignalSourceProvider;
    public Provider<ThreadSignalSource> threadSignalSourceProvider;
    public Provider<DisplaySignalSource> displaySignalSourceProvider;
    public Provider<ClockSource> clockSourceProvider;
    public Provider<ClockSignalSource> clockSignalSourceProvider;
    public Provider<SessionSignalSource> sessionSignalSourceProvider;
    public Provider<AdUnitStatusSignalSource> adUnitStatusSignalSourceProvider;
    /**
     * The 31 signal sources. 29 come from fields of this class, and the cached and consent sources
     * come straight from the registry.
     */
    public Provider<Set<SignalSource<? extends Signal<Bundle>>>> signalSourcesProvider;
    public Provider<SignalCollector<Bundle>> signalCollectorProvider;
    public Provider<RequestInfo> requestInfoProvider;
    public Provider<FutureResult<SignalsResult>> signalsResultProvider;

    /**
     * Assignments run in dependency order: each factory receives provider fields set on earlier
     * lines, so moving an assignment below its first use would pass null into that factory. The
     * constructor calls get on none of the providers, so nothing is gathered until requestSignals.
     */
    public AppComponent(ComponentRegistry registry, RequestParameters parameters, HelperModule helperModule, ListenerModule listenerModule, ContextModule contextModule, EnvironmentModule environmentModule, TimerSource timerSource, ClockSource clockSource) {
        this.moduleComponent = registry;
        // The slot name comes from contextModule and is used twice: by the request environment and
        // by the slot signal source at the end of the list.
        this.slotNameProvider = SlotNameFactory.create(contextModule);
        // The environment combines the environment module, the registry's environment defaults and
        // the slot name. Unlike the bare factory results assigned on some lines, it is wrapped by
        // ScopedProvider.of.
        this.environmentProvider = ScopedProvider.of(RequestEnvironmentFactory.create(environmentModule, ComponentRegistry.environmentDefaults(this.moduleComponent), this.slotNameProvider));
        // The environment context is derived from the environment and is the context most signal
        // sources and the package name below read from.
        this.environmentContextProvider = EnvironmentContextFactory.create(environmentModule, this.environmentProvider);
        this.packageNameProvider = PackageNameFactory.create(this.environmentContextProvider);
        // Built directly from the request parameters with new rather than a static create call.
        // The same parameters also feed the keywords and ad unit id providers.
        this.clientInfoBuilderProvider = ScopedProvider.of(new ClientInfoBuilderFactory(parameters));
        // One session id provider is shared by the event logger, the session signal source and the
        // request info, so all three see the same session id source.
        this.sessionIdProvider = ScopedProvider.of(SessionIdFactory.create());
        // The event logger needs the app context, package name, version info, client info builder
        // and session id, so all five must already be set.
        this.eventLoggerProvider = ScopedProvider.of(EventLoggerFactory.create(ComponentRegistry.appContext(this.moduleComponent), this.packageNameProvider, ComponentRegistry.versionInfo(this.moduleComponent), this.clientInfoBuilderProvider, this.sessionIdProvider));
        this.signalsListenerProvider = ScopedProvider.of(SignalsListenerFactory.create());
        this.rendererListenerProvider = ScopedProvider.of(RendererListenerFactory.create());
        // Sized for the two put calls that follow.
        MapProviderBuilder stageListeners = MapProviderFactory.builder(2);
        stageListeners.put(PipelineStage.SIGNALS, this.signalsListenerProvider);
        stageListeners.put(PipelineStage.RENDERER, this.rendererListenerProvider);
        this.stageListenersProvider = stageListeners.build();
        // The stage tracker logs through the event logger and looks up listeners by stage in the
        // map built just above.
        this.stageTrackerProvider = StageTrackerFactory.create(this.eventLoggerProvider, this.stageListenersProvider);
        // The background executor provider is cast to a raw Provider so it can be passed where the
        // factory's parameter type differs; the same cast recurs on later lines.
        this.stageTrackerListenersProvider = ScopedProvider.of(StageTrackerListenersFactory.create((Provider) BackgroundExecutorProvider.instance(), this.stageTrackerProvider));
        this.reportStoreProvider = ScopedProvider.of(ReportStoreFactory.create(ComponentRegistry.reportSettings(this.moduleComponent)));
        // In each SetProviderFactory.builder call here, the two arguments equal the number of add
        // and addAll calls that follow: one add and no addAll in this case.
        SetProviderBuilder reportFilters = SetProviderFactory.builder(1, 0);
        reportFilters.add(ReportFilterFactory.create());
        this.reportFiltersProvider = reportFilters.build();
        // The report manager combines the report store, the filter set and the registry clock.
        this.reportManagerProvider = ScopedProvider.of(ReportManagerFactory.create(this.reportStoreProvider, this.reportFiltersProvider, ComponentRegistry.clock(this.moduleComponent)));
        this.reportListenerProvider = ScopedProvider.of(ReportListenerFactory.create(this.reportManagerProvider, (Provider) BackgroundExecutorProvider.instance()));
        this.latencyMonitorProvider = ScopedProvider.of(LatencyMonitorFactory.create(ComponentRegistry.latencyClock(this.moduleComponent), ComponentRegistry.latencySettings(this.moduleComponent)));
        // Latency listeners come from listenerModule and, unlike the report and error listeners,
        // are assigned without ScopedProvider.of.
        this.latencyListenersProvider = LatencyListenersFactory.create(listenerModule, this.latencyMonitorProvider, (Provider) BackgroundExecutorProvider.instance());
        this.errorStoreProvider = ScopedProvider.of(ErrorStoreFactory.create());
        this.errorReporterProvider = ErrorReporterFactory.create(this.errorStoreProvider);
        this.errorListenerProvider = ScopedProvider.of(ErrorListenerFactory.create(this.errorReporterProvider, (Provider) BackgroundExecutorProvider.instance()));
        // Two single bindings (report, error) and two sets (stage tracker, latency).
        SetProviderBuilder pipelineListeners = SetProviderFactory.builder(2, 2);
        pipelineListeners.addAll(this.stageTrackerListenersProvider);
        pipelineListeners.add(this.reportListenerProvider);
        pipelineListeners.addAll(this.latencyListenersProvider);
        pipelineListeners.add(this.errorListenerProvider);
        this.pipelineListenerSetProvider = pipelineListeners.build();
        // Wraps the combined binding set in the form the pipeline factory takes.
        this.pipelineListenersProvider = PipelineListenersFactory.create(this.pipelineListenerSetProvider);
        // The pipeline runs on the background executor and the registry's scheduled executor and
        // reports to every listener above. It is later handed to the device id, request info and
        // signals result providers.
        this.pipelineProvider = ScopedProvider.of(PipelineFactory.create(BackgroundExecutorProvider.instance(), ComponentRegistry.scheduledExecutor(this.moduleComponent), this.pipelineListenersProvider));
        // Preload chain: a cache on the app context and a loader built from preload settings, a UI
        // handler, the web view factory, cookie manager and user agent. A manager combines both
        // with the two executors, and the signals preloader wraps the manager.
        this.preloadCacheProvider = new PreloadCacheFactory(ComponentRegistry.appContext(this.moduleComponent));
        this.preloadLoaderProvider = PreloadLoaderFactory.create(ComponentRegistry.appContext(this.moduleComponent), ComponentRegistry.preloadSettings(this.moduleComponent), UiHandlerFactory.create(), ComponentRegistry.webViewFactory(this.moduleComponent), ComponentRegistry.cookieManager(this.moduleComponent), ComponentRegistry.userAgent(this.moduleComponent));
        this.preloadManagerProvider = new PreloadManagerFactory(ComponentRegistry.scheduledExecutor(this.moduleComponent), BackgroundExecutorProvider.instance(), this.preloadCacheProvider, this.preloadLoaderProvider);
        this.signalsPreloaderProvider = new SignalsPreloaderFactory((Provider) BackgroundExecutorProvider.instance(), this.preloadManagerProvider);
        // The module context comes from contextModule and the environment context. Application
        // info, package info, device id, app-context and ad-unit sources derive from it.
        this.moduleContextProvider = ScopedProvider.of(ModuleContextFactory.create(contextModule, this.environmentContextProvider));
        this.applicationInfoProvider = ApplicationInfoFactory.create(this.moduleContextProvider);
        this.packageInfoProvider = ScopedProvider.of(PackageInfoFactory.create(this.moduleContextProvider, this.applicationInfoProvider));
        this.deviceIdProvider = ScopedProvider.of(DeviceIdFactory.create(this.pipelineProvider, this.moduleContextProvider));
        this.displayInfoProvider = DisplayInfoFactory.create(environmentModule, this.environmentProvider);
        this.adFormatInfoProvider = AdFormatInfoFactory.create(environmentModule, this.environmentProvider);
        this.adTargetProvider = AdTargetFactory.create(contextModule);
        // Ad-load tracking chain: tracker, then timer, then load id. Each one is passed to the
        // next, and the load id feeds both the request-id and load-id signal sources.
        this.adLoadTrackerProvider = ScopedProvider.of(AdLoadTrackerFactory.create(ComponentRegistry.clock(this.moduleComponent), this.adFormatInfoProvider, this.adTargetProvider));
        this.adLoadTimerProvider = ScopedProvider.of(AdLoadTimerFactory.create(ComponentRegistry.clock(this.moduleComponent), this.adLoadTrackerProvider));
        this.loadIdProvider = LoadIdFactory.create(contextModule, this.adLoadTimerProvider);
        // The format config is derived from the environment context and the ad format info, and is
        // used only by the request-id source.
        this.formatConfigProvider = ScopedProvider.of(FormatConfigFactory.create(this.environmentContextProvider, this.adFormatInfoProvider));
        this.requestIdSignalSourceProvider = RequestIdSignalSourceFactory.create(this.loadIdProvider, ComponentRegistry.adRequestCounter(this.moduleComponent), this.adLoadTimerProvider, this.formatConfigProvider, this.adTargetProvider);
        this.deviceSignalSourceProvider = DeviceSignalSourceFactory.create(ComponentRegistry.cachedSignalSource(this.moduleComponent), this.adTargetProvider, this.environmentContextProvider, ComponentRegistry.systemServices(this.moduleComponent));
        this.targetSignalSourceProvider = TargetSignalSourceFactory.create(this.adTargetProvider);
        // Keywords from the request parameters feed two sources: the keyword source and the
        // keyword list source.
        this.keywordsProvider = ScopedProvider.of(new KeywordsFactory(parameters));
        this.keywordSignalSourceProvider = KeywordSignalSourceFactory.create(ComponentRegistry.requestConfiguration(this.moduleComponent), this.environmentContextProvider, this.keywordsProvider);
        this.loadIdSignalSourceProvider = LoadIdSignalSourceFactory.create(this.loadIdProvider, ComponentRegistry.requestConfiguration(this.moduleComponent), ComponentRegistry.storageStats(this.moduleComponent));
        this.appContextSignalSourceProvider = AppContextSignalSourceFactory.create(this.moduleContextProvider, BackgroundExecutorProvider.instance());
        this.keywordListSignalSourceProvider = KeywordListSignalSourceFactory.create(this.keywordsProvider);
        this.extrasProvider = ExtrasFactory.create(contextModule);
        this.extrasSignalSourceProvider = ExtrasSignalSourceFactory.create(BackgroundExecutorProvider.instance(), this.extrasProvider);
        this.contextSignalSourceProvider = ContextSignalSourceFactory.create(this.environmentContextProvider, BackgroundExecutorProvider.instance());
        this.packageSignalSourceProvider = PackageSignalSourceFactory.create(this.applicationInfoProvider, this.packageInfoProvider);
        this.slotSignalSourceProvider = SlotSignalSourceFactory.create(ComponentRegistry.appContext(this.moduleComponent), this.slotNameProvider);
        // The timer source passed to the constructor is wrapped directly as an instance provider.
        // The clock source is handled the same way further down.
        this.timerSourceProvider = InstanceProvider.ofNullable(timerSource);
        this.timerSignalSourceProvider = TimerSignalSourceFactory.create(this.timerSourceProvider);
        this.targetVersionSignalSourceProvider = TargetVersionSignalSourceFactory.create(BackgroundExecutorProvider.instance(), this.adTargetProvider, ComponentRegistry.versionInfo(this.moduleComponent));
        this.networkSignalSourceProvider = NetworkSignalSourceFactory.create(BackgroundExecutorProvider.instance(), this.environmentContextProvider);
        // The identifier is fetched asynchronously on the background executor through the
        // registry's identifier client and read by the identifier signal source.
        this.identifierProvider = ScopedProvider.of(IdentifierFactory.create(ComponentRegistry.identifierClient(this.moduleComponent), this.environmentContextProvider, BackgroundExecutorProvider.instance()));
        this.identifierSignalSourceProvider = IdentifierSignalSourceFactory.create(this.identifierProvider, (Provider) BackgroundExecutorProvider.instance());
        this.versionSignalSourceProvider = VersionSignalSourceFactory.create(BackgroundExecutorProvider.instance(), this.environmentContextProvider, ComponentRegistry.versionInfo(this.moduleComponent));
        this.screenSignalSourceProvider = ScreenSignalSourceFactory.create(BackgroundExecutorProvider.instance(), this.environmentContextProvider);
        this.localeSignalSourceProvider = LocaleSignalSourceFactory.create(BackgroundExecutorProvider.instance());
        this.batterySignalSourceProvider = BatterySignalSourceFactory.create(ComponentRegistry.batteryReceiver(this.moduleComponent), BackgroundExecutorProvider.instance(), this.environmentContextProvider);
        this.timeZoneSignalSourceProvider = TimeZoneSignalSourceFactory.create(BackgroundExecutorProvider.instance());
        this.settingsSignalSourceProvider = SettingsSignalSourceFactory.create(BackgroundExecutorProvider.instance(), ComponentRegistry.settingsStore(this.moduleComponent));
        this.audioSignalSourceProvider = AudioSignalSourceFactory.create((Provider) BackgroundExecutorProvider.instance(), ComponentRegistry.systemServices(this.moduleComponent));
        this.appInfoSignalSourceProvider = AppInfoSignalSourceFactory.create(ComponentRegistry.installInfo(this.moduleComponent), ComponentRegistry.scheduledExecutor(this.moduleComponent), this.displayInfoProvider, this.applicationInfoProvider, this.adTargetProvider);
        // The ad unit id from the request parameters is shared by the ad unit source and the ad
        // unit status source.
        this.adUnitIdProvider = ScopedProvider.of(new AdUnitIdFactory(parameters));
        this.storageInfoProvider = ScopedProvider.of(StorageInfoFactory.create(ComponentRegistry.storageStats(this.moduleComponent)));
        this.adUnitSignalSourceProvider = AdUnitSignalSourceFactory.create(BackgroundExecutorProvider.instance(), ComponentRegistry.scheduledExecutor(this.moduleComponent), this.adUnitIdProvider, ComponentRegistry.adUnitRegistry(this.moduleComponent), this.moduleContextProvider, this.adTargetProvider, this.storageInfoProvider);
        this.threadSignalSourceProvider = ThreadSignalSourceFactory.create(this.environmentContextProvider, ComponentRegistry.scheduledExecutor(this.moduleComponent), (Provider) BackgroundExecutorProvider.instance());
        this.displaySignalSourceProvider = DisplaySignalSourceFactory.create(BackgroundExecutorProvider.instance(), this.environmentContextProvider);
        this.clockSourceProvider = InstanceProvider.ofNullable(clockSource);
        this.clockSignalSourceProvider = ClockSignalSourceFactory.create(this.clockSourceProvider);
        this.sessionSignalSourceProvider = SessionSignalSourceFactory.create(this.sessionIdProvider);
        this.adUnitStatusSignalSourceProvider = AdUnitStatusSignalSourceFactory.create(BackgroundExecutorProvider.instance(), ComponentRegistry.adUnitStatusStore(this.moduleComponent), this.adTargetProvider, this.adUnitIdProvider);
        // Sized for the 31 add calls below and no addAll. The order of the adds is the order in
        // which sources are added to the set.
        SetProviderBuilder signalSources = SetProviderFactory.builder(31, 0);
        signalSources.add(this.requestIdSignalSourceProvider);
        signalSources.add(this.deviceSignalSourceProvider);
        signalSources.add(this.targetSignalSourceProvider);
        signalSources.add(this.keywordSignalSourceProvider);
        signalSources.add(this.loadIdSignalSourceProvider);
        signalSources.add(this.appContextSignalSourceProvider);
        signalSources.add(this.keywordListSignalSourceProvider);
        signalSources.add(this.extrasSignalSourceProvider);
        signalSources.add(this.contextSignalSourceProvider);
        signalSources.add(this.packageSignalSourceProvider);
        signalSources.add(this.slotSignalSourceProvider);
        signalSources.add(this.timerSignalSourceProvider);
        signalSources.add(this.targetVersionSignalSourceProvider);
        signalSources.add(this.networkSignalSourceProvider);
        signalSources.add(this.identifierSignalSourceProvider);
        signalSources.add(this.versionSignalSourceProvider);
        signalSources.add(ComponentRegistry.cachedSignalSource(this.moduleComponent));
        signalSources.add(this.screenSignalSourceProvider);
        signalSources.add(ComponentRegistry.consentSignalSource(this.moduleComponent));
        signalSources.add(this.localeSignalSourceProvider);
        signalSources.add(this.batterySignalSourceProvider);
        signalSources.add(this.timeZoneSignalSourceProvider);
        signalSources.add(this.settingsSignalSourceProvider);
        signalSources.add(this.audioSignalSourceProvider);
        signalSources.add(this.appInfoSignalSourceProvider);
        signalSources.add(this.adUnitSignalSourceProvider);
        signalSources.add(this.threadSignalSourceProvider);
        signalSources.add(this.displaySignalSourceProvider);
        signalSources.add(this.clockSignalSourceProvider);
        signalSources.add(this.sessionSignalSourceProvider);
        signalSources.add(this.adUnitStatusSignalSourceProvider);
        this.signalSourcesProvider = signalSources.build();
        // Cast through a raw Provider to reach Provider<Executor>, the type the collector factory
        // takes.
        this.signalCollectorProvider = SignalCollectorFactory.create((Provider<Executor>) (Provider) BackgroundExecutorProvider.instance(), this.signalSourcesProvider);
        // The request info joins the pipeline, version and platform info, application and package
        // info, package name, device id, display info, session id and the signal collector. It is
        // the last input before the signals result.
        this.requestInfoProvider = RequestInfoFactory.create(this.pipelineProvider, ComponentRegistry.versionInfo(this.moduleComponent), this.applicationInfoProvider, this.packageNameProvider, PlatformVersionFactory.create(), this.packageInfoProvider, this.deviceIdProvider, this.displayInfoProvider, this.sessionIdProvider, this.signalCollectorProvider);
        // The final provider, built from the pipeline, the signals preloader and the request info;
        // requestSignals reads only this one.
        this.signalsResultProvider = ScopedProvider.of(new SignalsTaskFactory(this.pipelineProvider, this.signalsPreloaderProvider, this.requestInfoProvider));
    }

    /**
     * Returns what signalsResultProvider.get yields. Whether repeated calls share one FutureResult
     * depends on ScopedProvider, which is not part of this class.
     */
    @Override
    public final FutureResult<SignalsResult> requestSignals() {
        return this.signalsResultProvider.get();
    }

    /**
     * Forwards to the main constructor; the marker argument is ignored.
     */
    public AppComponent(ComponentRegistry registry, RequestParameters parameters, HelperModule helperModule, ListenerModule listenerModule, ContextModule contextModule, EnvironmentModule environmentModule, TimerSource timerSource, ClockSource clockSource, ConstructorMarker marker) {
        this(registry, parameters, helperModule, listenerModule, contextModule, environmentModule, timerSource, clockSource);
    }

}
