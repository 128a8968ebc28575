/*
 * Builds, in one constructor pass, a fixed graph of provider objects (the db2 fields) for ad
 * requests, signals, renderers and listener sets. Each provider is wired from the constructor's
 * modules and from fields assigned earlier in the same pass. Some providers are wrapped by ra2.a,
 * the theme and device modules by ta2.b, and the set and map providers are filled through builders
 * whose size arguments equal the entries added. Afterwards, a() assembles a d50<xn0> mostly by
 * constructing parts directly, while b(), c() and d() each return one value. a(w40, yn0) creates a
 * fy bound to this instance, and the static getters hand single providers to other code.
 */
package f.e.b.c.e.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Dependency graph for the ad loading pipeline.
 *
 * <p>The constructor wires all providers once; the static accessors expose
 * selected providers to the request-scoped component.</p>
 */
public final class gy extends ao0 {
  /**
   * Used in two ways: its static accessors (fx.K, fx.z, fx.P and others) supply providers during
   * construction, and a() calls get() on several of them to obtain values when building its
   * result.
   */
  public final fx factory;
  /**
   * Kept after construction because buildListenerSet passes it to q50.a on every call, besides
   * feeding the error, event, consent and amp providers in the constructor.
   */
  public final j50 networkConfig;
  /**
   * The same clock feeds every set provider built from adsStoreProvider, and buildListenerSet also
   * passes it to gs0.a on each call.
   */
  public final ds0 clock;
  /**
   * Read again after construction: a() and c() call q70.b(appSettings) on each use, and
   * getAdvertiserId passes it to o70.a together with the current settings value.
   */
  public final j70 appSettings;
  /**
   * getContext and getBundleSettings pass this module to ll1.a and jl1.a with the current
   * contextProvider value, mirroring contextProviderCache and adSettingsProvider.
   */
  public final gl1 contextModule;
  /**
   * Not used by any provider in the constructor; a() passes it into its result unchanged.
   */
  public final xj1 signalSource;
  /**
   * Wrapped into appThemeProvider for the constructor's factories, but passed unwrapped to zb1.a
   * inside a().
   */
  public final th1 appTheme;
  /**
   * Wrapped into deviceModuleProvider for dispatchProvider, but passed unwrapped to t81.a inside
   * a().
   */
  public final ug1 deviceModule;
  /**
   * Source of most set providers below and of appStateProvider and formatProvider; d() reads
   * adsLoader.l() from it directly.
   */
  public final tc0 adsLoader;
  public db2<String> advertiserIdProvider;
  public db2<el1> contextProvider;
  public db2<Context> contextProviderCache;
  public db2<ql> environmentProvider;
  public db2<al1> loaderProvider;
  public db2<fe0<d80>> adRequestProvider;
  public db2<String> userAgentProvider;
  public db2<String> uuidProvider;
  public db2<np2> networkInfoProvider;
  public db2<th1> appThemeProvider;
  public db2<gq0> requestProvider;
  public db2<fe0<d80>> responseProvider;
  public db2<mr0> requestStoreProvider;
  public db2<er0> requestCacheProvider;
  public db2<fe0<d80>> cacheResponseProvider;
  public db2<ns0> adsStoreProvider;
  public db2<Set<fe0<d80>>> responseSetProvider;
  public db2<Set<fe0<d80>>> fetchSetProvider;
  public db2<ar0> signalProvider;
  public db2<ar0> rendererSignalProvider;
  public db2<Map<yn1, ar0>> signalMapProvider;
  public db2<yq0> signalRequestProvider;
  public db2<Set<fe0<ho1>>> clickSetProvider;
  /**
   * Raw db2 built at the filter builder with a single entry; it is only passed on to
   * adCacheProvider.
   */
  public db2 filterProvider;
  public db2<sr0> adCacheProvider;
  public db2<fe0<ho1>> clickProvider;
  public db2<Set<fe0<ho1>>> eventSetProvider;
  public db2<ax0> sessionTokenProvider;
  public db2<bx0> tokenProvider;
  public db2<fe0<ho1>> tokenHolderProvider;
  public db2<Set<fe0<ho1>>> tokenSetProvider;
  public db2 tokenAllProvider;
  public db2<bo1> bridgeSettingsProvider;
  public db2<Context> contextSingleton;
  public db2<ApplicationInfo> applicationInfoProvider;
  public db2<PackageInfo> packageInfoProvider;
  public db2<uu1<String>> userAgentSetProvider;
  public db2<zl> adSettingsProvider;
  public db2<bk1> threadPolicyProvider;
  public db2<dl> httpClientProvider;
  public db2<t50> settingsProvider;
  public db2<String> advertiserIdValue;
  public db2<b81> signalAdapterProvider;
  public db2<g71> signalEventProvider;
  public db2<a71> timeoutProvider;
  public db2<Set<String>> stringSetProvider;
  public db2<qa1> hookProvider;
  public db2<o71> sessionProvider;
  public db2<q91> adStateProvider;
  /**
   * Raw db2 from n71.a over stringSetProvider; it becomes the seventh entry of bundleSignalSet.
   */
  public db2 keysetProvider;
  public db2<Bundle> bundleProvider;
  public db2<ya1> dataProvider;
  public db2<k91> lifecycleProvider;
  public db2<ta1> storageLinkProvider;
  public db2<eb1> viewProvider;
  public db2<xb1> frameProvider;
  public db2<s71> loggerProvider;
  public db2<m81> clientProvider;
  public db2<uu1<String>> appIdProvider;
  public db2<c71> cacheBundleProvider;
  public db2<sb1> hookBundleProvider;
  public db2<sc1> sensorProvider;
  public db2<y91> rewardProvider;
  public db2<ob1> zeroProvider;
  public db2<u91> pipelineProvider;
  public db2<ca1> presenterProvider;
  public db2<x71> eventsProvider;
  public db2<g91> trackerProvider;
  public db2<z31> timerProvider;
  public db2<ib1> loaderBundleProvider;
  public db2<f81> monitorProvider;
  public db2<yb1> mediatorProvider;
  public db2<ug1> deviceModuleProvider;
  public db2<r81> dispatchProvider;
  public db2<cb1> pingProvider;
  public db2<x81> reportProvider;
  /**
   * Holds the 31 single entries added by the bundle signal builder; rendererProvider is its only
   * consumer in the constructor.
   */
  public db2<Set<hc1<? extends ec1<Bundle>>>> bundleSignalSet;
  public db2<gc1<Bundle>> rendererProvider;
  public db2<g70> rewardedProvider;
  public db2<rw0> rewardedCache;
  public db2<tw0> rewardedStorage;
  public db2<dx0> rendererProviderRewarded;
  public db2<yw0> rendererMap;
  public db2<fe0<d80>> rendererCache;
  public db2<Set<fe0<d80>>> rendererSet;
  public db2<b80> appStateProvider;
  public db2<fe0<pa0>> tokenCacheProvider;
  public db2<q60> pingClientProvider;
  public db2<fe0<pa0>> pingHolderProvider;
  public db2<fe0<pa0>> pingAllProvider;
  public db2 cacheLoaderProvider;
  public db2<fe0<pa0>> cacheHolderProvider;
  public db2<rv0> adRendererProvider;
  public db2<lz> contentOptOutProvider;
  public db2<l11> clientStoreProvider;
  public db2<cy0> responseCacheProvider;
  public db2<j11> formatProvider;
  public db2<ak1> uaProvider;
  public db2<ko1> httpRequestProvider;
  public db2<mo1> viewHolderProvider;
  /**
   * Provider of this same instance; the constructors of s21, s11, w11 and m21 receive it.
   */
  public db2<ao0> adsComponentSelf;
  public db2<l21> rendererFirstProvider;
  public db2<v21<xn0, rk1, sz0>> renderSuccessProvider;
  public db2<q11> rendererSecondProvider;
  public db2<v21<xn0, rk1, tz0>> rendererSecondSuccess;
  public db2<zx0<xn0>> thirdPartyRenderer;
  public db2<v11> rtbDispatch;
  public db2<r21> recursiveRenderer;
  public db2<zx0<xn0>> rtbRendererRewarded;
  public db2<z0> eventBusProvider;
  public db2<ha0> proxyProvider;
  public db2<ko0> rendererRegistry;
  public db2<b21> firstPartyRenderer;
  public db2<j70.a> appInfoProvider;
  public db2<tc0> adsLoaderProvider;
  public db2<h11> recursiveRendererProvider;
  /**
   * Keyed by the four literal renderer names added in the renderer map builder;
   * rendererLinkProvider is derived from this map.
   */
  public db2<Map<String, zx0<xn0>>> rendererMapProvider;
  public db2<j40<xn0>> rendererLinkProvider;
  public db2<fe0<pc0>> captureProvider;
  public db2<Set<fe0<pc0>>> captureSetProvider;
  public db2<hc0> signalsCollector;
  public db2<pu0> versionProvider;
  public db2<dt0> networkRequestProvider;
  public db2<iu0> networkEventProvider;
  public db2<Set<fe0<t80>>> viewSetProvider;
  public db2<Set<fe0<t80>>> viewSetCache;
  public db2<fe0<c80>> errorProvider;
  public db2<Set<fe0<c80>>> errorSetProvider;
  public db2<Set<fe0<c80>>> errorSetCache;
  public db2<vd0> signalsHelperProvider;
  public db2<fe0<c80>> signalErrorProvider;
  public db2<fe0<u80>> eventProvider;
  public db2<fe0<u80>> eventProviderOther;
  public db2<Set<fe0<u80>>> eventSetProvider2;
  public db2<Set<fe0<u80>>> eventSetCache;
  public db2<Set<fe0<ia0>>> adsSetProvider;
  public db2<fe0<wr2>> consentProvider;
  public db2<fe0<wr2>> consentProvider2;
  public db2<Set<fe0<wr2>>> consentSetProvider;
  public db2<Set<fe0<wr2>>> consentSetCache;
  public db2<Set<fe0<oe0>>> pixelSetProvider;
  public db2<fe0<o90>> ampProvider;
  public db2<fe0<o90>> ampProvider2;
  public db2<fe0<o90>> ampProvider3;
  public db2<Set<fe0<o90>>> ampSetProvider;
  public db2<Set<fe0<o90>>> ampSetCache;
  public db2<Set<fe0<o90>>> ampSetCache2;
  public db2<fe0<o90>> ampHolder;
  public db2<Set<fe0<f.e.b.c.a.v.a>>> interstitialProvider;
  public db2<Set<fe0<f.e.b.c.a.v.a>>> interstitialSetProvider;
  public db2<Set<fe0<f.e.b.c.a.v.a>>> interstitialSetAll;
  public db2<gc0> interstitialCache;
  public db2<Set<fe0<f.e.b.c.a.a0.a.o_2>>> nativeSetProvider;
  public db2<Set<fe0<f.e.b.c.a.s.a>>> nativeSetCache;
  public db2<Set<fe0<q80>>> rewardSetProvider;
  public db2<Set<fe0<f.e.b.c.a.e0.a>>> appOpenSetProvider;
  public db2<Set<fe0<f.e.b.c.a.e0.a>>> appOpenSetAll;
  public db2<r90> appOpenProvider;
  public db2<Set<fe0<rm2>>> webViewSetProvider;
  public db2<Set<fe0<xb0>>> webViewSetCache;

