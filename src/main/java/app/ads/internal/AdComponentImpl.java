/*
 * Builds a graph of db2 providers from the three constructor inputs and exposes selected results
 * through the accessors a to n. The constructor creates each provider after the ones it takes as
 * arguments, so reordering its assignments can pass a still-null field into a factory. Many set
 * providers merge contributions drawn from the component through gy accessors with local providers
 * through za2 chains. Accessors a, b, c, d, e, h, i, j, l and m return what a provider's get()
 * yields, while f, g, k and n construct a new object from current provider values on every call.
 */
package app.ads.internal;

import android.content.Context;
import android.view.View;

import app.ads.internal.a21;
import app.ads.internal.a50;
import app.ads.internal.a60;
import app.ads.internal.a90;
import app.ads.internal.ae0;
import app.ads.internal.ag0;
import app.ads.internal.an1;
import app.ads.internal.ap0;
import app.ads.internal.b50;
import app.ads.internal.bg0;
import app.ads.internal.bk;
import app.ads.internal.bo0;
import app.ads.internal.br0;
import app.ads.internal.c50;
import app.ads.internal.c60;
import app.ads.internal.c70;
import app.ads.internal.c80;
import app.ads.internal.cg0;
import app.ads.internal.cr0;
import app.ads.internal.cy0;
import app.ads.internal.d31;
import app.ads.internal.d60;
import app.ads.internal.d70;
import app.ads.internal.d90;
import app.ads.internal.da0;
import app.ads.internal.db2;
import app.ads.internal.dc0;
import app.ads.internal.dg0;
import app.ads.internal.dp0;
import app.ads.internal.e00;
import app.ads.internal.e40;
import app.ads.internal.e60;
import app.ads.internal.ea0;
import app.ads.internal.ec0;
import app.ads.internal.ep0;
import app.ads.internal.ex;
import app.ads.internal.f00;
import app.ads.internal.f60;
import app.ads.internal.f80;
import app.ads.internal.fa0;
import app.ads.internal.fe0;
import app.ads.internal.ff0;
import app.ads.internal.fp0;
import app.ads.internal.fx;
import app.ads.internal.g60;
import app.ads.internal.g80;
import app.ads.internal.gc0;
import app.ads.internal.ge0;
import app.ads.internal.gg0;
import app.ads.internal.gp0;
import app.ads.internal.gy;
import app.ads.internal.h00;
import app.ads.internal.h60;
import app.ads.internal.hg0;
import app.ads.internal.ho0;
import app.ads.internal.hp1;
import app.ads.internal.hs1;
import app.ads.internal.i00;
import app.ads.internal.i90;
import app.ads.internal.ia0;
import app.ads.internal.ie0;
import app.ads.internal.ig0;
import app.ads.internal.ik1;
import app.ads.internal.j60;
import app.ads.internal.j80;
import app.ads.internal.je0;
import app.ads.internal.jo0;
import app.ads.internal.k00;
import app.ads.internal.k60;
import app.ads.internal.ke0;
import app.ads.internal.kk1;
import app.ads.internal.ks1;
import app.ads.internal.l00;
import app.ads.internal.l60;
import app.ads.internal.le0;
import app.ads.internal.lm2;
import app.ads.internal.m00;
import app.ads.internal.m60;
import app.ads.internal.mj1;
import app.ads.internal.mo0;
import app.ads.internal.n60;
import app.ads.internal.n80;
import app.ads.internal.n90;
import app.ads.internal.ne0;
import app.ads.internal.nj1;
import app.ads.internal.o00;
import app.ads.internal.o60;
import app.ads.internal.o80;
import app.ads.internal.o90;
import app.ads.internal.oe0;
import app.ads.internal.of0;
import app.ads.internal.p00;
import app.ads.internal.p60;
import app.ads.internal.p80;
import app.ads.internal.p90;
import app.ads.internal.pe0;
import app.ads.internal.pf0;
import app.ads.internal.q00;
import app.ads.internal.q80;
import app.ads.internal.qb0;
import app.ads.internal.qe0;
import app.ads.internal.qf0;
import app.ads.internal.r60;
import app.ads.internal.r80;
import app.ads.internal.r90;
import app.ads.internal.ra2;
import app.ads.internal.rd0;
import app.ads.internal.rf0;
import app.ads.internal.rg0;
import app.ads.internal.rm2;
import app.ads.internal.s00;
import app.ads.internal.s70;
import app.ads.internal.sa0;
import app.ads.internal.sb0;
import app.ads.internal.sf0;
import app.ads.internal.sg0;
import app.ads.internal.t21;
import app.ads.internal.t80;
import app.ads.internal.te0;
import app.ads.internal.tf0;
import app.ads.internal.tg0;
import app.ads.internal.u50;
import app.ads.internal.u80;
import app.ads.internal.ub0;
import app.ads.internal.uf0;
import app.ads.internal.ug0;
import app.ads.internal.un0;
import app.ads.internal.ut;
import app.ads.internal.uz;
import app.ads.internal.v40;
import app.ads.internal.v50;
import app.ads.internal.v70;
import app.ads.internal.vf0;
import app.ads.internal.vg0;
import app.ads.internal.vn0;
import app.ads.internal.w00;
import app.ads.internal.w21;
import app.ads.internal.w40;
import app.ads.internal.w50;
import app.ads.internal.wb0;
import app.ads.internal.wf0;
import app.ads.internal.wg0;
import app.ads.internal.wr2;
import app.ads.internal.x40;
import app.ads.internal.x50;
import app.ads.internal.x6;
import app.ads.internal.x60;
import app.ads.internal.x70;
import app.ads.internal.x80;
import app.ads.internal.x90;
import app.ads.internal.xb0;
import app.ads.internal.xf0;
import app.ads.internal.xg0;
import app.ads.internal.xj;
import app.ads.internal.xj1;
import app.ads.internal.xn0;
import app.ads.internal.y11;
import app.ads.internal.y40;
import app.ads.internal.y50;
import app.ads.internal.y70;
import app.ads.internal.ya;
import app.ads.internal.ye0;
import app.ads.internal.yf0;
import app.ads.internal.ym1;
import app.ads.internal.yn0;
import app.ads.internal.yz;
import app.ads.internal.z40;
import app.ads.internal.z50;
import app.ads.internal.z70;
import app.ads.internal.za2;
import app.ads.internal.zd0;
import app.ads.internal.zf0;
import app.ads.internal.zn0;
import app.ads.internal.zz;

