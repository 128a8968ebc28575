/*
 * Wires one ad's object graph. The constructor first builds the shared services: response config,
 * viewability and active-view objects, telemetry and an ad view tracker. Then, for each event
 * kind, it gathers listener entries from the parent AdsComponent and from this component into a
 * set provider and wraps that set in an emitter. Some emitters are also listeners of other
 * emitters: load state and failure entries hold the load emitter, the overlay set holds an entry
 * over the impression forwarder, and the swipe emitter takes the leave emitter. The getters and
 * createAdViewController draw their objects from these providers, and the InteractionHub is
 * assembled last from most of the emitters.
 */
package app.ads.internal;

import android.view.View;

import java.util.Set;

import org.json.JSONObject;

/**
 * Per-ad component on AdComponentBase whose public fields are filled once by the three-argument
 * constructor, in an order where each provider is assigned before any later factory call reads it.
 */
public final class AdComponent3 extends AdComponentBase {

    /**
     * Parent component; static accessors on AdsComponent take it to supply request-level
     * providers, and its appComponent field feeds the AppComponent accessors for executors, clock,
     * shared preferences and settings.
     */
    public final AdsComponent componentModule;
    /**
     * Created with the component and passed to the emitter lifecycle, emitter display and
     * forwarder overlay factories, so those three entries share one ListenerModule.
     */
    public final ListenerModule listenerHub = new ListenerModule();
    /**
     * Load module from the caller; the response config, slot info and request info providers are
     * derived from it, and createAdViewController reads it again through the static provide
     * methods.
     */
    public final AdLoadModule appContext;
    /**
     * View module from the caller; the ad view, the view display and visibility listener sets, and
     * the web view, layout info, render settings, size spec and view callbacks used by
     * createAdViewController all come from it.
     */
    public final AdViewModule callerCtx;
    /**
     * Fresh ClickModule for this component, used only by the click delegate factory.
     */
    public final ClickModule clickModule;
    /**
     * Created with the component and handed only to the click signal collector factory.
     */
    public final EventModule eventQueue = new EventModule();
    /**
     * Used unwrapped by most factories below, including the emitter source, viewability objects,
     * reporter, telemetry, load emitter, load callback hub and visibility emitter.
     */
    public ValueProvider<AdResponseConfig> adResponseConfig;
    public ValueProvider eventEmitterSource;
    public ValueProvider<ListenerEntry<AdLifecycleListener>> emitterLifecycleListener;
    public ValueProvider<ActiveViewSettings> activeViewSettings;
    public ValueProvider<JSONObject> activeViewJson;
    public ValueProvider<ViewabilityTracker> viewabilityTracker;
    public ValueProvider<ActiveViewSession> activeViewSession;
    public ValueProvider<ActiveViewRenderer> activeViewRenderer;
    /**
     * Active-view monitor: it contributes entries to the lifecycle, state and visibility sets and
     * is also passed to the InteractionHub.
     */
    public ValueProvider<ActiveViewMonitor> activeViewMonitor;
    public ValueProvider<Set<ListenerEntry<AdLifecycleListener>>> activeViewLifecycleListeners;
    public ValueProvider<Set<ListenerEntry<AdLifecycleListener>>> lifecycleListeners;
    public ValueProvider<LifecycleEmitter> lifecycleEmitter;
    /**
     * One composite listener shared by the composite impression, click, state, load, failure and
     * leave entries, each of which pairs it with the UI executor; createAdViewController also
     * gives it to the AdEventRouter.
     */
    public ValueProvider<CompositeAdListener> compositeListener;
    public ValueProvider<ListenerEntry<AdImpressionListener>> compositeImpressionListener;
    public ValueProvider<AdSlotInfo> adSlotInfo;
    public ValueProvider<AdRequestInfo> adRequestInfo;
    public ValueProvider<AdReporter> adReporter;
    public ValueProvider<View> adView;
    /**
     * Tracker entries over this object go into the impression, click, state, display and leave
     * sets, each paired with a direct executor.
     */
    public ValueProvider<AdViewTracker> adViewTracker;
    public ValueProvider<ListenerEntry<AdImpressionListener>> trackerImpressionListener;
    public ValueProvider<Set<ListenerEntry<AdImpressionListener>>> impressionListeners;
    public ValueProvider<ImpressionEmitter> impressionEmitter;
    /**
     * Telemetry object behind the click, state, exposure and swipe entries, all paired with a
     * direct executor.
     */
    public ValueProvider<AdTelemetry> adTelemetry;
    public ValueProvider<ListenerEntry<AdClickListener>> telemetryClickListener;
    public ValueProvider<ListenerEntry<AdClickListener>> compositeClickListener;
    public ValueProvider<ListenerEntry<AdClickListener>> trackerClickListener;
    public ValueProvider<Set<ListenerEntry<AdClickListener>>> clickListeners;
    public ValueProvider<ClickEmitter> clickEmitter;
    public ValueProvider<ListenerEntry<AdStateListener>> telemetryStateListener;
    public ValueProvider<ListenerEntry<AdStateListener>> compositeStateListener;
    public ValueProvider<ListenerEntry<AdLoadListener>> compositeLoadListener;
    public ValueProvider<Set<ListenerEntry<AdLoadListener>>> loadListeners;
    /**
     * Built from the load listeners and response config, then held by loadStateListener and
     * loadFailureListener, which sit in the state and failure sets.
     */
    public ValueProvider<LoadEmitter> loadEmitter;
    public ValueProvider<ListenerEntry<AdStateListener>> loadStateListener;
    public ValueProvider<ListenerEntry<AdStateListener>> trackerStateListener;
    public ValueProvider<Set<ListenerEntry<AdStateListener>>> activeViewStateListeners;
    public ValueProvider<Set<ListenerEntry<AdStateListener>>> stateListeners;
    public ValueProvider<StateEmitter> stateEmitter;
    public ValueProvider<MetadataSource> metadataSource;
    public ValueProvider<ListenerEntry<AdMetadataListener>> metadataSourceListener;
    public ValueProvider<Set<ListenerEntry<AdMetadataListener>>> metadataListeners;
    public ValueProvider<MetadataEmitter> metadataEmitter;
    public ValueProvider<ListenerEntry<AdFailureListener>> compositeFailureListener;
    public ValueProvider<ListenerEntry<AdFailureListener>> loadFailureListener;
    public ValueProvider<Set<ListenerEntry<AdFailureListener>>> failureListeners;
    public ValueProvider<FailureEmitter> failureEmitter;
    /**
     * Built from stateEmitter and failureEmitter; the view display and view visibility listener
     * sets are both constructed over it.
     */
    public ValueProvider<LoadCallbackHub> loadCallbackHub;
    public ValueProvider<Set<ListenerEntry<AdDisplayListener>>> viewDisplayListeners;
    public ValueProvider<ListenerEntry<AdDisplayListener>> emitterDisplayListener;
    public ValueProvider<ListenerEntry<AdDisplayListener>> trackerDisplayListener;
    public ValueProvider<Set<ListenerEntry<AdDisplayListener>>> displayListeners;
    public ValueProvider<DisplayEmitter> displayEmitter;
    public ValueProvider<ImpressionForwarder> impressionForwarder;
    public ValueProvider<ListenerEntry<app.ads.client.core.overlay.OverlayEventListener>> forwarderOverlayListener;
    public ValueProvider<Set<ListenerEntry<app.ads.client.core.overlay.OverlayEventListener>>> overlayListeners;
    public ValueProvider<OverlayEmitter> overlayEmitter;
    public ValueProvider<Set<ListenerEntry<app.ads.client.event.VideoEventListener>>> videoListeners;
    public ValueProvider<VideoEmitter> videoEmitter;
    public ValueProvider<ListenerEntry<AdExposureListener>> telemetryExposureListener;
    public ValueProvider<Set<ListenerEntry<AdExposureListener>>> exposureListeners;
    public ValueProvider<ExposureEmitter> exposureEmitter;
    public ValueProvider<ListenerEntry<AdLeaveListener>> compositeLeaveListener;
    public ValueProvider<ListenerEntry<AdLeaveListener>> trackerLeaveListener;
    public ValueProvider<Set<ListenerEntry<AdLeaveListener>>> leaveListeners;
    /**
     * The only emitter here not passed through ScopedProviders.wrap; it goes straight into the
     * swipe emitter factory.
     */
    public ValueProvider<LeaveEmitter> leaveEmitter;
    public ValueProvider<ListenerEntry<AdSwipeListener>> telemetrySwipeListener;
    public ValueProvider<Set<ListenerEntry<AdSwipeListener>>> swipeListeners;
    public ValueProvider<SwipeEmitter> swipeEmitter;
    public ValueProvider<Set<ListenerEntry<VisibilityListener>>> viewVisibilityListeners;
    public ValueProvider<Set<ListenerEntry<VisibilityListener>>> activeViewVisibilityListeners;
    public ValueProvider<Set<ListenerEntry<VisibilityListener>>> visibilityListeners;
    public ValueProvider<VisibilityEmitter> visibilityEmitter;
    public ValueProvider<ClickSignalCollector> clickSignalCollector;
    public ValueProvider<app.ads.client.core.ClickDelegate> clickDelegate;
    public ValueProvider<Set<ListenerEntry<AdUnloadListener>>> unloadListeners;
    public ValueProvider<UnloadEmitter> unloadEmitter;
    /**
     * Top-level interaction object, built from most emitters and several shared services of this
     * component.
     */
    public ValueProvider<InteractionHub> interactionHub;