  /**
   * Constructs the component with all required modules.
   */
  public gy(
      fx factory,
      j50 networkConfig,
      yk1 adSource,
      s60 clientStore,
      ds0 clock,
      tc0 adsLoader,
      j70 appSettings,
      gl1 contextModule,
      xj1 signalSource,
      th1 appTheme,
      ug1 deviceModule
  ) {
    // Only modules that are read again after construction are stored; adSource and clientStore are
    // consumed here only, by adRequestProvider and pingHolderProvider.
    this.factory = factory;
    this.networkConfig = networkConfig;
    this.clock = clock;
    this.appSettings = appSettings;
    this.contextModule = contextModule;
    this.signalSource = signalSource;
    this.appTheme = appTheme;
    this.deviceModule = deviceModule;

    this.adsLoader = adsLoader;
    // The assignments below run in dependency order: every provider is read from its field only
    // after that field is set. An unassigned field reads as null, so a factory given a field too
    // early would capture null; contextProvider on the next line, for example, needs
    // advertiserIdProvider from this one.
    this.advertiserIdProvider = n70.a(appSettings);
    // contextProviderCache, environmentProvider and adSettingsProvider are all derived from this
    // one wrapped instance, so they share whatever it yields.
    this.contextProvider = ra2.a(il1.a(contextModule, fx.K(factory), advertiserIdProvider));
    this.contextProviderCache = ll1.a(contextModule, this.contextProvider);
    this.environmentProvider = kl1.a(contextModule, this.contextProvider);
    // Combines the derived context and environment providers; signalAdapterProvider reads it
    // later, and a() calls get() on it for the b81 it constructs.
    this.loaderProvider = ra2.a(dl1.a(this.contextProviderCache, this.environmentProvider));
    this.adRequestProvider = bl1.a(adSource, loaderProvider);
    this.userAgentProvider = tt0.a(this.contextProviderCache);
    this.uuidProvider = ra2.a(wt0.a());
    // networkInfoProvider is shared by requestProvider, signalRequestProvider and
    // rendererRegistry, so all three see the same wrapped instance.
    this.networkInfoProvider =
        ra2.a(
            up0.a(
                fx.z(factory),
                this.userAgentProvider,
                fx.L(factory),
                ho0.a(),
                this.uuidProvider));
    // ta2.b wraps the module instance so that it can be passed where a db2 is expected;
    // deviceModuleProvider is built the same way further down.
    this.appThemeProvider = ta2.b(appTheme);
    this.requestProvider = ra2.a(nq0.a(networkInfoProvider, appThemeProvider));
    // an1.a() is cast to the raw db2 type so that it fits the factory's generic parameter; the
    // same cast recurs on the factory calls below.
    this.responseProvider = ra2.a(wp0.a(requestProvider, (db2) an1.a()));
    this.requestStoreProvider = ra2.a(lr0.a(fx.M(factory)));
    this.requestCacheProvider =
        ra2.a(dr0.a(requestStoreProvider, fx.M(factory)));
    this.cacheResponseProvider = ra2.a(fr0.a(requestCacheProvider, (db2) an1.a()));
    this.adsStoreProvider =
        ra2.a(ms0.a(fx.N(factory), fx.O(factory)));
    // Nine providers (response, event, view, error, event2, consent, amp, interstitial, and gs0 in
    // buildListenerSet) come from different factories that all take the same clock,
    // adsStoreProvider and an1 input.
    this.responseSetProvider = fs0.a(clock, adsStoreProvider, (db2) an1.a());
    // Set-typed providers built only from adsLoader are passed into set builders with b(...)
    // rather than a(...).
    this.fetchSetProvider = ed0.a(adsLoader);
    this.signalProvider = ra2.a(dq0.a());
    this.rendererSignalProvider = ra2.a(fq0.a());

    // Sized for two entries and given exactly two, keyed by the yn1 constants SIGNALS and
    // RENDERER.
    ya2 signalMapBuilder = xa2.a(2);
    signalMapBuilder.a(yn1.SIGNALS, signalProvider);
    signalMapBuilder.a(yn1.RENDERER, rendererSignalProvider);
    this.signalMapProvider = signalMapBuilder.a();

    // Combines the shared networkInfoProvider with the two-entry signal map; clickSetProvider then
    // wraps it.
    this.signalRequestProvider = zq0.a(networkInfoProvider, signalMapProvider);
    this.clickSetProvider =
        ra2.a(hq0.a((db2) an1.a(), signalRequestProvider));

    // The builder arguments equal the counts of a(...) and b(...) calls that follow, here one a
    // call and no b call.
    bb2 filterBuilder = za2.a(1, 0);
    filterBuilder.a(kr0.a());
    this.filterProvider = filterBuilder.a();

    this.adCacheProvider =
        ra2.a(vr0.a(requestStoreProvider, filterProvider, fx.P(factory)));
    this.clickProvider = ra2.a(hr0.a(adCacheProvider, (db2) an1.a()));
    this.eventSetProvider = ks0.a(clock, adsStoreProvider, (db2) an1.a());
    this.sessionTokenProvider = ra2.a(zw0.a());
    this.tokenProvider = ex0.a(sessionTokenProvider);
    this.tokenHolderProvider = ra2.a(ow0.a(tokenProvider, (db2) an1.a()));

    // The a/b split follows the field types: clickSetProvider and eventSetProvider hold
    // Set<fe0<ho1>> and go in through b, while clickProvider and tokenHolderProvider hold single
    // fe0<ho1> and go in through a; hence the counts (2, 2).
    bb2 tokenSetBuilder = za2.a(2, 2);
    tokenSetBuilder.b(clickSetProvider);
    tokenSetBuilder.a(clickProvider);
    tokenSetBuilder.b(eventSetProvider);
    tokenSetBuilder.a(tokenHolderProvider);
    this.tokenSetProvider = tokenSetBuilder.a();

    // Raw db2 over the four-entry token set; bridgeSettingsProvider is its only consumer.
    this.tokenAllProvider = jo1.a(tokenSetProvider);
    // bridgeSettingsProvider feeds userAgentSetProvider, rewardedProvider, the z21 and lo0
    // renderers, and a() calls get() on it three times.
    this.bridgeSettingsProvider =
        ra2.a(go1.a(an1.a(), fx.a(factory), tokenAllProvider));

    // contextSingleton is the context source for application info, package info, the renderers and
    // several bundle signals; a() reads it with get() where it builds those parts directly.
    this.contextSingleton = ra2.a(m70.a(appSettings, contextProviderCache));
    this.applicationInfoProvider = pt0.a(contextSingleton);
    this.packageInfoProvider = ra2.a(qt0.a(contextSingleton, applicationInfoProvider));
    this.userAgentSetProvider =
        ra2.a(nt0.a(bridgeSettingsProvider, contextSingleton));

    this.adSettingsProvider = jl1.a(contextModule, contextProvider);
    // c() and a() obtain the value counterpart through q70.b(appSettings) instead of calling get()
    // on this provider.
    this.threadPolicyProvider = q70.a(appSettings);
    this.httpClientProvider =
        ra2.a(
            p50.a(
                fx.P(factory),
                environmentProvider,
                threadPolicyProvider));
    this.settingsProvider = ra2.a(r50.a(fx.P(factory), httpClientProvider));
    // advertiserIdValue and advertiserIdProvider come from different sources: this one takes
    // appSettings plus settingsProvider through o70.a, the other takes appSettings alone through
    // n70.a. getAdvertiserId mirrors this one, while gb1.a in a() uses n70.b.
    this.advertiserIdValue = o70.a(appSettings, settingsProvider);

    this.signalAdapterProvider =
        d81.a(
            advertiserIdValue,
            fx.D(factory),
            settingsProvider,
            loaderProvider,
            threadPolicyProvider);
    this.signalEventProvider =
        i71.a(
            fx.E(factory),
            threadPolicyProvider,
            contextProviderCache,
            fx.x(factory));
    // From here on, each provider is later added once to the bundle signal builder, except those
    // only used as inputs such as stringSetProvider and timerProvider.
    this.timeoutProvider = z61.a(threadPolicyProvider);

    // One entry, no sets; the keyset and hook providers both read this set.
    bb2 stringSetBuilder = za2.a(1, 0);
    stringSetBuilder.a(jo0.a());
    this.stringSetProvider = stringSetBuilder.a();

    this.hookProvider =
        sa1.a(
            fx.C(factory),
            contextProviderCache,
            stringSetProvider);
    this.sessionProvider =
        q71.a(
            advertiserIdValue,
            fx.C(factory),
            fx.F(factory));
    this.adStateProvider =
        s91.a(contextSingleton, an1.a());
    this.keysetProvider = n71.a(stringSetProvider);
    this.bundleProvider = p70.a(appSettings);
    this.dataProvider = ab1.a(an1.a(), bundleProvider);
    this.lifecycleProvider = o91.a(contextProviderCache, an1.a());
    this.storageLinkProvider = wa1.a(applicationInfoProvider, packageInfoProvider);
    this.viewProvider = gb1.a(fx.z(factory), advertiserIdProvider);
    this.frameProvider = zb1.a(appThemeProvider);
    this.loggerProvider = u71.a(an1.a(), threadPolicyProvider, fx.L(factory));
    this.clientProvider = o81.a(an1.a(), contextProviderCache);
    // appIdProvider is wrapped, so the cacheBundleProvider here and the c71 built in a() both read
    // from the same instance.
    this.appIdProvider =
        ra2.a(
            kt0.a(
                fx.Q(factory),
                contextProviderCache,
                an1.a()));
    this.cacheBundleProvider = d71.a(appIdProvider, (db2) an1.a());
    this.hookBundleProvider = ub1.a(an1.a(), contextProviderCache, fx.L(factory));
    this.sensorProvider = uc1.a(an1.a(), contextProviderCache);
    this.rewardProvider = aa1.a(an1.a());
    this.zeroProvider = qb1.a(fx.G(factory), an1.a(), contextProviderCache);
    this.pipelineProvider = w91.a(an1.a());
    this.presenterProvider = ea1.a(an1.a(), fx.B(factory));
    this.eventsProvider =
        y71.a((db2) an1.a(), fx.x(factory));
    this.trackerProvider =
        l91.a(
            fx.A(factory),
            fx.a(factory),
            adSettingsProvider,
            applicationInfoProvider,
            threadPolicyProvider);
    // timerProvider is wrapped and shared by loaderBundleProvider and recursiveRenderer; a() also
    // reads it for the ib1 it constructs.
    this.timerProvider = ra2.a(y31.a(fx.F(factory)));
    this.loaderBundleProvider =
        mb1.a(
            an1.a(),
            fx.a(factory),
            jo0.a(),
            fx.H(factory),
            contextSingleton,
            threadPolicyProvider,
            timerProvider);
    this.monitorProvider =
        k81.a(contextProviderCache, fx.a(factory), (db2) an1.a());
    this.mediatorProvider = fc1.a(an1.a(), contextProviderCache);

    // Wrapped the same way as appTheme at construction time.
    this.deviceModuleProvider = ta2.b(deviceModule);
    this.dispatchProvider = t81.a(deviceModuleProvider);
    this.pingProvider = bb1.a(uuidProvider);
    this.reportProvider =
        z81.a(an1.a(), fx.I(factory), threadPolicyProvider, jo0.a());

    // Bundle signal sources
    bb2 bundleSignalBuilder = za2.a(31, 0);
    bundleSignalBuilder.a(signalAdapterProvider);
    bundleSignalBuilder.a(signalEventProvider);
    bundleSignalBuilder.a(timeoutProvider);
    bundleSignalBuilder.a(hookProvider);
    bundleSignalBuilder.a(sessionProvider);
    bundleSignalBuilder.a(adStateProvider);
    bundleSignalBuilder.a(keysetProvider);
    bundleSignalBuilder.a(dataProvider);
    bundleSignalBuilder.a(lifecycleProvider);
    bundleSignalBuilder.a(storageLinkProvider);
    bundleSignalBuilder.a(viewProvider);
    bundleSignalBuilder.a(frameProvider);
    bundleSignalBuilder.a(loggerProvider);
    bundleSignalBuilder.a(clientProvider);
    bundleSignalBuilder.a(cacheBundleProvider);
    bundleSignalBuilder.a(hookBundleProvider);
    bundleSignalBuilder.a(fx.E(factory));
    bundleSignalBuilder.a(sensorProvider);
    bundleSignalBuilder.a(fx.J(factory));
    bundleSignalBuilder.a(rewardProvider);
    bundleSignalBuilder.a(zeroProvider);
    bundleSignalBuilder.a(pipelineProvider);
    bundleSignalBuilder.a(presenterProvider);
    bundleSignalBuilder.a(eventsProvider);
    bundleSignalBuilder.a(trackerProvider);
    bundleSignalBuilder.a(loaderBundleProvider);
    bundleSignalBuilder.a(monitorProvider);
    bundleSignalBuilder.a(mediatorProvider);
    bundleSignalBuilder.a(dispatchProvider);
    bundleSignalBuilder.a(pingProvider);
    bundleSignalBuilder.a(reportProvider);
    this.bundleSignalSet = bundleSignalBuilder.a();

    // an1.a() is cast through raw db2 to db2<Executor> so it matches the executor parameter of
    // mc1.a.
    this.rendererProvider = mc1.a((db2<Executor>) (db2) an1.a(), bundleSignalSet);

    // Ten inputs; a() constructs a g70 directly from the value counterparts of the same ten, in
    // the same order, ending with the mc1 bundle set.
    this.rewardedProvider =
        i70.a(
            bridgeSettingsProvider,
            fx.L(factory),
            applicationInfoProvider,
            userAgentProvider,
            ot0.a(),
            packageInfoProvider,
            userAgentSetProvider,
            adSettingsProvider,
            uuidProvider,
            rendererProvider);

    // rewardedCache feeds rewardedStorage, and both then feed rendererProviderRewarded alongside
    // rewardedProvider and sessionTokenProvider.
    this.rewardedCache = qw0.a(contextProviderCache);
    this.rewardedStorage = uw0.a(rewardedCache, fx.R(factory));

    this.rendererProviderRewarded =
        ix0.a(
            contextProviderCache,
            rewardedProvider,
            sessionTokenProvider,
            rewardedStorage);
    // rendererMap is shared by rendererCache and ampHolder.
    this.rendererMap = ra2.a(ww0.a(rendererProviderRewarded));
    this.rendererCache = ra2.a(mw0.a(rendererMap, (db2) an1.a()));

    // Four single fe0 providers through a and two set providers through b, matching (4, 2).
    bb2 rendererSetBuilder = za2.a(4, 2);
    rendererSetBuilder.a(adRequestProvider);
    rendererSetBuilder.a(responseProvider);
    rendererSetBuilder.a(cacheResponseProvider);
    rendererSetBuilder.b(responseSetProvider);
    rendererSetBuilder.b(fetchSetProvider);
    rendererSetBuilder.a(rendererCache);
    this.rendererSet = rendererSetBuilder.a();

    // b() returns this wrapped provider's value, which is built from adsLoader and the six-entry
    // rendererSet.
    this.appStateProvider = ra2.a(xc0.a(adsLoader, this.rendererSet));
    this.tokenCacheProvider = ra2.a(aq0.a(requestProvider, (db2) an1.a()));

    this.pingClientProvider =
        ra2.a(
            u60.a(
                contextProviderCache,
                threadPolicyProvider,
                fx.L(factory),
                adSettingsProvider,
                fx.S(factory)));
    // The only use of the clientStore constructor argument; the resulting holder is the third
    // entry of each listener set that buildListenerSet builds.
    this.pingHolderProvider = ra2.a(w60.a(clientStore, pingClientProvider));
    this.pingAllProvider = ra2.a(gr0.a(requestCacheProvider, (db2) an1.a()));
    this.cacheLoaderProvider =
        cv0.a(contextProviderCache, fx.G(factory));
    this.cacheHolderProvider = ra2.a(mt0.a(cacheLoaderProvider, (db2) an1.a()));

    // Left unwrapped here; networkRequestProvider and a() each hand on ra2.b(adRendererProvider)
    // or the provider itself.
    this.adRendererProvider =
        iw0.a(
            fx.z(factory),
            fx.T(factory),
            dx.a(),
            fx.b(factory),
            fx.c(factory),
            fx.d(factory));

    this.contentOptOutProvider = ra2.a(pz.a(adSettingsProvider));
    this.clientStoreProvider = n11.a(fx.e(factory), fx.f(factory), fx.g(factory));
    this.responseCacheProvider =
        ra2.a(ey0.a());
    // formatProvider is shared by httpRequestProvider and the r11 built in a().
    this.formatProvider =
        ra2.a(
            pd0.a(
                adsLoader,
                fx.P(factory),
                clientStoreProvider,
                responseCacheProvider));

    this.uaProvider = r70.a(appSettings);
    this.httpRequestProvider =
        ra2.a(
            no1.a(
                formatProvider,
                fx.L(factory),
                advertiserIdValue,
                fx.D(factory),
                contextSingleton,
                uaProvider,
                fx.P(factory),
                fx.Q(factory)));
    this.viewHolderProvider = ra2.a(oo1.a((db2) an1.a(), fx.h(factory)));

    // Provider of this component, handed to the renderers below
    this.adsComponentSelf = ta2.a(this);

    // s21 and s11 receive identical inputs; z21.a then pairs each with the bridge settings and
    // fx.C, differing only in fx.u versus fx.j.
    this.rendererFirstProvider =
        new s21(
            contextSingleton,
            fx.T(factory),
            this.adsComponentSelf);
    this.renderSuccessProvider =
        z21.a(
            bridgeSettingsProvider,
            fx.C(factory),
            fx.u(factory),
            rendererFirstProvider);

    this.rendererSecondProvider =
        new s11(
            contextSingleton,
            fx.T(factory),
            this.adsComponentSelf);
    this.rendererSecondSuccess =
        z21.a(
            bridgeSettingsProvider,
            fx.C(factory),
            fx.j(factory),
            rendererSecondProvider);

    // Combines the two z21 results with threadPolicyProvider into the renderer registered under
    // "ThirdPartyRenderer".
    this.thirdPartyRenderer =
        new fo0(
            this.renderSuccessProvider,
            this.rendererSecondSuccess,
            threadPolicyProvider);

    this.rtbDispatch =
        new w11(
            contextSingleton,
            this.adsComponentSelf);
    // recursiveRenderer is used only by rtbRendererRewarded; the map key "RecursiveRenderer" is
    // bound to recursiveRendererProvider (k11), not to this field.
    this.recursiveRenderer =
        u21.a(timerProvider);
    this.rtbRendererRewarded =
        new lo0(
            bridgeSettingsProvider,
            fx.C(factory),
            this.rtbDispatch,
            this.recursiveRenderer);

    this.eventBusProvider = ra2.a(c1.a());
    this.proxyProvider =
        b70.a(fx.p(factory));
    // rendererRegistry is passed only to firstPartyRenderer, the renderer registered under
    // "FirstPartyRenderer".
    this.rendererRegistry =
        ra2.a(
            zo0.a(
                az.a(),
                contextSingleton,
                fx.Q(factory),
                eventBusProvider,
                fx.L(factory),
                fx.i(factory),
                networkInfoProvider,
                proxyProvider,
                hf0.a()));
    this.firstPartyRenderer =
        new m21(
            contextSingleton,
            fx.L(factory),
            threadPolicyProvider,
            fx.T(factory),
            this.adsComponentSelf,
            rendererRegistry);

    this.appInfoProvider = t70.a(appSettings);
    this.adsLoaderProvider = ld0.a(adsLoader);
    this.recursiveRendererProvider =
        new k11(
            fx.O(factory),
            appInfoProvider,
            adsLoaderProvider);

    // Renderers keyed by name
    ya2 rendererMapBuilder = xa2.a(4);
    rendererMapBuilder.a("ThirdPartyRenderer", thirdPartyRenderer);
    rendererMapBuilder.a("RtbRendererRewarded", rtbRendererRewarded);
    rendererMapBuilder.a("FirstPartyRenderer", firstPartyRenderer);
    rendererMapBuilder.a("RecursiveRenderer", recursiveRendererProvider);
    this.rendererMapProvider = rendererMapBuilder.a();
    this.rendererLinkProvider = ra2.a(i40.a(rendererMapProvider));

    this.captureProvider =
        ra2.a(yp0.a(requestProvider, (db2) an1.a()));
    // One entry; signalsCollector wraps the resulting set and a() reads it with get().
    bb2 captureSetBuilder = za2.a(1, 0);
    captureSetBuilder.a(captureProvider);
    this.captureSetProvider = captureSetBuilder.a();
    this.signalsCollector =
        ra2.a(qc0.a(captureSetProvider));

    this.versionProvider = st0.a(contextSingleton);
    // a() builds a dt0 directly from en1.b(), an1.b(), st0.a on the current contextSingleton value
    // and ra2.b(adRendererProvider), which parallel these four inputs.
    this.networkRequestProvider =
      ht0.a(en1.a(), an1.a(), versionProvider, adRendererProvider);
    // networkEventProvider is used by a(), which registers it under the key "Network" in the fv0
    // it constructs.
    this.networkEventProvider =
        mu0.a(
            threadPolicyProvider,
            networkRequestProvider,
            an1.a(),
            fx.a(factory),
            sessionTokenProvider);

    this.viewSetProvider = es0.a(clock, adsStoreProvider, (db2) an1.a());
    this.viewSetCache = wc0.a(adsLoader);
    this.errorProvider = l50.a(networkConfig, settingsProvider);
    this.errorSetProvider = cs0.a(clock, adsStoreProvider, (db2) an1.a());
    this.errorSetCache = fd0.a(adsLoader);

    // signalErrorProvider wraps this shared helper provider in an eo0 created with new.
    this.signalsHelperProvider = ra2.a(yd0.a());
    this.signalErrorProvider = new eo0(signalsHelperProvider);

    this.eventProvider = o50.a(networkConfig, settingsProvider);
    this.eventProviderOther = ra2.a(zp0.a(requestProvider, (db2) an1.a()));
    this.eventSetProvider2 = ls0.a(clock, adsStoreProvider, (db2) an1.a());
    this.eventSetCache = gd0.a(adsLoader);

    this.adsSetProvider = jd0.a(adsLoader);

    this.consentProvider = m50.a(networkConfig, settingsProvider);
    this.consentProvider2 = ra2.a(xp0.a(requestProvider, (db2) an1.a()));
    this.consentSetProvider = is0.a(clock, adsStoreProvider, (db2) an1.a());
    this.consentSetCache = ad0.a(adsLoader);

    this.pixelSetProvider = nd0.a(adsLoader);

    this.ampProvider = ra2.a(n50.a(networkConfig, settingsProvider));
    this.ampProvider2 = ra2.a(bq0.a(requestProvider, (db2) an1.a()));
    this.ampProvider3 = ra2.a(ir0.a(requestCacheProvider, (db2) an1.a()));
    this.ampSetProvider = hs0.a(clock, adsStoreProvider, (db2) an1.a());
    this.ampSetCache = id0.a(adsLoader);
    this.ampSetCache2 = zc0.a(adsLoader);
    this.ampHolder = ra2.a(pw0.a(rendererMap, (db2) an1.a()));

    this.interstitialProvider = js0.a(clock, adsStoreProvider, (db2) an1.a());
    this.interstitialSetProvider = md0.a(adsLoader);
    // No singles and two set providers, matching (0, 2); interstitialCache wraps the combined set.
    bb2 interstitialSetBuilder = za2.a(0, 2);
    interstitialSetBuilder.b(interstitialProvider);
    interstitialSetBuilder.b(interstitialSetProvider);
    this.interstitialSetAll = interstitialSetBuilder.a();
    this.interstitialCache = ra2.a(ic0.a(interstitialSetAll));

    this.nativeSetProvider = yc0.a(adsLoader);
    this.nativeSetCache = sd0.a(adsLoader);
    this.rewardSetProvider = dd0.a(adsLoader);
    this.appOpenSetProvider = hd0.a(adsLoader);
    // One set provider and no singles, matching (0, 1); appOpenProvider wraps the result.
    bb2 appOpenSetBuilder = za2.a(0, 1);
    appOpenSetBuilder.b(appOpenSetProvider);
    this.appOpenSetAll = appOpenSetBuilder.a();
    this.appOpenProvider = ra2.a(t90.a(appOpenSetAll));
    this.webViewSetProvider = od0.a(adsLoader);
    this.webViewSetCache = cd0.a(adsLoader);
  }

