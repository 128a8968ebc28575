/*
 * Builds the ad component's dependency graph: the constructor turns the app component and the
 * signals, view and config modules into a web of providers, and each getter asks one or several of
 * them for an object at call time. Providers are created strictly in dependency order, because
 * each factory receives the value a field holds at that moment. Listener providers are merged into
 * sets that feed emitters, mixing contributions exposed by the app component with listeners built
 * here. One provider, the ad holder, starts empty and gets its delegate late, closing a cycle with
 * the cookie providers.
 */
package app.ads.internal;

import android.view.View;

import app.client.gesture.GestureListener;
import app.client.internal.overlay.OverlayListener;

import java.util.Set;

import org.json.JSONObject;

public final class AdsComponentImpl extends AdsComponent {
    public final AppComponent appComponent;
    /**
     * Created once per component and handed to the tokenSource, eventWrapper and viewWrapper
     * factories, so those three listeners share this one lock instance.
     */
    public final LifecycleLock lifecycleLock = new LifecycleLock();
    /**
     * Kept as a field because getCookieBundle reads it again after construction through
     * LogSourceFactory.provide.
     */
    public final AdViewModule viewModule;
    /**
     * Kept as a field because getCookieBundle reads it again through PersistStoreFactory.provide,
     * and several constructor factories also take it.
     */
    public final AdConfigModule configModule;
    public Provider<RequestUrl> requestUrlSource;
    /**
     * Built from the signals module without a memoize wrapper; it is one of the most widely shared
     * inputs, passed to the loader, router, sensor, tracker, session, storage, bridge and key
     * factories.
     */
    public Provider<AdSettings> jsSourceProvider;
    public Provider<JSONObject> jsonSourceProvider;
    public Provider<AdContext> contextSource;
    public Provider<AdInfo> infoSource;
    public Provider<JSONObject> responseJsonSource;
    public Provider<LoaderService> mainSource;
    public Provider<AdResolver> resolverSource;
    public Provider<AdValidator> validatorSource;
    public Provider<AdCache> cacheSource;
    public Provider<Set<ListenerEntry<TokenListener>>> interstitialSet;
    /**
     * Declared as a raw Provider, so nothing checks its element type; it is shared by the
     * tokenSource and eventWrapper factories together with lifecycleLock.
     */
    public Provider networkSource;
    public Provider<ListenerEntry<TokenListener>> tokenSource;
    public Provider<Set<ListenerEntry<TokenListener>>> tokenSet;
    public Provider<AppSignalEmitter> appSignalSource;
    public Provider<AdClock> clockSource;
    public Provider<ListenerEntry<TimedListener>> timedSource;
    public Provider<ServerResponse> metricsSource;
    public Provider<AdIdentifier> adIdSource;
    public Provider<SensorReader> sensorSource;
    public Provider<View> viewSource;
    public Provider<AdRouter> routerSource;
    /**
     * Despite its name this holds a single timed listener entry, added to builder2 as an
     * individual contribution.
     */
    public Provider<ListenerEntry<TimedListener>> routerSetSource;
    public Provider<Set<ListenerEntry<TimedListener>>> routerSet;
    public Provider<RequestEmitter> requestSource;
    public Provider<ContentLoader> loaderSource;
    public Provider<ListenerEntry<FetchListener>> requestLoaderSource;
    public Provider<ListenerEntry<FetchListener>> fetchSource;
    /**
     * Holds a single fetch listener entry wrapping the router, added to builder3 as an individual
     * contribution.
     */
    public Provider<ListenerEntry<FetchListener>> fetchSourceSet;
    public Provider<Set<ListenerEntry<FetchListener>>> fetchSet;
    public Provider<SignalsEmitter> signalsSource;
    public Provider<Set<ListenerEntry<SignalListener>>> signalsSet;
    public Provider<ListenerEntry<SignalListener>> signalsLoaderSource;
    public Provider<ListenerEntry<SignalListener>> urlSource;
    public Provider<ListenerEntry<PingListener>> pingSource;
    public Provider<AdSource> adSource;
    public Provider<ListenerEntry<PingListener>> adSourceWrapper;
    public Provider<Set<ListenerEntry<PingListener>>> adSourceSet;
    public Provider<AdRequestEmitter> adRequestSource;
    public Provider<ListenerEntry<SignalListener>> adRequestWrapper;
    public Provider<ListenerEntry<SignalListener>> routerWrapper;
    public Provider<LogSource> logSource;
    public Provider<LogBatch> logBatchSource;
    public Provider<ListenerEntry<SignalListener>> logWrapper;
    public Provider<Set<ListenerEntry<SignalListener>>> logSet;
    public Provider<LogFilter> logFilterSource;
    public Provider<Tracker> trackerSource;
    public Provider<ListenerEntry<TrackerListener>> trackerWrapper;
    public Provider<Set<ListenerEntry<TrackerListener>>> trackerSet;
    public Provider<EventEmitter> eventSource;
    public Provider<ListenerEntry<AdEventListener>> eventWrapper;
    public Provider<ListenerEntry<AdEventListener>> eventWrapperTwo;
    public Provider<Set<ListenerEntry<AdEventListener>>> eventSet;
    public Provider<EventHandlerEmitter> eventHandlerSource;
    public Provider<AdTimer> timerSource;
    public Provider<ListenerEntry<OverlayListener>> viewWrapper;
    public Provider<Set<ListenerEntry<OverlayListener>>> viewSet;
    public Provider<ViewHolderEmitter> viewHolderSource;
    public Provider<Set<ListenerEntry<GestureListener>>> gestureSet;
    public Provider<GestureEmitter> gestureSource;
    public Provider<ListenerEntry<TouchListener>> touchSource;
    public Provider<Set<ListenerEntry<TouchListener>>> touchSet;
    public Provider<TouchEmitter> touchWrapper;
    public Provider<ListenerEntry<ScrollListener>> scrollSource;
    public Provider<ListenerEntry<ScrollListener>> scrollWrapper;
    public Provider<Set<ListenerEntry<ScrollListener>>> scrollSet;
    public Provider<RenderSource> renderSource;
    public Provider<ListenerEntry<RenderListener>> renderWrapper;
    public Provider<Set<ListenerEntry<RenderListener>>> renderSet;
    public Provider<RenderController> renderController;
    public Provider<String> sessionIdSource;
    public Provider<AdSession> sessionSource;
    public Provider<SessionLoader> sessionLoader;
    public Provider<PersistStore> persistSource;
    public Provider<PersistWrapper> persistWrapper;
    public Provider<Set<ListenerEntry<PersistListener>>> persistSet;
    public Provider<Set<ListenerEntry<PersistListener>>> persistAllSet;
    public Provider<AdStorage> storageSource;
    public Provider<AdBridge> bridgeSource;
    public Provider<BridgeWrapper> bridgeWrapper;
    public Provider<LoaderService> loader;
    public Provider<BridgeConfig> config;
    public Provider<BridgeHandler> bridgeHandler;
    public Provider<BridgeAdapter> bridgeAdapter;
    public Provider<PollSource> pollSource;
    public Provider<PollWrapper> pollWrapper;
    public Provider<PollHandler> pollHandler;
    /**
     * Declared as a plain Provider but assigned a DeferredProvider whose delegate is set only near
     * the end of the constructor.
     */
    public Provider<AdHolder> lazyHolder;
    public Provider<CookieSource> cookieSource;
    public Provider<CookieWrapper> cookieWrapper;
    public Provider<CookieStore> cookieStoreSource;
    public Provider<CookieSet> cookieSet;
    public Provider<AdCookieHandler> cookieHandler;
    public Provider<KeySource> keySource;
    public Provider<KeyWrapper> keyWrapper;
    public Provider<AdStorage> keyHandler;
    public Provider<KeyLoader> keyLoaderSource;