import java.util.Set;

import org.json.JSONObject;

/**
 * Every provider field is public and non-final; replacing one after construction does not reach
 * the factories that already received the old reference.
 */
public final class AdComponentImpl extends zn0 {
    /**
     * Read only through static helpers: v40.a, a50.a and x40.a in the constructor, and v40.b,
     * a50.b and y40.b in k().
     */
    public final w40 appModule;
    /**
     * Source of the shared providers: gy's static accessors take it directly, and fx's accessors
     * take its m2 field.
     */
    public final gy component;
    /**
     * Passed to thirteen factories in the constructor (gg0, cg0, xf0, wf0, of0, yf0, sf0, qf0,
     * vf0, rf0, pf0, uf0, dg0) and read again in k() through adContext.a(), tf0, bg0 and zf0.
     */
    public final yn0 adContext;

    /**
     * Created in the constructor before any provider and captured only by assetProvider through
     * d60.
     */
    public final a60 bridgeHolder;
    /**
     * A field initializer, so it exists before the constructor body runs; frameProvider,
     * scriptProvider and lifecycleProvider all share this one c60.
     */
    public final c60 signalTracker = new c60();
    /**
     * Captured only by requestBuilderProvider through y70.
     */
    public final v70 stateHolder;
    /**
     * A field initializer like signalTracker; only primaryFrameProvider takes it.
     */
    public final gp0 eventBus = new gp0();