  /**
   * Static getters return the raw field as it was assigned; they need the constructor to have
   * completed, or they return null.
   */
  public static db2 getThreadPolicyProvider(gy component) {
    return component.threadPolicyProvider;
  }

  public static db2 getSignalErrorProvider(gy component) {
    return component.signalErrorProvider;
  }

  public static db2 getErrorSetCache(gy component) {
    return component.errorSetCache;
  }

  public static db2 getErrorSetProvider(gy component) {
    return component.errorSetProvider;
  }

  public static db2 getErrorProvider(gy component) {
    return component.errorProvider;
  }

  public static db2 getConsentSetCache(gy component) {
    return component.consentSetCache;
  }

  public static db2 getConsentSetProvider(gy component) {
    return component.consentSetProvider;
  }

  public static db2 getConsentProvider2(gy component) {
    return component.consentProvider2;
  }

  public static db2 getConsentProvider(gy component) {
    return component.consentProvider;
  }

  public static db2 getPixelSetProvider(gy component) {
    return component.pixelSetProvider;
  }

  public static db2 getAmpHolder(gy component) {
    return component.ampHolder;
  }

  public static db2 getAmpSetCache2(gy component) {
    return component.ampSetCache2;
  }

  public static db2 getWebViewSetProvider(gy component) {
    return component.webViewSetProvider;
  }