    /**
     * Delegates to the three-argument constructor with the same parent and modules; the tag is not
     * passed on.
     */
    public AdComponent3(AdsComponent parent, AdLoadModule loadModule, AdViewModule viewModule, AccessTag tag) {
        this(parent, loadModule, viewModule);
    }

    /**
     * Every provider is built in one pass. A field is read at the moment it is passed to a
     * factory, so moving a step above the assignment of a provider it uses would hand that factory
     * null.
     */
    public AdComponent3(AdsComponent parent, AdLoadModule loadModule, AdViewModule viewModule) {
        super();
        componentModule = parent;
        appContext = loadModule;
        callerCtx = viewModule;
        clickModule = new ClickModule();
        // First dependency because many later factories take it.
        adResponseConfig = ResponseConfigFactory.create(appContext);

        // Event emitter source over the parent's view context, the response config and the app
        // clock, shared by the lifecycle and display entries built on listenerHub.
        eventEmitterSource = ScopedProviders.wrap(
                EventEmitterSourceFactory.create(
                        AdsComponent.viewContextProvider(componentModule),
                        adResponseConfig,
                        AppComponent.clockProvider(
                                componentModule.appComponent
                        )
                )
        );
        emitterLifecycleListener = ScopedProviders.wrap(EmitterLifecycleListenerFactory.create(listenerHub, eventEmitterSource));
        activeViewSettings = ScopedProviders.wrap(ActiveViewSettingsFactory.create(AppComponent.activeViewConfigProvider(componentModule.appComponent)));
        activeViewJson = ScopedProviders.wrap(ActiveViewJsonFactory.create(adResponseConfig));
        // The viewability tracker runs on the app background executor and reads the active-view
        // JSON derived from the response config.
        viewabilityTracker = ScopedProviders.wrap(ViewabilityTrackerFactory.create(adResponseConfig, AppComponent.backgroundExecutorProvider(componentModule.appComponent), activeViewJson, TrackerOptionsFactory.create()));
        activeViewSession = ScopedProviders.wrap(ActiveViewSessionFactory.create(AdsComponent.contextProvider(componentModule), viewabilityTracker));
        activeViewRenderer = ScopedProviders.wrap(ActiveViewRendererFactory.create(viewabilityTracker, activeViewSettings, (ValueProvider) SequentialExecutorFactory.create()));
        // The monitor needs the settings, the session, the UI executor, the renderer and the
        // active-view timer, so all of them are assigned just above.
        activeViewMonitor = ScopedProviders.wrap(ActiveViewMonitorFactory.create(activeViewSettings, activeViewSession, AppComponent.uiExecutorProvider(componentModule.appComponent), activeViewRenderer, AppComponent.activeViewTimerProvider(componentModule.appComponent)));
        activeViewLifecycleListeners = ScopedProviders.wrap(ActiveViewLifecycleListenersFactory.create(activeViewMonitor, (ValueProvider) DirectExecutorFactory.create(), activeViewJson));
        // The builder's first argument equals the number of addProvider calls that follow and the
        // second the number of addCollectionProvider calls: 1 entry and 3 sets here. Every builder
        // in this constructor keeps this, e.g. (6, 3) for state.
        SetProviderBuilder lifecycleBuilder = SetProviders.builder(1, 3);
        lifecycleBuilder.addCollectionProvider(AdsComponent.baseLifecycleListeners(componentModule));
        lifecycleBuilder.addCollectionProvider(AdsComponent.extraLifecycleListeners(componentModule));
        lifecycleBuilder.addProvider(emitterLifecycleListener);
        lifecycleBuilder.addCollectionProvider(activeViewLifecycleListeners);
        lifecycleListeners = lifecycleBuilder.build();
        lifecycleEmitter = ScopedProviders.wrap(LifecycleEmitterFactory.create(lifecycleListeners));
        compositeListener = ScopedProviders.wrap(CompositeListenerFactory.create());
        compositeImpressionListener = ScopedProviders.wrap(CompositeImpressionListenerFactory.create(compositeListener, AppComponent.uiExecutorProvider(componentModule.appComponent)));
        adSlotInfo = SlotInfoFactory.create(appContext);
        adRequestInfo = RequestInfoFactory.create(appContext);
        adReporter = ScopedProviders.wrap(AdReporterFactory.create(AppComponent.versionInfoProvider(componentModule.appComponent), AdsComponent.adUnitInfoProvider(componentModule), adResponseConfig, adRequestInfo));
        // Plain factory over callerCtx rather than a wrapped provider; the ad view tracker takes
        // it as its view dependency.
        adView = new AdViewFactory(callerCtx);
        adViewTracker = ScopedProviders.wrap(AdViewTrackerFactory.create(AdsComponent.contextProvider(componentModule), (ValueProvider) DirectExecutorFactory.create(), AppComponent.appSettingsProvider(componentModule.appComponent), adSlotInfo, adResponseConfig, AdsComponent.viewTrackerConfig(componentModule), adReporter, adView, AppComponent.sharedPrefsProvider(componentModule.appComponent), AdsComponent.viewTrackerOptions(componentModule), AppComponent.deviceInfoProvider(componentModule.appComponent)));
        // Tracker entries here and for click, state, display and leave are left unwrapped, while
        // the telemetry and composite entries are wrapped with ScopedProviders.
        trackerImpressionListener = TrackerImpressionListenerFactory.create(adViewTracker, (ValueProvider) DirectExecutorFactory.create());
        // Three single entries (parent base, composite, tracker) and two parent sets (base,
        // extra).
        SetProviderBuilder impressionBuilder = SetProviders.builder(3, 2);
        impressionBuilder.addProvider(AdsComponent.baseImpressionListener(componentModule));
        impressionBuilder.addCollectionProvider(AdsComponent.baseImpressionListeners(componentModule));
        impressionBuilder.addCollectionProvider(AdsComponent.extraImpressionListeners(componentModule));
        impressionBuilder.addProvider(compositeImpressionListener);
        impressionBuilder.addProvider(trackerImpressionListener);
        impressionListeners = impressionBuilder.build();
        impressionEmitter = ScopedProviders.wrap(ImpressionEmitterFactory.create(impressionListeners));
        adTelemetry = ScopedProviders.wrap(AdTelemetryFactory.create(AdsComponent.contextProvider(componentModule), AppComponent.telemetryConfigProvider(componentModule.appComponent), AppComponent.cleanupRegistryProvider(componentModule.appComponent), adSlotInfo, adResponseConfig, AppComponent.versionInfoProvider(componentModule.appComponent)));
        telemetryClickListener = ScopedProviders.wrap(TelemetryClickListenerFactory.create(adTelemetry, (ValueProvider) DirectExecutorFactory.create()));
        compositeClickListener = ScopedProviders.wrap(CompositeClickListenerFactory.create(compositeListener, AppComponent.uiExecutorProvider(componentModule.appComponent)));
        trackerClickListener = TrackerClickListenerFactory.create(adViewTracker, (ValueProvider) DirectExecutorFactory.create());
        // Five single entries (parent base and extra, telemetry, composite, tracker) and two
        // parent sets.
        SetProviderBuilder clickBuilder = SetProviders.builder(5, 2);
        clickBuilder.addProvider(AdsComponent.baseClickListener(componentModule));
        clickBuilder.addProvider(AdsComponent.extraClickListener(componentModule));
        clickBuilder.addCollectionProvider(AdsComponent.baseClickListeners(componentModule));
        clickBuilder.addCollectionProvider(AdsComponent.extraClickListeners(componentModule));
        clickBuilder.addProvider(telemetryClickListener);
        clickBuilder.addProvider(compositeClickListener);
        clickBuilder.addProvider(trackerClickListener);
        clickListeners = clickBuilder.build();
        clickEmitter = ScopedProviders.wrap(ClickEmitterFactory.create(clickListeners));
        telemetryStateListener = ScopedProviders.wrap(TelemetryStateListenerFactory.create(adTelemetry, (ValueProvider) DirectExecutorFactory.create()));
        compositeStateListener = ScopedProviders.wrap(CompositeStateListenerFactory.create(compositeListener, AppComponent.uiExecutorProvider(componentModule.appComponent)));
        compositeLoadListener = ScopedProviders.wrap(CompositeLoadListenerFactory.create(compositeListener, AppComponent.uiExecutorProvider(componentModule.appComponent)));
        // One parent set plus the composite load entry.
        SetProviderBuilder loadBuilder = SetProviders.builder(1, 1);
        loadBuilder.addCollectionProvider(AdsComponent.baseLoadListeners(componentModule));
        loadBuilder.addProvider(compositeLoadListener);
        loadListeners = loadBuilder.build();
        loadEmitter = ScopedProviders.wrap(LoadEmitterFactory.create(loadListeners, adResponseConfig));
        // Holds loadEmitter, built just above, as a state listener; it is added to the state set
        // below.
        loadStateListener = LoadStateListenerFactory.create(loadEmitter, (ValueProvider) DirectExecutorFactory.create());
        trackerStateListener = TrackerStateListenerFactory.create(adViewTracker, (ValueProvider) DirectExecutorFactory.create());
        activeViewStateListeners = ScopedProviders.wrap(ActiveViewStateListenersFactory.create(activeViewMonitor, (ValueProvider) DirectExecutorFactory.create(), activeViewJson));
        // Six single entries (parent base and extra, telemetry, composite, load, tracker) and
        // three sets (parent base and extra, active view).
        SetProviderBuilder stateBuilder = SetProviders.builder(6, 3);
        stateBuilder.addProvider(AdsComponent.baseStateListener(componentModule));
        stateBuilder.addProvider(AdsComponent.extraStateListener(componentModule));
        stateBuilder.addCollectionProvider(AdsComponent.baseStateListeners(componentModule));
        stateBuilder.addCollectionProvider(AdsComponent.extraStateListeners(componentModule));
        stateBuilder.addProvider(telemetryStateListener);
        stateBuilder.addProvider(compositeStateListener);
        stateBuilder.addProvider(loadStateListener);
        stateBuilder.addProvider(trackerStateListener);
        stateBuilder.addCollectionProvider(activeViewStateListeners);
        stateListeners = stateBuilder.build();
        stateEmitter = ScopedProviders.wrap(StateEmitterFactory.create(stateListeners));
        metadataSource = ScopedProviders.wrap(MetadataSourceFactory.create(adResponseConfig, AdsComponent.adUnitInfoProvider(componentModule)));
        // Pairs the metadata source with a direct executor; it is the one entry added to the
        // metadata set beside the parent's set.
        metadataSourceListener = MetadataSourceListenerFactory.create(metadataSource, (ValueProvider) DirectExecutorFactory.create());
        SetProviderBuilder metadataBuilder = SetProviders.builder(1, 1);
        metadataBuilder.addCollectionProvider(AdsComponent.baseMetadataListeners(componentModule));
        metadataBuilder.addProvider(metadataSourceListener);
        metadataListeners = metadataBuilder.build();
        metadataEmitter = ScopedProviders.wrap(MetadataEmitterFactory.create(metadataListeners));
        compositeFailureListener = ScopedProviders.wrap(CompositeFailureListenerFactory.create(compositeListener, AppComponent.uiExecutorProvider(componentModule.appComponent)));
        // Second entry holding loadEmitter, this time in the failure set.
        loadFailureListener = LoadFailureListenerFactory.create(loadEmitter, (ValueProvider) DirectExecutorFactory.create());
        SetProviderBuilder failureBuilder = SetProviders.builder(2, 1);
        failureBuilder.addCollectionProvider(AdsComponent.baseFailureListeners(componentModule));
        failureBuilder.addProvider(compositeFailureListener);
        failureBuilder.addProvider(loadFailureListener);
        failureListeners = failureBuilder.build();
        failureEmitter = ScopedProviders.wrap(FailureEmitterFactory.create(failureListeners));
        // Must follow both stateEmitter and failureEmitter, which it takes as arguments.
        loadCallbackHub = ScopedProviders.wrap(LoadCallbackHubFactory.create(adResponseConfig, stateEmitter, failureEmitter));
        ValueProvider<LoadCallbackHub> hub = loadCallbackHub;
        // Unwrapped factory over the view module and the load callback hub.
        viewDisplayListeners = new ViewDisplayListenersFactory(callerCtx, hub);
        emitterDisplayListener = ScopedProviders.wrap(EmitterDisplayListenerFactory.create(listenerHub, eventEmitterSource));
        trackerDisplayListener = TrackerDisplayListenerFactory.create(adViewTracker, (ValueProvider) DirectExecutorFactory.create());
        // Six single entries (parent base, extra, fallback and default, emitter, tracker) and four
        // sets (parent base, extra and fallback, view display).
        SetProviderBuilder displayBuilder = SetProviders.builder(6, 4);
        displayBuilder.addProvider(AdsComponent.baseDisplayListener(componentModule));
        displayBuilder.addProvider(AdsComponent.extraDisplayListener(componentModule));
        displayBuilder.addProvider(AdsComponent.fallbackDisplayListener(componentModule));
        displayBuilder.addCollectionProvider(AdsComponent.baseDisplayListeners(componentModule));
        displayBuilder.addCollectionProvider(AdsComponent.extraDisplayListeners(componentModule));
        displayBuilder.addCollectionProvider(AdsComponent.fallbackDisplayListeners(componentModule));
        displayBuilder.addProvider(AdsComponent.defaultDisplayListener(componentModule));
        displayBuilder.addCollectionProvider(viewDisplayListeners);
        displayBuilder.addProvider(emitterDisplayListener);
        displayBuilder.addProvider(trackerDisplayListener);
        displayListeners = displayBuilder.build();
        displayEmitter = ScopedProviders.wrap(DisplayEmitterFactory.create(displayListeners));
        // The overlay entry built next holds this forwarder, and through it the impression
        // emitter, which links the overlay set to the impression emitter.
        impressionForwarder = ScopedProviders.wrap(ImpressionForwarderFactory.create(impressionEmitter));
        forwarderOverlayListener = ForwarderOverlayListenerFactory.create(listenerHub, impressionForwarder);
        SetProviderBuilder overlayBuilder = SetProviders.builder(1, 1);
        overlayBuilder.addCollectionProvider(AdsComponent.baseOverlayListeners(componentModule));
        overlayBuilder.addProvider(forwarderOverlayListener);
        overlayListeners = overlayBuilder.build();
        overlayEmitter = ScopedProviders.wrap(OverlayEmitterFactory.create(overlayListeners));
        // No single entries and one set: video listeners come only from the parent.
        SetProviderBuilder videoBuilder = SetProviders.builder(0, 1);
        videoBuilder.addCollectionProvider(AdsComponent.baseVideoListeners(componentModule));
        videoListeners = videoBuilder.build();
        videoEmitter = ScopedProviders.wrap(VideoEmitterFactory.create(videoListeners));
        telemetryExposureListener = ScopedProviders.wrap(TelemetryExposureListenerFactory.create(adTelemetry, (ValueProvider) DirectExecutorFactory.create()));
        // Exposure has a single contributor, the telemetry entry, and no collection.
        SetProviderBuilder exposureBuilder = SetProviders.builder(1, 0);
        exposureBuilder.addProvider(telemetryExposureListener);
        exposureListeners = exposureBuilder.build();
        exposureEmitter = ScopedProviders.wrap(ExposureEmitterFactory.create(exposureListeners));
        compositeLeaveListener = ScopedProviders.wrap(CompositeLeaveListenerFactory.create(compositeListener, AppComponent.uiExecutorProvider(componentModule.appComponent)));
        trackerLeaveListener = TrackerLeaveListenerFactory.create(adViewTracker, (ValueProvider) DirectExecutorFactory.create());
        SetProviderBuilder leaveBuilder = SetProviders.builder(2, 1);
        leaveBuilder.addCollectionProvider(AdsComponent.baseLeaveListeners(componentModule));
        leaveBuilder.addProvider(compositeLeaveListener);
        leaveBuilder.addProvider(trackerLeaveListener);
        leaveListeners = leaveBuilder.build();
        leaveEmitter = LeaveEmitterFactory.create(leaveListeners);
        telemetrySwipeListener = ScopedProviders.wrap(TelemetrySwipeListenerFactory.create(adTelemetry, (ValueProvider) DirectExecutorFactory.create()));
        SetProviderBuilder swipeBuilder = SetProviders.builder(1, 0);
        swipeBuilder.addProvider(telemetrySwipeListener);
        swipeListeners = swipeBuilder.build();
        // The swipe emitter takes leaveEmitter directly, alongside its own one-entry set and a
        // direct executor.
        swipeEmitter = ScopedProviders.wrap(SwipeEmitterFactory.create(leaveEmitter, swipeListeners, (ValueProvider) DirectExecutorFactory.create()));
        ValueProvider<LoadCallbackHub> visibilityHub = loadCallbackHub;
        // Built like the view display set, from the view module and the load callback hub.
        viewVisibilityListeners = new ViewVisibilityListenersFactory(callerCtx, visibilityHub);
        activeViewVisibilityListeners = ScopedProviders.wrap(ActiveViewVisibilityListenersFactory.create(activeViewMonitor, (ValueProvider) DirectExecutorFactory.create(), activeViewJson));
        // Three sets and no single entries: the parent's, the view module's and the active-view
        // monitor's.
        SetProviderBuilder visibilityBuilder = SetProviders.builder(0, 3);
        visibilityBuilder.addCollectionProvider(AdsComponent.baseVisibilityListeners(componentModule));
        visibilityBuilder.addCollectionProvider(viewVisibilityListeners);
        visibilityBuilder.addCollectionProvider(activeViewVisibilityListeners);
        visibilityListeners = visibilityBuilder.build();
        visibilityEmitter = ScopedProviders.wrap(VisibilityEmitterFactory.create(AdsComponent.viewContextProvider(componentModule), visibilityListeners, adResponseConfig));
        // The click signal collector shares eventQueue and runs work on the app background
        // executor.
        clickSignalCollector = ScopedProviders.wrap(ClickSignalCollectorFactory.create(eventQueue, AdsComponent.viewContextProvider(componentModule), AppComponent.backgroundExecutorProvider(componentModule.appComponent), adResponseConfig, AppComponent.clickConfigProvider(componentModule.appComponent)));
        // Built after the collector because it takes it, together with clickModule and the
        // parent's view context.
        clickDelegate = ScopedProviders.wrap(ClickDelegateFactory.create(clickModule, AdsComponent.viewContextProvider(componentModule), clickSignalCollector));
        SetProviderBuilder unloadBuilder = SetProviders.builder(0, 1);
        unloadBuilder.addCollectionProvider(AdsComponent.baseUnloadListeners(componentModule));
        unloadListeners = unloadBuilder.build();
        unloadEmitter = ScopedProviders.wrap(UnloadEmitterFactory.create(unloadListeners));
        // Built last because it takes the click, impression, overlay, visibility, lifecycle and
        // unload emitters, the active-view monitor, click delegate and signal collector, all
        // assigned above.
        interactionHub = ScopedProviders.wrap(InteractionHubFactory.create(clickEmitter, impressionEmitter, AdsComponent.interactionSettings(componentModule), overlayEmitter, AdsComponent.stateTrackerProvider(componentModule), AppComponent.uiExecutorProvider(componentModule.appComponent), visibilityEmitter, activeViewMonitor, clickDelegate, lifecycleEmitter, clickSignalCollector, AppComponent.sharedPrefsProvider(componentModule.appComponent), unloadEmitter));
    }