    /**
     * Taken by fourteen later providers, from dataSourceProvider to requestBuilderProvider, so it
     * must be assigned before all of them.
     */
    public db2<mj1> requestProvider;
    /**
     * Declared as a raw db2; frameProvider and scriptProvider both read it.
     */
    public db2 dataSourceProvider;
    public db2<fe0<t80>> frameProvider;
    public db2<ya> settingsProvider;
    public db2<JSONObject> jsonProvider;
    public db2<lm2> credentialsProvider;
    public db2<f00> networkProvider;
    public db2<yz> timerProvider;
    /**
     * Shared by q00, k00, s00 and p00, each paired with an1.a() and jsonProvider, and also by
     * presenterProvider.
     */
    public db2<h00> cacheProvider;
    public db2<Set<fe0<t80>>> frameSetProvider;
    /**
     * Feeds bridgeProvider and fileProvider; k() does not read it and takes its value from
     * adContext.a() instead.
     */
    public db2<ut> webViewProvider;
    public db2<ep0> bridgeProvider;
    public db2<fe0<t80>> primaryFrameProvider;
    public db2<Set<fe0<t80>>> combinedFrameSetProvider;
    public db2<x80> adStateProvider;
    /**
     * The qb0 provider shared by e60, j60, k60, f60 and g60, each paired with fx.T(component.m2),
     * and read directly in k().
     */
    public db2<sa0> sessionProvider;
    public db2<fe0<c80>> signalProvider;
    public db2<xj1> requestInfoProvider;
    /**
     * Comes from x40.a(appModule), and only tokenProvider takes it.
     */
    public db2<nj1> responseProvider;
    public db2<ik1> tokenProvider;
    public db2<View> adViewProvider;
    /**
     * Shared by five wrapper providers, x50, z50, u50, y50 and w50, each paired with an1.a().
     */
    public db2<uz> loaderProvider;
    public db2<fe0<c80>> wrappedSignalProvider;
    /**
     * Shared by p60, m60, n60 and h60, each paired with an1.a().
     */
    public db2<cr0> httpProvider;
    public db2<fe0<u80>> interstitialProvider;
    public db2<fe0<u80>> rewardedProvider;
    public db2<fe0<ia0>> appEventProvider;
    public db2<Set<fe0<ia0>>> appEventSetProvider;
    public db2<da0> clickProvider;
    public db2<fe0<u80>> bannerProvider;
    public db2<fe0<u80>> nativeProvider;
    public db2<Set<fe0<u80>>> adSetProvider;
    public db2<Set<fe0<u80>>> adSetAllProvider;
    public db2<p80> adProvider;
    /**
     * Feeds the signal, ping and report sets built by xf0, rf0 and pf0, and its value is read in
     * k().
     */
    public db2<x60> sessionStoreProvider;
    public db2<Set<fe0<c80>>> signalSetProvider;
    public db2<bk> pathProvider;
    public db2<View> viewProvider;
    public db2<xg0> networkClientProvider;
    public db2<fe0<c80>> clientSignalProvider;
    public db2<Set<fe0<c80>>> clientSignalSetProvider;
    public db2<d90> requestConfigProvider;
    public db2<fe0<wr2>> eventProvider;
    public db2<fe0<wr2>> videoEventProvider;
    public db2<fe0<wr2>> displayEventProvider;
    public db2<Set<fe0<wr2>>> eventSetProvider;
    public db2<x70> contextProvider;
    public db2<ne0> adapterFactoryProvider;
    public db2<fe0<oe0>> adapterSourceProvider;
    public db2<Set<fe0<oe0>>> adapterSourceSetProvider;
    public db2<je0> formatSessionProvider;
    public db2<fe0<o90>> scriptProvider;
    public db2<fe0<o90>> scriptLoaderProvider;
    public db2<tg0> fileProvider;
    public db2<fe0<o90>> fileScriptProvider;
    public db2<fe0<o90>> remoteScriptProvider;
    public db2<Set<fe0<o90>>> scriptSetProvider;
    public db2<n90> configProvider;
    public db2<z40> sdkVersionProvider;
    public db2<fe0<f.e.b.c.a.a0.a.o_2>> lifecycleProvider;
    public db2<Set<fe0<f.e.b.c.a.a0.a.o_2>>> lifecycleSetProvider;
    public db2<fe0<f.e.b.c.a.a0.a.o_2>> lifecycleExtraProvider;
    public db2<Set<fe0<f.e.b.c.a.a0.a.o_2>>> lifecycleExtraSetProvider;
    public db2<x90> scheduleProvider;
    public db2<Set<fe0<f.e.b.c.a.s.a>>> listenerSetProvider;
    public db2<ye0> pipelineProvider;
    public db2<fe0<dc0>> pingProvider;
    public db2<Set<fe0<dc0>>> pingSetProvider;
    public db2<Set<fe0<dc0>>> pingAllSetProvider;
    public db2<wb0> recorderProvider;
    public db2<fe0<q80>> reportProvider;
    public db2<fe0<q80>> reportExtraProvider;
    public db2<Set<fe0<q80>>> reportSetProvider;
    public db2<Set<fe0<q80>>> reportAllSetProvider;
    /**
     * Built with o80.a directly, not through ra2.a like most neighbours; flagProvider is its only
     * reader.
     */
    public db2<j80> reportManager;
    public db2<fe0<g80>> logProvider;
    public db2<Set<fe0<g80>>> logSetProvider;
    public db2<f80> flagProvider;
    public db2<vg0> tokenStoreProvider;
    public db2<Set<fe0<ae0>>> tokenSetProvider;
    public db2<Set<fe0<ae0>>> tokenAllSetProvider;
    public db2<zd0> keyProvider;
    public db2<ig0> bridgeManagerProvider;
    public db2<vn0> coordinatorProvider;
    public db2<fe0<x6>> dispatchProvider;
    public db2<Set<fe0<x6>>> dispatchSetProvider;
    public db2<pe0> formatProvider;
    public db2<Set<fe0<rm2>>> hookSetProvider;
    public db2<Set<fe0<rm2>>> hookAllSetProvider;
    public db2<ie0> mediatorProvider;
    public db2<xj> requestBuilderProvider;
    public db2<f.e.b.c.a.a0.b> assetProvider;
    public db2<fe0<xb0>> adapterProvider;
    public db2<Set<fe0<xb0>>> adapterSetProvider;
    public db2<sb0> adapterRegistryProvider;
    public db2<mo0> presenterProvider;
    /**
     * Holds a y11 built from the provider fields themselves, whereas n() passes the current get()
     * results into t21 in the same argument order.
     */
    public db2<a21> rendererProvider;