  public static db2 getWebViewSetCache(gy component) {
    return component.webViewSetCache;
  }

  public static db2 getAppOpenProvider(gy component) {
    return component.appOpenProvider;
  }

  public static db2 getInterstitialCache(gy component) {
    return component.interstitialCache;
  }

  /**
   * Returns the loader module itself, not a provider, unlike the other getters.
   */
  public static tc0 getAdsLoader(gy component) {
    return component.adsLoader;
  }

  public static db2 getContextSingleton(gy component) {
    return component.contextSingleton;
  }

  public static db2 getContextProviderCache(gy component) {
    return component.contextProviderCache;
  }

  public static db2 getViewSetCache(gy component) {
    return component.viewSetCache;
  }

  public static db2 getViewSetProvider(gy component) {
    return component.viewSetProvider;
  }

  public static db2 getViewHolderProvider(gy component) {
    return component.viewHolderProvider;
  }

  public static db2 getHttpRequestProvider(gy component) {
    return component.httpRequestProvider;
  }

  public static db2 getEventBusProvider(gy component) {
    return component.eventBusProvider;
  }

  public static db2 getAdsSetProvider(gy component) {
    return component.adsSetProvider;
  }

  public static db2 getEventSetCache(gy component) {
    return component.eventSetCache;
  }