    /**
     * Delegates to the four-argument constructor with the same app component and modules; all
     * wiring happens there.
     */
    public AdsComponentImpl(AppComponent appComponent, SignalsModule signalsModule, AdViewModule viewModule, AdConfigModule configModule, AccessTag accessTag) {
        this(appComponent, signalsModule, viewModule, configModule);
    }

    /**
     * Every field below must be assigned before any later line passes it to a factory; Java
     * evaluates the arguments at the call, so moving a line above the assignment it depends on
     * would hand that factory null.
     */
    public AdsComponentImpl(AppComponent appComponent, SignalsModule signalsModule, AdViewModule viewModule, AdConfigModule configModule) {
        this.appComponent = appComponent;
        this.viewModule = viewModule;
        this.configModule = configModule;
        // Start of the request chain: the URL source comes from the core component's URL config
        // and later feeds both the validator and the cache.
        this.requestUrlSource = CachedProviders.memoize(RequestUrlFactory.create(CoreComponent.urlConfigProvider(this.appComponent.coreComponent)));
        this.jsSourceProvider = AdSettingsFactory.create(signalsModule);
        // The config JSON, ad context, ad info and response JSON providers form a chain from
        // configModule and the settings; responseJsonSource is later reused by three cache
        // listener sets.
        this.jsonSourceProvider = new ConfigJsonFactory(this.configModule);
        this.contextSource = CachedProviders.memoize(new AdContextFactory(this.jsSourceProvider, this.jsonSourceProvider));
        this.infoSource = new AdInfoFactory(this.configModule, this.contextSource);
        this.responseJsonSource = CachedProviders.memoize(new ResponseJsonFactory(this.configModule, this.infoSource));
        // Combines settings, the core executor, response JSON and a freshly created loader
        // executor; the resolver and validator below both depend on it, so it must come first.
        this.mainSource = CachedProviders.memoize(LoaderServiceFactory.create(this.jsSourceProvider, CoreComponent.executorProvider(this.appComponent.coreComponent), this.responseJsonSource, LoaderExecutorFactory.create()));
        this.resolverSource = CachedProviders.memoize(AdResolverFactory.create(AppComponent.contextProvider(this.appComponent), this.mainSource));
        this.validatorSource = CachedProviders.memoize(AdValidatorFactory.create(this.mainSource, this.requestUrlSource, (Provider) SchedulerFactory.create()));
        // One cache provider shared by interstitialSet, signalsSet, persistSet and the bridge, so
        // all of them reach the ad cache through the same provider.
        this.cacheSource = CachedProviders.memoize(AdCacheFactory.create(this.requestUrlSource, this.resolverSource, CoreComponent.schedulerProvider(this.appComponent.coreComponent), this.validatorSource, CoreComponent.backgroundProvider(this.appComponent.coreComponent)));
        this.interstitialSet = CachedProviders.memoize(TokenListenersFactory.create(this.cacheSource, (Provider) BackgroundExecutorFactory.create(), this.responseJsonSource));
        this.networkSource = CachedProviders.memoize(NetworkSourceFactory.create(AppComponent.appStateProvider(this.appComponent), this.jsSourceProvider, CoreComponent.networkProvider(this.appComponent.coreComponent)));
        this.tokenSource = CachedProviders.memoize(TokenListenerFactory.create(this.lifecycleLock, this.networkSource));
        // Each builder's two arguments match the number of addProvider and then
        // addCollectionProvider calls that follow; here one addProvider and three
        // addCollectionProvider calls; keep both counts in step when adding a contributor.
        SetProviderBuilder builder = SetProviders.builder(1, 3);
        builder.addCollectionProvider(AppComponent.tokenListenerSet(this.appComponent));
        builder.addCollectionProvider(AppComponent.sharedTokenListenerSet(this.appComponent));
        builder.addCollectionProvider(this.interstitialSet);
        builder.addProvider(this.tokenSource);
        // The merged token listener set feeds appSignalSource, which getAppSignalEmitter returns
        // and sessionLoader consumes.
        this.tokenSet = builder.build();
        this.appSignalSource = CachedProviders.memoize(AppSignalEmitterFactory.create(this.tokenSet));
        // One clock provider shared by the timed, fetch, signal, ping and scroll listeners and by
        // sessionLoader.
        this.clockSource = CachedProviders.memoize(AdClockFactory.create());
        this.timedSource = CachedProviders.memoize(TimedListenerFactory.create(this.clockSource, CoreComponent.schedulerProvider(this.appComponent.coreComponent)));
        this.metricsSource = ServerResponseFactory.create(signalsModule);
        this.adIdSource = AdIdentifierFactory.create(signalsModule);
        this.sensorSource = CachedProviders.memoize(SensorReaderFactory.create(CoreComponent.deviceInfoProvider(this.appComponent.coreComponent), AppComponent.adUnitProvider(this.appComponent), this.jsSourceProvider, this.adIdSource));
        this.viewSource = AdViewFactory.create(this.viewModule);
        // A single router provider sits behind five listener wrappers below (timed, fetch, signal,
        // event and scroll), each created with its own BackgroundExecutorFactory.create()
        // provider.
        this.routerSource = CachedProviders.memoize(AdRouterFactory.create(AppComponent.contextProvider(this.appComponent), (Provider) BackgroundExecutorFactory.create(), CoreComponent.appInfoProvider(this.appComponent.coreComponent), this.metricsSource, this.jsSourceProvider, AppComponent.routerConfigProvider(this.appComponent), this.sensorSource, this.viewSource, CoreComponent.versionInfoProvider(this.appComponent.coreComponent), AppComponent.routerClientProvider(this.appComponent), CoreComponent.trackingProvider(this.appComponent.coreComponent)));
        this.routerSetSource = RouterTimedListenerFactory.create(this.routerSource, (Provider) BackgroundExecutorFactory.create());
        // Three individual timed listeners (one from the app component, timedSource and
        // routerSetSource) plus two app-level collections.
        SetProviderBuilder builder2 = SetProviders.builder(3, 2);
        builder2.addProvider(AppComponent.timedListener(this.appComponent));
        builder2.addCollectionProvider(AppComponent.timedListenerSet(this.appComponent));
        builder2.addCollectionProvider(AppComponent.sharedTimedListenerSet(this.appComponent));
        builder2.addProvider(this.timedSource);
        builder2.addProvider(this.routerSetSource);
        this.routerSet = builder2.build();
        // The request emitter is also passed to timerSource and keyWrapper, so it has to exist
        // before both.
        this.requestSource = CachedProviders.memoize(RequestEmitterFactory.create(this.routerSet));
        // The content loader is wrapped four times below, as fetch, signal, touch and render
        // listeners.
        this.loaderSource = CachedProviders.memoize(ContentLoaderFactory.create(AppComponent.contextProvider(this.appComponent), CoreComponent.contentConfigProvider(this.appComponent.coreComponent), CoreComponent.contentClientProvider(this.appComponent.coreComponent), this.metricsSource, this.jsSourceProvider, CoreComponent.deviceInfoProvider(this.appComponent.coreComponent)));
        this.requestLoaderSource = CachedProviders.memoize(LoaderFetchListenerFactory.create(this.loaderSource, (Provider) BackgroundExecutorFactory.create()));
        this.fetchSource = CachedProviders.memoize(ClockFetchListenerFactory.create(this.clockSource, CoreComponent.schedulerProvider(this.appComponent.coreComponent)));
        this.fetchSourceSet = RouterFetchListenerFactory.create(this.routerSource, (Provider) BackgroundExecutorFactory.create());
        // Five individual fetch listeners (two from the app component and three built here) and
        // two app-level collections.
        SetProviderBuilder builder3 = SetProviders.builder(5, 2);
        builder3.addProvider(AppComponent.fetchListener(this.appComponent));
        builder3.addProvider(AppComponent.secondaryFetchListener(this.appComponent));
        builder3.addCollectionProvider(AppComponent.fetchListenerSet(this.appComponent));
        builder3.addCollectionProvider(AppComponent.sharedFetchListenerSet(this.appComponent));
        builder3.addProvider(this.requestLoaderSource);
        builder3.addProvider(this.fetchSource);
        builder3.addProvider(this.fetchSourceSet);
        this.fetchSet = builder3.build();
        // The signals emitter is used by the bridge, keyWrapper, getSignalsEmitter and both event
        // bundle getters.
        this.signalsSource = CachedProviders.memoize(SignalsEmitterFactory.create(this.fetchSet));
        this.signalsSet = CachedProviders.memoize(CacheSignalListenersFactory.create(this.cacheSource, (Provider) BackgroundExecutorFactory.create(), this.responseJsonSource));
        this.signalsLoaderSource = CachedProviders.memoize(LoaderSignalListenerFactory.create(this.loaderSource, (Provider) BackgroundExecutorFactory.create()));
        this.urlSource = CachedProviders.memoize(ClockSignalListenerFactory.create(this.clockSource, CoreComponent.schedulerProvider(this.appComponent.coreComponent)));
        this.pingSource = CachedProviders.memoize(ClockPingListenerFactory.create(this.clockSource, CoreComponent.schedulerProvider(this.appComponent.coreComponent)));
        this.adSource = CachedProviders.memoize(AdSourceFactory.create());
        this.adSourceWrapper = AdSourcePingListenerFactory.create(this.adSource, (Provider) BackgroundExecutorFactory.create());
        // One app-level ping collection plus the clock ping listener and the ad source wrapper.
        SetProviderBuilder builder4 = SetProviders.builder(2, 1);
        builder4.addCollectionProvider(AppComponent.pingListenerSet(this.appComponent));
        builder4.addProvider(this.pingSource);
        builder4.addProvider(this.adSourceWrapper);
        this.adSourceSet = builder4.build();
        // Ping listeners feed this emitter, which is then wrapped as a signal listener for
        // builder5, so the ping set must be complete before the signal set is built.
        this.adRequestSource = CachedProviders.memoize(AdRequestEmitterFactory.create(this.adSourceSet, this.jsSourceProvider));
        this.adRequestWrapper = AdRequestSignalListenerFactory.create(this.adRequestSource, (Provider) BackgroundExecutorFactory.create());
        this.routerWrapper = RouterSignalListenerFactory.create(this.routerSource, (Provider) BackgroundExecutorFactory.create());
        this.logSource = LogSourceFactory.create(this.viewModule);
        // Log batches combine the view module's log source with the ad info provider; logWrapper
        // then turns them into a signal listener.
        this.logBatchSource = CachedProviders.memoize(new LogBatchFactory(this.logSource, this.infoSource));
        this.logWrapper = new LogSignalListenerFactory(this.configModule, this.logBatchSource);
        // The largest set: seven individual signal listeners and three collections, the last of
        // them the cache signal listeners; it feeds logFilterSource.
        SetProviderBuilder builder5 = SetProviders.builder(7, 3);
        builder5.addProvider(AppComponent.signalListener(this.appComponent));
        builder5.addProvider(AppComponent.secondarySignalListener(this.appComponent));
        builder5.addCollectionProvider(AppComponent.signalListenerSet(this.appComponent));
        builder5.addCollectionProvider(AppComponent.sharedSignalListenerSet(this.appComponent));
        builder5.addCollectionProvider(this.signalsSet);
        builder5.addProvider(this.signalsLoaderSource);
        builder5.addProvider(this.urlSource);
        builder5.addProvider(this.adRequestWrapper);
        builder5.addProvider(this.routerWrapper);
        builder5.addProvider(this.logWrapper);
        this.logSet = builder5.build();
        // The log filter is returned by getLogFilter, passed to the bridge and included in both
        // event bundles.
        this.logFilterSource = CachedProviders.memoize(LogFilterFactory.create(this.logSet));
        this.trackerSource = CachedProviders.memoize(TrackerFactory.create(this.jsSourceProvider, AppComponent.adUnitProvider(this.appComponent)));
        this.trackerWrapper = TrackerListenerFactory.create(this.trackerSource, (Provider) BackgroundExecutorFactory.create());
        // One app-level tracker collection plus the tracker wrapper; the result feeds eventSource.
        SetProviderBuilder builder6 = SetProviders.builder(1, 1);
        builder6.addCollectionProvider(AppComponent.trackerListenerSet(this.appComponent));
        builder6.addProvider(this.trackerWrapper);
        this.trackerSet = builder6.build();
        this.eventSource = CachedProviders.memoize(EventEmitterFactory.create(this.trackerSet));
        // Built from the same lifecycleLock and networkSource as tokenSource, so the event and
        // token sides share those dependencies.
        this.eventWrapper = CachedProviders.memoize(NetworkEventListenerFactory.create(this.lifecycleLock, this.networkSource));
        this.eventWrapperTwo = RouterEventListenerFactory.create(this.routerSource, (Provider) BackgroundExecutorFactory.create());
        // Six individual event listeners, four of them from the app component, plus three
        // app-level collections.
        SetProviderBuilder builder7 = SetProviders.builder(6, 3);
        builder7.addProvider(AppComponent.eventListener(this.appComponent));
        builder7.addProvider(AppComponent.extraEventListener(this.appComponent));
        builder7.addProvider(AppComponent.sharedEventListener(this.appComponent));
        builder7.addCollectionProvider(AppComponent.eventListenerSet(this.appComponent));
        builder7.addCollectionProvider(AppComponent.extraEventListenerSet(this.appComponent));
        builder7.addCollectionProvider(AppComponent.sharedEventListenerSet(this.appComponent));
        builder7.addProvider(AppComponent.fallbackEventListener(this.appComponent));
        builder7.addProvider(this.eventWrapper);
        builder7.addProvider(this.eventWrapperTwo);
        this.eventSet = builder7.build();
        this.eventHandlerSource = CachedProviders.memoize(EventHandlerEmitterFactory.create(this.eventSet));
        // The timer is driven by the request emitter and then wrapped, with the shared lock, as an
        // overlay listener.
        this.timerSource = CachedProviders.memoize(AdTimerFactory.create(this.requestSource));
        this.viewWrapper = OverlayListenerFactory.create(this.lifecycleLock, this.timerSource);
        SetProviderBuilder builder8 = SetProviders.builder(1, 1);
        builder8.addCollectionProvider(AppComponent.overlayListenerSet(this.appComponent));
        builder8.addProvider(this.viewWrapper);
        this.viewSet = builder8.build();
        this.viewHolderSource = CachedProviders.memoize(ViewHolderEmitterFactory.create(this.viewSet));
        // Gesture listeners come only from the app component; no local listener is added, hence
        // the zero.
        SetProviderBuilder builder9 = SetProviders.builder(0, 1);
        builder9.addCollectionProvider(AppComponent.gestureListenerSet(this.appComponent));
        this.gestureSet = builder9.build();
        this.gestureSource = CachedProviders.memoize(GestureEmitterFactory.create(this.gestureSet));
        this.touchSource = CachedProviders.memoize(LoaderTouchListenerFactory.create(this.loaderSource, (Provider) BackgroundExecutorFactory.create()));
        // Touch listeners come only from the local loader wrapper; no app-level collection is
        // added.
        SetProviderBuilder builder10 = SetProviders.builder(1, 0);
        builder10.addProvider(this.touchSource);
        this.touchSet = builder10.build();
        this.touchWrapper = CachedProviders.memoize(TouchEmitterFactory.create(this.touchSet));
        this.scrollSource = CachedProviders.memoize(ClockScrollListenerFactory.create(this.clockSource, CoreComponent.schedulerProvider(this.appComponent.coreComponent)));
        this.scrollWrapper = RouterScrollListenerFactory.create(this.routerSource, (Provider) BackgroundExecutorFactory.create());
        // One app-level scroll collection plus the clock and router scroll listeners; the set
        // feeds renderSource.
        SetProviderBuilder builder11 = SetProviders.builder(2, 1);
        builder11.addCollectionProvider(AppComponent.scrollListenerSet(this.appComponent));
        builder11.addProvider(this.scrollSource);
        builder11.addProvider(this.scrollWrapper);
        this.scrollSet = builder11.build();
        // renderSource is not memoized; renderController combines it with the render listener set
        // and a background executor provider.
        this.renderSource = RenderSourceFactory.create(this.scrollSet);
        this.renderWrapper = CachedProviders.memoize(LoaderRenderListenerFactory.create(this.loaderSource, (Provider) BackgroundExecutorFactory.create()));
        SetProviderBuilder builder12 = SetProviders.builder(1, 0);
        builder12.addProvider(this.renderWrapper);
        this.renderSet = builder12.build();
        this.renderController = CachedProviders.memoize(RenderControllerFactory.create(this.renderSource, this.renderSet, (Provider) BackgroundExecutorFactory.create()));
        // Session id and session come from the signals module and the app's session config; the id
        // is reused by three cookie providers.
        this.sessionIdSource = SessionIdFactory.create(signalsModule);
        this.sessionSource = AdSessionFactory.create(this.jsSourceProvider, this.sessionIdSource, AppComponent.sessionConfigProvider(this.appComponent));
        // Not memoized; it gathers metrics, settings, the app signal and event handler emitters,
        // two clocks and the session, and is consumed only by the ad holder factory.
        this.sessionLoader = SessionLoaderFactory.create(this.metricsSource, this.jsSourceProvider, this.appSignalSource, this.eventHandlerSource, AppComponent.sessionClockProvider(this.appComponent), this.sessionSource, this.clockSource);
        // Not memoized; passed to persistWrapper, the bridge, bridgeHandler and bridgeAdapter.
        this.persistSource = new PersistStoreFactory(this.configModule);
        this.persistWrapper = CachedProviders.memoize(new PersistWrapperFactory(this.persistSource, CoreComponent.backgroundProvider(this.appComponent.coreComponent)));
        this.persistSet = CachedProviders.memoize(CachePersistListenersFactory.create(this.cacheSource, (Provider) BackgroundExecutorFactory.create(), this.responseJsonSource));
        // Only collections: the app's persist listeners and the cache persist listeners; the
        // result feeds storageSource.
        SetProviderBuilder builder13 = SetProviders.builder(0, 2);
        builder13.addCollectionProvider(AppComponent.persistListenerSet(this.appComponent));
        builder13.addCollectionProvider(this.persistSet);
        this.persistAllSet = builder13.build();
        this.storageSource = CachedProviders.memoize(AdStorageFactory.create(AppComponent.appStateProvider(this.appComponent), this.persistAllSet, this.jsSourceProvider));
        // The bridge needs logFilterSource, signalsSource, cacheSource, persistWrapper and
        // storageSource, so it can only be built after all of them.
        this.bridgeSource = CachedProviders.memoize(new AdBridgeFactory(AppComponent.appStateProvider(this.appComponent), AppComponent.bridgeConfigProvider(this.appComponent), this.jsonSourceProvider, this.persistSource, this.logSource, CoreComponent.versionInfoProvider(this.appComponent.coreComponent), this.logFilterSource, this.signalsSource, this.jsSourceProvider, CoreComponent.executorProvider(this.appComponent.coreComponent), AppComponent.adConfigProvider(this.appComponent), this.cacheSource, this.persistWrapper, CoreComponent.backgroundProvider(this.appComponent.coreComponent), this.storageSource, AppComponent.adUnitProvider(this.appComponent)));
        this.bridgeWrapper = new BridgeWrapperFactory(this.configModule, this.bridgeSource);
        // A second LoaderService provider, built separately from mainSource from the core executor
        // and a new loader executor; it feeds only the bridge config.
        this.loader = CachedProviders.memoize(new BridgeLoaderFactory(CoreComponent.executorProvider(this.appComponent.coreComponent), LoaderExecutorFactory.create()));
        this.config = CachedProviders.memoize(new BridgeConfigFactory(this.loader, CoreComponent.schedulerProvider(this.appComponent.coreComponent), AppComponent.appStateProvider(this.appComponent), CoreComponent.backgroundProvider(this.appComponent.coreComponent)));
        // The handler and adapter share the bridge client and persistSource; only the handler also
        // takes the bridge config and bridgeWrapper.
        this.bridgeHandler = new BridgeHandlerFactory(AppComponent.bridgeClientProvider(this.appComponent), this.persistSource, this.config, this.bridgeWrapper);
        this.bridgeAdapter = new BridgeAdapterFactory(AppComponent.bridgeClientProvider(this.appComponent), this.persistSource);
        this.pollSource = PollSourceFactory.create(this.logSource);
        this.pollWrapper = CachedProviders.memoize(PollWrapperFactory.create(this.pollSource));
        // The poll handler is needed by cookieHandler and the ad holder, so it must exist before
        // both.
        this.pollHandler = PollHandlerFactory.create(AppComponent.pollConfigProvider(this.appComponent), AppComponent.adConfigProvider(this.appComponent), this.infoSource, this.logSource, this.bridgeHandler, this.bridgeAdapter, CoreComponent.schedulerProvider(this.appComponent.coreComponent), (Provider) BackgroundExecutorFactory.create(), this.pollWrapper);
        // Filled in below, once the providers that depend on it exist.
        this.lazyHolder = new DeferredProvider<>();
        // The cookie providers receive lazyHolder while it still has no delegate; they get the
        // provider reference, and the holder is only wired in further down.
        this.cookieSource = CachedProviders.memoize(CookieSourceFactory.create(this.sessionIdSource, this.lazyHolder, this.logSource));
        this.cookieWrapper = CachedProviders.memoize(CookieWrapperFactory.create(this.sessionIdSource, this.lazyHolder, this.logSource));
        this.cookieStoreSource = CachedProviders.memoize(CookieStoreFactory.create(this.sessionIdSource, this.lazyHolder, this.logSource));
        this.cookieSet = CachedProviders.memoize(CookieSetFactory.create(this.lazyHolder, this.logSource));
        this.cookieHandler = CachedProviders.memoize(CookieHandlerFactory.create(AppComponent.contextProvider(this.appComponent), this.logSource, this.pollHandler, this.lazyHolder));
        // Built from the view module, context and ad config without a memoize wrapper; the ad
        // holder factory takes it.
        this.keySource = KeySourceFactory.create(this.viewModule, AppComponent.contextProvider(this.appComponent), AppComponent.adConfigProvider(this.appComponent));
        // Closes the cycle: the ad holder depends on the five cookie providers, which themselves
        // hold lazyHolder. It must follow them and precede any use of the holder; getAdHolder only
        // runs after the constructor returns.
        DeferredProvider.setDelegate(this.lazyHolder, CachedProviders.memoize(AdHolderFactory.create(this.sessionLoader, CoreComponent.schedulerProvider(this.appComponent.coreComponent), this.logSource, this.bridgeWrapper, this.pollHandler, this.infoSource, AppComponent.bridgeConfigProvider(this.appComponent), this.cookieSource, this.cookieWrapper, this.cookieStoreSource, this.cookieSet, this.cookieHandler, this.keySource, CoreComponent.versionInfoProvider(this.appComponent.coreComponent), CoreComponent.executorProvider(this.appComponent.coreComponent), AppComponent.contextProvider(this.appComponent), this.pollWrapper, this.adSource)));
        // The key wrapper combines signals, requests, the view holder emitter, the app's metadata
        // emitter, settings and the ad id.
        this.keyWrapper = CachedProviders.memoize(new KeyWrapperFactory(this.signalsSource, this.requestSource, AppComponent.keyConfigProvider(this.appComponent), this.viewHolderSource, AppComponent.metadataEmitterProvider(this.appComponent), this.jsSourceProvider, this.adIdSource));
        // Declared as an AdStorage provider although built by KeyStorageFactory; the key loader
        // depends on it.
        this.keyHandler = CachedProviders.memoize(new KeyStorageFactory(AppComponent.appStateProvider(this.appComponent), this.jsSourceProvider));
        // Reuses the bridge config provider built for bridgeHandler, so keys and the bridge load
        // through the same config.
        this.keyLoaderSource = CachedProviders.memoize(new KeyLoaderFactory(CoreComponent.schedulerProvider(this.appComponent.coreComponent), this.config, this.keyHandler));
    }