    @Override
    public final LifecycleEmitter getLifecycleEmitter() {
        // Each emitter getter returns whatever its provider yields from get().
        return lifecycleEmitter.get();
    }

    @Override
    public final ImpressionEmitter getImpressionEmitter() {
        return impressionEmitter.get();
    }

    @Override
    public final ClickEmitter getClickEmitter() {
        return clickEmitter.get();
    }

    @Override
    public final StateEmitter getStateEmitter() {
        return stateEmitter.get();
    }

    @Override
    public final MetadataEmitter getMetadataEmitter() {
        return metadataEmitter.get();
    }

    /**
     * Builds a new AdEventSet on each call from eight emitters of this component and the parent's
     * AdStateTracker, in click, state, impression, display, tracker, overlay, video, exposure,
     * swipe order.
     */
    @Override
    public final AdEventSet getAdEventSet() {
        return new AdEventSet(
                clickEmitter.get(),
                stateEmitter.get(),
                impressionEmitter.get(),
                displayEmitter.get(),
                (AdStateTracker) AdsComponent.stateTrackerProvider(
                        componentModule
                ).get(),
                overlayEmitter.get(),
                videoEmitter.get(),
                exposureEmitter.get(),
                swipeEmitter.get()
        );
    }

    /**
     * Takes the same nine values in the same order as getAdEventSet, but returns a new
     * AdEventGroup.
     */
    @Override
    public final AdEventGroup getAdEventGroup() {
        return new AdEventGroup(
                clickEmitter.get(),
                stateEmitter.get(),
                impressionEmitter.get(),
                displayEmitter.get(),
                (AdStateTracker) AdsComponent.stateTrackerProvider(
                        componentModule
                ).get(),
                overlayEmitter.get(),
                videoEmitter.get(),
                exposureEmitter.get(),
                swipeEmitter.get()
        );
    }