  public static db2 getEventSetProvider2(gy component) {
    return component.eventSetProvider2;
  }

  public static db2 getEventProviderOther(gy component) {
    return component.eventProviderOther;
  }

  public static db2 getEventProvider(gy component) {
    return component.eventProvider;
  }

  /**
   * Assembles a new d50<xn0> on every call through k50.a, fetching shared instances with get() and
   * constructing the rest directly.
   */
  @Override
  public final d50<xn0> a() {
    // The result combines an fu0 and a second network part, the thread policy value, the bridge
    // settings, a jz over five named settings ("setCookie" to "contentVerticalOptedOutSetting"),
    // an r11 renderer pipeline, the signals collector, signalSource, a g70 with the 31-entry
    // bundle signal set rebuilt from values, and an fv0. buildListenerSet is called twice, once
    // for fu0 and once for fv0, so each receives a distinct oa0. The 31 bundle entries appear in
    // the order used by the constructor's bundle signal builder.
    return k50.a(
        fu0.a(
            buildListenerSet(),
            q70.b(appSettings),
            new dt0(
                en1.b(),
                an1.b(),
                st0.a(contextSingleton.get()),
                ra2.b(adRendererProvider)),
            an1.b(),
            (ScheduledExecutorService) fx.a(factory).get(),
            sessionTokenProvider.get()),
        new lu0(
            getContext(),
            vw.a(fx.w(factory)),
            q70.b(appSettings),
            an1.b()),
        q70.b(appSettings),
        bridgeSettingsProvider.get(),
        new jz(
            is1.a(
                "setCookie",
                new qz(contextSingleton.get()),
                "setRenderInBrowser",
                new rz((kj1) fx.B(factory).get()),
                "storeSetting",
                new tz(getBundleSettings()),
                "contentUrlOptedOutSetting",
                contentOptOutProvider.get(),
                "contentVerticalOptedOutSetting",
                new oz(getBundleSettings()))),
        r11.a(
            bridgeSettingsProvider.get(),
            formatProvider.get(),
            appStateProvider.get(),
            httpRequestProvider.get(),
            viewHolderProvider.get(),
            rendererLinkProvider.get(),
            an1.b(),
            (ScheduledExecutorService) fx.a(factory).get(),
            responseCacheProvider.get()),
        signalsCollector.get(),
        signalSource,
        new iv0(
            an1.b(),
            new zu0(
                nw.a(fx.w(factory))),
          ra2.b(adRendererProvider)),
        new g70(
            bridgeSettingsProvider.get(),
            vw.a(fx.w(factory)),
            getApplicationInfo(),
            tt0.a(getContext()),
            ot0.b(),
            packageInfoProvider.get(),
            ra2.b(userAgentSetProvider),
            getBundleSettings(),
            uuidProvider.get(),
            mc1.a(
                an1.b(),
                hs1.a(
                    new b81(
                        getAdvertiserId(),
                        (String) fx.D(factory).get(),
                        settingsProvider.get(),
                        loaderProvider.get(),
                        q70.b(appSettings)),
                    new g71(
                        (w81) fx.E(factory).get(),
                        q70.b(appSettings),
                        getContext(),
                        (jl) fx.x(factory).get()),
                    new a71(
                        q70.b(appSettings)),
                    new qa1(
                        (tu1) fx.C(factory).get(),
                        getContext(),
                        hs1.a(
                            jo0.b())),
                    new o71(
                        getAdvertiserId(),
                        (tu1) fx.C(factory).get(),
                        (mp0) fx.F(factory).get()),
                    new q91(
                        contextSingleton.get(),
                        an1.b()),
                    new hc1[] {
                        n71.a(
                            hs1.a(
                                jo0.b())),
                        new ya1(
                            an1.b(),
                            p70.b(appSettings)),
                        o91.a(
                            getContext(),
                            an1.b()),
                        wa1.a(
                            getApplicationInfo(),
                            packageInfoProvider.get()),
                        gb1.a(nw.a(fx.w(factory)), n70.b(appSettings)),
                        zb1.a(appTheme),
                        new s71(
                            an1.b(),
                            q70.b(appSettings),
                            vw.a(fx.w(factory))),
                        new m81(
                            an1.b(),
                            getContext()),
                        new c71(
                            appIdProvider.get(),
                            an1.b()),
                        new sb1(
                            an1.b(),
                            getContext(),
                            vw.a(fx.w(factory))),
                        (hc1) fx.E(factory).get(),
                        new sc1(
                            an1.b(),
                            getContext()),
                        (hc1) fx.J(factory).get(),
                        new y91(an1.b()),
                        new ob1(
                            (ak) fx.G(factory).get(),
                            an1.b(),
                            getContext()),
                        new u91(an1.b()),
                        new ca1(
                            an1.b(),
                            (kj1) fx.B(factory).get()),
                        y71.a(
                            an1.b(),
                            (jl) fx.x(factory).get()),
                        new g91(
                            oy.a(fx.v(factory)),
                            (ScheduledExecutorService) fx.a(factory).get(),
                            getBundleSettings(),
                            getApplicationInfo(),
                            q70.b(appSettings)),
                        new ib1(
                            an1.b(),
                            (ScheduledExecutorService) fx.a(factory).get(),
                            jo0.b(),
                            (c41) fx.H(factory).get(),
                            contextSingleton.get(),
                            q70.b(appSettings),
                            timerProvider.get()),
                        new f81(
                            getContext(),
                            (ScheduledExecutorService) fx.a(factory).get(),
                            an1.b()),
                        fc1.a(an1.b(), getContext()),
                        t81.a(deviceModule),
                        new cb1(
                            uuidProvider.get()),
                        new x81(
                            an1.b(),
                            (op0) fx.I(factory).get(),
                            q70.b(appSettings),
                            jo0.b())
                    }))),
        an1.b(),
        new fv0(
            is1.a("Network", networkEventProvider),
            an1.b(),
            buildListenerSet()),
        responseCacheProvider.get());
  }