    @Override
    public final AppSignalEmitter getAppSignalEmitter() {
        // Each getter calls get() when invoked rather than storing a result, so what it returns
        // depends on the provider behind the field.
        return this.appSignalSource.get();
    }

    @Override
    public final RequestEmitter getRequestEmitter() {
        return this.requestSource.get();
    }

    @Override
    public final SignalsEmitter getSignalsEmitter() {
        return this.signalsSource.get();
    }

    @Override
    public final LogFilter getLogFilter() {
        return this.logFilterSource.get();
    }

    @Override
    public final EventEmitter getEventEmitter() {
        return this.eventSource.get();
    }

    @Override
    public final EventBundle getEventBundle() {
        // Collects nine components; the metadata emitter comes from the app component and is cast
        // because its provider is untyped.
        return new EventBundle(this.signalsSource.get(), this.logFilterSource.get(), this.requestSource.get(), this.eventHandlerSource.get(), (MetadataEmitter) AppComponent.metadataEmitterProvider(this.appComponent).get(), this.viewHolderSource.get(), this.gestureSource.get(), this.touchWrapper.get(), this.renderController.get());
    }

    @Override
    public final EventCollection getEventCollection() {
        // Same nine arguments in the same order as getEventBundle; a change to one list should be
        // mirrored in the other.
        return new EventCollection(this.signalsSource.get(), this.logFilterSource.get(), this.requestSource.get(), this.eventHandlerSource.get(), (MetadataEmitter) AppComponent.metadataEmitterProvider(this.appComponent).get(), this.viewHolderSource.get(), this.gestureSource.get(), this.touchWrapper.get(), this.renderController.get());
    }

    @Override
    public final AdHolder getAdHolder() {
        // Goes through the deferred provider, which has its delegate by the time any caller can
        // reach this method.
        return this.lazyHolder.get();
    }

    @Override
    public final CookieBundle getCookieBundle() {
        // Reads the context, log source and persist store straight from the modules through static
        // provide calls instead of this component's fields, and passes the cookie handler provider
        // through CachedProviders.lazy rather than calling get().
        return new CookieBundle(ContextProviders.provide(AppComponent.contextModule(this.appComponent)), LogSourceFactory.provide(this.viewModule), PersistStoreFactory.provide(this.configModule), CachedProviders.lazy(this.cookieHandler));
    }

    @Override
    public final KeyWrapper getKeyWrapper() {
        return this.keyWrapper.get();
    }

    @Override
    public final KeyLoader getKeyLoader() {
        return this.keyLoaderSource.get();
    }
}