    @Override
    public final InteractionHub getInteractionHub() {
        return interactionHub.get();
    }

    /**
     * Builds an AdEventRouter from slot info, response config, the lifecycle and display emitters,
     * the parent's request params, a new AdResponseProcessor and the composite listener. It then
     * takes the view parts from callerCtx and returns the controller, which also gets a new
     * AdViewCleanup over the app cleanup registry and the slot info.
     */
    @Override
    public final AdViewController createAdViewController() {
        AdEventRouter eventRouter = new AdEventRouter(
                SlotInfoFactory.provide(appContext),
                ResponseConfigFactory.provide(appContext),
                lifecycleEmitter.get(),
                displayEmitter.get(),
                AdsComponent.requestContext(
                        componentModule
                ).getRequestParams(),
                new AdResponseProcessor(
                        ResponseConfigFactory.provide(appContext),
                        AdFormatFactory.provide(appContext),
                        (PingDispatcher)AdsComponent.pingDispatcherProvider(
                                componentModule
                        ).get()
                ),
                compositeListener.get()
        );
        View view = AdViewFactory.provide(callerCtx);
        AdWebView adWebView = callerCtx.getAdWebView();
        AdLayoutInfo layoutInfo = callerCtx.getLayoutInfo();
        // layoutInfo is the only view-module value checked against null here before it is passed
        // on.
        NullChecks.checkNotNull(layoutInfo, "Cannot return null from a non-@Nullable @Provides method");

        return AdViewControllerFactory.create(
                eventRouter,
                view,
                adWebView,
                (AdLayoutInfo) layoutInfo,
                callerCtx.getRenderSettings(),
                callerCtx.getSizeSpec(),
                callerCtx.getViewCallbacks(),
                new AdViewCleanup(
                        (CleanupRegistry)AppComponent.cleanupRegistryProvider(
                                componentModule.appComponent
                        ).get(),
                        SlotInfoFactory.provide(
                                appContext
                        )
                )
        );
    }
}