  /**
   * Returns the shared appStateProvider value, so repeated calls read the same wrapped provider.
   */
  @Override
  public final b80 b() {
    return appStateProvider.get();
  }

  /**
   * Computes the value with q70.b(appSettings) on each call rather than reading
   * threadPolicyProvider, which was built from q70.a(appSettings).
   */
  @Override
  public final bk1 c() {
    return q70.b(appSettings);
  }

  /**
   * Delegates to the stored loader module's l() on each call.
   */
  @Override
  public final hh1 d() {
    return adsLoader.l();
  }

  /**
   * Value counterpart of applicationInfoProvider: applies pt0.a to the current contextSingleton
   * value on each call; a() uses it for g70 and g91.
   */
  public final ApplicationInfo getApplicationInfo() {
    return pt0.a(contextSingleton.get());
  }

  /**
   * Six entries for capacity six, and a new oa0 on each call. Five entries come from wrapped
   * providers and networkConfig, while the gs0 entry is built afresh from clock, the current
   * adsStoreProvider value and an1.b().
   */
  public final oa0 buildListenerSet() {
    ks1 builder = hs1.g(6);
    builder.a(q50.a(networkConfig, settingsProvider.get()));
    builder.a((fe0<pa0>) tokenCacheProvider.get());
    builder.a((fe0<pa0>) pingHolderProvider.get());
    builder.a((fe0<pa0>) pingAllProvider.get());
    builder.a(gs0.a(clock, adsStoreProvider.get(), an1.b()));
    builder.a((fe0<pa0>) cacheHolderProvider.get());
    return new oa0(builder.a());
  }