    /**
     * Each assignment may use only fields assigned above it or the four per-instance objects; this
     * body calls no get(), so providers are wired here but not asked for values.
     */
    public AdComponentImpl(gy component, w40 appModule, yn0 adContext) {
        this.component = component;
        this.appModule = appModule;
        this.adContext = adContext;
        // Both holders are assigned before any provider so that d60 and y70 later receive non-null
        // objects.
        this.bridgeHolder = new a60();
        this.stateHolder = new v70();

        // Must come first, since the next line already passes it to d70.
        this.requestProvider = v40.a(appModule);
        // gy.o(component) is the same provider whose value k() casts to Context.
        this.dataSourceProvider = ra2.a(d70.a(gy.o(component), requestProvider, fx.k(component.m2)));
        this.frameProvider = ra2.a(o60.a(signalTracker, dataSourceProvider));
        this.settingsProvider = ra2.a(m00.a(fx.l(component.m2)));
        this.jsonProvider = ra2.a(w00.a(requestProvider));
        // credentialsProvider feeds both networkProvider and timerProvider, and cacheProvider
        // needs both of those, so these three lines must keep this order.
        this.credentialsProvider = ra2.a(o00.a(requestProvider, fx.L(component.m2), jsonProvider, jo0.a()));
        this.networkProvider = ra2.a(e00.a(gy.p(component), credentialsProvider));
        this.timerProvider = ra2.a(l00.a(credentialsProvider, settingsProvider, (db2) ym1.a()));
        // Needs settingsProvider, networkProvider and timerProvider, so all three are assigned
        // above it.
        this.cacheProvider = ra2.a(i00.a(settingsProvider, networkProvider, fx.T(component.m2), timerProvider, fx.P(component.m2)));
        this.frameSetProvider = ra2.a(q00.a(cacheProvider, (db2) an1.a(), jsonProvider));
        // Three adContext-based steps in a row: webViewProvider feeds bridgeProvider, which feeds
        // primaryFrameProvider together with eventBus.
        this.webViewProvider = gg0.a(adContext);
        this.bridgeProvider = dp0.a(webViewProvider);
        this.primaryFrameProvider = fp0.a(eventBus, bridgeProvider);
        // In every za2 chain here the two numbers passed to za2.a equal the count of a(...) and
        // b(...) calls that follow; here (2, 3) gives a for frameProvider and
        // primaryFrameProvider, and b for gy.r, gy.q and frameSetProvider.
        this.combinedFrameSetProvider = za2.a(2, 3).b(gy.r(component)).b(gy.q(component)).a(frameProvider).b(frameSetProvider).a(primaryFrameProvider).a();
        // Read by tokenStoreProvider, presenterProvider, accessor a() and k().
        this.adStateProvider = ra2.a(a90.a(combinedFrameSetProvider));
        this.sessionProvider = ra2.a(qb0.a());
        this.signalProvider = ra2.a(e60.a(sessionProvider, fx.T(component.m2)));
        this.requestInfoProvider = a50.a(appModule);
        this.responseProvider = x40.a(appModule);
        // Needs responseProvider, assigned just above, along with requestProvider.
        this.tokenProvider = ra2.a(kk1.a(fx.m(component.m2), gy.s(component), requestProvider, responseProvider));
        this.adViewProvider = cg0.a(adContext);
        // Takes eleven arguments, including tokenProvider and adViewProvider built on the two
        // lines above.
        this.loaderProvider = ra2.a(zz.a(gy.p(component), (db2) an1.a(), fx.a(component.m2), requestInfoProvider, requestProvider, gy.t(component), tokenProvider, adViewProvider, fx.Q(component.m2), gy.u(component), fx.n(component.m2)));
        this.wrappedSignalProvider = x50.a(loaderProvider, (db2) an1.a());
        this.httpProvider = ra2.a(br0.a(gy.p(component), fx.e(component.m2), fx.g(component.m2), requestInfoProvider, requestProvider, fx.m(component.m2)));
        this.interstitialProvider = ra2.a(p60.a(httpProvider, (db2) an1.a()));
        this.rewardedProvider = ra2.a(j60.a(sessionProvider, fx.T(component.m2)));
        this.appEventProvider = ra2.a(k60.a(sessionProvider, fx.T(component.m2)));
        // (1, 1): a for appEventProvider, b for gy.v(component); clickProvider below is built from
        // this set.
        this.appEventSetProvider = za2.a(1, 1).b(gy.v(component)).a(appEventProvider).a();
        this.clickProvider = ra2.a(fa0.a(appEventSetProvider, requestProvider));
        // The banner entry derives from clickProvider, so it sits downstream of the app-event set.
        this.bannerProvider = b50.a(clickProvider, (db2) an1.a());
        this.nativeProvider = z50.a(loaderProvider, (db2) an1.a());
        this.adSetProvider = ra2.a(k00.a(cacheProvider, (db2) an1.a(), jsonProvider));
        // (6, 3): a for gy.z, gy.y and the interstitial, rewarded, banner and native providers; b
        // for gy.x, gy.w and adSetProvider.
        this.adSetAllProvider = za2.a(6, 3).a(gy.z(component)).a(gy.y(component)).b(gy.x(component)).b(gy.w(component)).a(interstitialProvider).a(rewardedProvider).a(bannerProvider).a(nativeProvider).b(adSetProvider).a();
        this.adProvider = ra2.a(r80.a(adSetAllProvider));
        // Depends on adProvider, so the whole adSetAllProvider chain must exist first.
        this.sessionStoreProvider = ra2.a(c70.a(adProvider, requestProvider, fx.a(component.m2), (db2) an1.a()));
        this.signalSetProvider = xf0.a(adContext, sessionStoreProvider);
        this.pathProvider = wf0.a(adContext, gy.p(component), gy.A(component));
        this.viewProvider = of0.a(adContext);
        // Needs pathProvider and viewProvider from the two lines above.
        this.networkClientProvider = ra2.a(wg0.a(pathProvider, gy.p(component), fx.G(component.m2), viewProvider, ho0.a()));
        this.clientSignalProvider = yf0.a(adContext, networkClientProvider, (db2) an1.a());
        // (5, 3): a for gy.E, gy.B, signalProvider, wrappedSignalProvider and
        // clientSignalProvider; b for gy.D, gy.C and signalSetProvider.
        this.clientSignalSetProvider = za2.a(5, 3).a(gy.E(component)).b(gy.D(component)).b(gy.C(component)).a(gy.B(component)).a(signalProvider).a(wrappedSignalProvider).b(signalSetProvider).a(clientSignalProvider).a();
        // Later read by sdkVersionProvider, coordinatorProvider, presenterProvider,
        // rendererProvider, accessor b() and the objects built in f(), g() and n().
        this.requestConfigProvider = ra2.a(i90.a(clientSignalSetProvider));
        this.eventProvider = ra2.a(m60.a(httpProvider, (db2) an1.a()));
        this.videoEventProvider = ra2.a(f60.a(sessionProvider, fx.T(component.m2)));
        this.displayEventProvider = u50.a(loaderProvider, (db2) an1.a());
        // (5, 2): a for gy.I, gy.H and the event, videoEvent and displayEvent providers; b for
        // gy.G and gy.F.
        this.eventSetProvider = za2.a(5, 2).a(gy.I(component)).a(gy.H(component)).b(gy.G(component)).b(gy.F(component)).a(eventProvider).a(videoEventProvider).a(displayEventProvider).a();
        this.contextProvider = ra2.a(z70.a(eventSetProvider));
        this.adapterFactoryProvider = ra2.a(qe0.a(requestProvider, gy.s(component)));
        this.adapterSourceProvider = v50.a(adapterFactoryProvider, (db2) an1.a());
        this.adapterSourceSetProvider = za2.a(1, 1).b(gy.J(component)).a(adapterSourceProvider).a();
        this.formatSessionProvider = ra2.a(le0.a(adapterSourceSetProvider));
        // Built from the same signalTracker and dataSourceProvider as frameProvider, but through
        // r60 instead of o60.
        this.scriptProvider = ra2.a(r60.a(signalTracker, dataSourceProvider));
        this.scriptLoaderProvider = y50.a(loaderProvider, (db2) an1.a());
        // Needs webViewProvider from earlier and is later shared by fileScriptProvider and
        // lifecycleExtraProvider.
        this.fileProvider = ra2.a(sg0.a(gy.p(component), webViewProvider, requestProvider, fx.L(component.m2), ho0.a()));
        this.fileScriptProvider = sf0.a(adContext, fileProvider);
        this.remoteScriptProvider = qf0.a(adContext, gy.o(component), fx.L(component.m2), requestProvider, gy.A(component));
        // (8, 3): a for gy.f, gy.e, gy.d, gy.K and the four local script providers; b for gy.c,
        // gy.b and gy.L.
        this.scriptSetProvider = za2.a(8, 3).a(gy.f(component)).a(gy.e(component)).a(gy.d(component)).b(gy.c(component)).b(gy.b(component)).b(gy.L(component)).a(gy.K(component)).a(scriptProvider).a(scriptLoaderProvider).a(fileScriptProvider).a(remoteScriptProvider).a();
        this.configProvider = ra2.a(p90.a(scriptSetProvider));
        // Built from requestConfigProvider and needed by lifecycleProvider on the next line.
        this.sdkVersionProvider = ra2.a(c50.a(requestConfigProvider));
        this.lifecycleProvider = l60.a(signalTracker, sdkVersionProvider);
        this.lifecycleSetProvider = ra2.a(s00.a(cacheProvider, (db2) an1.a(), jsonProvider));
        this.lifecycleExtraProvider = vf0.a(adContext, fileProvider);
        // (2, 2): a for lifecycleProvider and lifecycleExtraProvider; b for gy.g and
        // lifecycleSetProvider.
        this.lifecycleExtraSetProvider = za2.a(2, 2).b(gy.g(component)).a(lifecycleProvider).b(lifecycleSetProvider).a(lifecycleExtraProvider).a();
        this.scheduleProvider = ra2.a(ea0.a(lifecycleExtraSetProvider));
        // (0, 1): the listener set holds only the contribution from gy.h(component).
        this.listenerSetProvider = za2.a(0, 1).b(gy.h(component)).a();
        this.pipelineProvider = ra2.a(ff0.a(listenerSetProvider));
        this.pingProvider = ra2.a(n60.a(httpProvider, (db2) an1.a()));
        this.pingSetProvider = rf0.a(adContext, sessionStoreProvider);
        // (1, 1): a for pingProvider, b for pingSetProvider, with nothing from the component.
        this.pingAllSetProvider = za2.a(1, 1).a(pingProvider).b(pingSetProvider).a();
        this.recorderProvider = ra2.a(ec0.a(pingAllSetProvider));
        this.reportProvider = ra2.a(g60.a(sessionProvider, fx.T(component.m2)));
        this.reportExtraProvider = w50.a(loaderProvider, (db2) an1.a());
        this.reportSetProvider = pf0.a(adContext, sessionStoreProvider);
        // (2, 2): a for reportProvider and reportExtraProvider; b for gy.i and reportSetProvider.
        this.reportAllSetProvider = za2.a(2, 2).b(gy.i(component)).a(reportProvider).a(reportExtraProvider).b(reportSetProvider).a();
        this.reportManager = o80.a(reportAllSetProvider);
        this.logProvider = ra2.a(h60.a(httpProvider, (db2) an1.a()));
        // (1, 0): the log set holds only logProvider.
        this.logSetProvider = za2.a(1, 0).a(logProvider).a();
        this.flagProvider = ra2.a(n80.a(reportManager, logSetProvider, (db2) an1.a()));
        // Start of a chain from adStateProvider through tokenStoreProvider, tokenSetProvider and
        // tokenAllSetProvider to keyProvider, which bridgeManagerProvider then joins with
        // scheduleProvider.
        this.tokenStoreProvider = ra2.a(ug0.a(adStateProvider));
        this.tokenSetProvider = ag0.a(tokenStoreProvider);
        this.tokenAllSetProvider = za2.a(0, 1).b(tokenSetProvider).a();
        this.keyProvider = ra2.a(ge0.a(tokenAllSetProvider));
        this.bridgeManagerProvider = ra2.a(hg0.a(scheduleProvider, keyProvider));
        // un0, uf0 and te0 are built with new rather than a static a() factory;
        // coordinatorProvider feeds dispatchProvider, which feeds dispatchSetProvider and then
        // formatProvider.
        this.coordinatorProvider = ra2.a(new un0(requestConfigProvider, requestProvider));
        this.dispatchProvider = new uf0(adContext, coordinatorProvider);
        this.dispatchSetProvider = za2.a(1, 0).a(dispatchProvider).a();
        this.formatProvider = ra2.a(new te0(dispatchSetProvider));
        this.hookSetProvider = ra2.a(p00.a(cacheProvider, (db2) an1.a(), jsonProvider));
        // (0, 2): b for gy.j and hookSetProvider, with no a entries.
        this.hookAllSetProvider = za2.a(0, 2).b(gy.j(component)).b(hookSetProvider).a();
        this.mediatorProvider = ra2.a(ke0.a(gy.o(component), hookAllSetProvider, requestProvider));
        // The only provider that captures stateHolder.
        this.requestBuilderProvider = ra2.a(y70.a(stateHolder, gy.o(component), fx.L(component.m2), requestProvider, fx.o(component.m2)));
        // Needs bridgeHolder and requestBuilderProvider, so it must follow the line above.
        this.assetProvider = ra2.a(d60.a(bridgeHolder, gy.o(component), requestBuilderProvider));
        this.adapterProvider = dg0.a(adContext, fx.T(component.m2));
        this.adapterSetProvider = za2.a(1, 1).b(gy.k(component)).a(adapterProvider).a();
        this.adapterRegistryProvider = ra2.a(ub0.a(adapterSetProvider));
        // Combines thirteen providers, among them mediatorProvider, assetProvider and
        // adapterRegistryProvider built just above, so it must come after all of them.
        this.presenterProvider = ra2.a(ap0.a(contextProvider, requestConfigProvider, gy.l(component), scheduleProvider, gy.m(component), fx.T(component.m2), mediatorProvider, cacheProvider, assetProvider, adStateProvider, requestBuilderProvider, fx.Q(component.m2), adapterRegistryProvider));
        this.rendererProvider = ra2.a(new y11(contextProvider, adProvider, requestConfigProvider, configProvider, flagProvider, gy.m(component), pipelineProvider, scheduleProvider, formatProvider, recorderProvider));
    }