  /**
   * Value counterpart of contextProviderCache: ll1.a over contextModule and the current
   * contextProvider value, recomputed on each call.
   */
  public final Context getContext() {
    return ll1.a(contextModule, contextProvider.get());
  }

  /**
   * Value counterpart of adSettingsProvider: jl1.a over contextModule and the current
   * contextProvider value; a() calls it for tz, oz, g70 and g91.
   */
  public final zl getBundleSettings() {
    return jl1.a(contextModule, contextProvider.get());
  }

  /**
   * Value counterpart of advertiserIdValue, combining appSettings with the current
   * settingsProvider value; a() uses it for b81 and o71.
   */
  public final String getAdvertiserId() {
    return o70.a(appSettings, settingsProvider.get());
  }

  public static db2 getAmpSetCache(gy component) {
    return component.ampSetCache;
  }

  public static db2 getAmpSetProvider(gy component) {
    return component.ampSetProvider;
  }

  public static db2 getAmpProvider3(gy component) {
    return component.ampProvider3;
  }

  public static db2 getAmpProvider2(gy component) {
    return component.ampProvider2;
  }

  public static db2 getNativeSetProvider(gy component) {
    return component.nativeSetProvider;
  }

  public static db2 getNativeSetCache(gy component) {
    return component.nativeSetCache;
  }

  public static db2 getRewardSetProvider(gy component) {
    return component.rewardSetProvider;
  }

  public static db2 getAmpProvider(gy component) {
    return component.ampProvider;
  }

  /**
   * Creates a child fy bound to this instance and the two given modules; each call returns a new
   * fy, so none is shared across calls.
   */
  @Override
  public final zn0 a(w40 adModule, yn0 requestModule) {
    // Both modules are required
    ab2.a(adModule);
    ab2.a(requestModule);
    // The fourth argument is passed as null.
    return new fy(this, adModule, requestModule, null);
  }

  public static db2 getResponseCacheProvider(gy component) {
    return component.responseCacheProvider;
  }

  /**
   * Takes the same modules as the primary constructor plus an ex argument, which is never read.
   */
  public gy(
      fx factory,
      j50 networkConfig,
      yk1 adSource,
      s60 clientStore,
      ds0 clock,
      tc0 adsLoader,
      j70 appSettings,
      gl1 contextModule,
      xj1 signalSource,
      th1 appTheme,
      ug1 deviceModule,
      ex accessMarker
  ) {
    // Delegates unchanged, so all wiring happens in the primary constructor.
    this(factory, networkConfig, adSource, clientStore, clock, adsLoader, appSettings, contextModule,
        signalSource, appTheme, deviceModule);
  }
}