    /**
     * Every provider read by the single-value accessors below was passed through ra2.a in the
     * constructor.
     */
    @Override
    public final x80 a() { return adStateProvider.get(); }

    @Override
    public final d90 b() { return requestConfigProvider.get(); }

    @Override
    public final x70 c() { return contextProvider.get(); }

    @Override
    public final p80 d() { return adProvider.get(); }

    @Override
    public final je0 e() { return formatSessionProvider.get(); }

    /**
     * Builds a new d31 on each call from the values current at that moment, with gc0 coming from
     * gy.m(component).
     */
    @Override
    public final d31 f() {
        return new d31(contextProvider.get(), adProvider.get(), requestConfigProvider.get(), configProvider.get(), (gc0) gy.m(component).get(), scheduleProvider.get(), pipelineProvider.get(), recorderProvider.get(), flagProvider.get());
    }

    /**
     * Mirrors f() argument for argument; only the constructed type, w21, differs.
     */
    @Override
    public final w21 g() {
        return new w21(contextProvider.get(), adProvider.get(), requestConfigProvider.get(), configProvider.get(), (gc0) gy.m(component).get(), scheduleProvider.get(), pipelineProvider.get(), recorderProvider.get(), flagProvider.get());
    }

    @Override
    public final mo0 h() { return presenterProvider.get(); }

    @Override
    public final ig0 i() { return bridgeManagerProvider.get(); }

    @Override
    public final x90 j() { return scheduleProvider.get(); }

    @Override
    public final xn0 k() {
        // v40.b(appModule) is read here twice and once more for bo0.a; the inner s70 combines it
        // with y40.b(appModule) and the cy0 from gy.a(component).
        e40 bundle = new e40(a50.b(appModule), v40.b(appModule), adStateProvider.get(), configProvider.get(), gy.n(component).l(), new s70(v40.b(appModule), y40.b(appModule), (cy0) gy.a(component).get()), sessionProvider.get());
        // The same gy.o provider that several constructor factories receive, here cast to Context.
        Context context = (Context) gy.o(component).get();
        // Taken straight from adContext on each call, not from webViewProvider.
        ut webView = adContext.a();
        rg0 interstitialCallback = tf0.a(adContext);
        // hs1.g(2) matches the two a(...) calls that follow, one with the sessionStoreProvider
        // value and one with the networkClientProvider value.
        ks1 setBuilder = hs1.g(2);
        setBuilder.a(bg0.a(adContext, sessionStoreProvider.get()));
        setBuilder.a(zf0.a(adContext, networkClientProvider.get()));

        // bo0.a receives the bundle, context, webView and callback built above, the set wrapped in
        // rd0, and five more values read at call time.
        return bo0.a(bundle, context, webView, interstitialCallback,
                new rd0(setBuilder.a()), flagProvider.get(), (r90) gy.l(component).get(), sdkVersionProvider.get(), v40.b(appModule), (hp1) fx.s(component.m2).get());
    }

    @Override
    public final pe0 l() { return formatProvider.get(); }

    @Override
    public final a21 m() { return rendererProvider.get(); }

    @Override
    public final t21 n() {
        // Ten values, one more than f() and g(): formatProvider's value is added, flag comes
        // before the gc0 value, and schedule follows pipeline.
        return new t21(contextProvider.get(), adProvider.get(), requestConfigProvider.get(), configProvider.get(), flagProvider.get(), (gc0) gy.m(component).get(), pipelineProvider.get(), scheduleProvider.get(), formatProvider.get(), recorderProvider.get());
    }

    // The extra argument is not used.
    public AdComponentImpl(gy component, w40 appModule, yn0 adContext, ex unused) {
        // Delegates to the three-argument constructor, so both forms build the same graph.
        this(component, appModule, adContext);
    }
}
