/*
 * Wires a large dependency graph in the constructor: each db2 field holds a provider whose get()
 * yields one object, built from the twelve constructor arguments and from providers assigned
 * earlier. Factories combine these providers into listener sets, an enum-keyed map, a string-keyed
 * renderer map and a 31-element set of bundle sources. a() assembles one d50<jf0> by calling get()
 * on many of the fields and building other parts anew with new, b() returns the P0 value, and the
 * static accessors hand single fields to callers that hold a component. Every field is null until
 * the constructor has run, so no accessor, a() or b() is meaningful before construction ends.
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
 * Overrides both a() methods and b() from kg0, and also hands itself to several objects through
 * the provider e1, so those objects can reach back into this component.
 */
public final class zx extends kg0 {
  /**
   * The nine argument fields, from o2 to h, are kept because methods outside the constructor read
   * them. a(), d(), e(), f() and g() call static helpers on them directly instead of going through
   * a provider field.
   */
  public final fx o2;

  public final j50 a;

  public final ds0 b;

  /**
   * a() reads this argument through q70.b(c), n70.b(c) and p70.b(c), while the constructor built
   * U, i and g0 from the .a(...) forms of the same helpers.
   */
  public final j70 c;

  /**
   * e() and f() pass this argument, together with j.get(), to ll1 and jl1. These are the same
   * helpers that built k and T in the constructor.
   */
  public final gl1 d;

  public final xj1 e;

  public final th1 f_3;

  public final ug1 g;

  public final tc0 h;

  /**
   * First provider built from configModule. j depends on it, so it has to be assigned before j.
   */
  public db2<String> i;

  public db2<el1> j;

  public db2<Context> k;

  public db2<ql> l;

  public db2<al1> m;

  public db2<fe0<d80>> n;

  public db2<String> o;

  public db2<String> p;

  public db2<np2> q;

  public db2<th1> r;

  public db2<gq0> s;

  public db2<fe0<d80>> t;

  public db2<mr0> u;

  public db2<er0> v;

  public db2<fe0<d80>> w;

  public db2<ns0> x;

  public db2<Set<fe0<d80>>> y;

  public db2<Set<fe0<d80>>> z;

  public db2<ar0> A;

  public db2<ar0> B;

  /**
   * Filled at construction from a two-entry builder, with yn1.SIGNALS mapped to A and yn1.RENDERER
   * mapped to B. D combines this map with q.
   */
  public db2<Map<yn1, ar0>> C;

  public db2<yq0> D;

  public db2<Set<fe0<ho1>>> E;

  /**
   * F, N, f0 and U0 are declared as raw db2 without a type argument. Each is annotated so the
   * compiler does not warn about the raw type.
   */
  @SuppressWarnings("rawtypes")
  public db2 F;

  public db2<sr0> G;

  public db2<fe0<ho1>> H;

  public db2<Set<fe0<ho1>>> I;

  public db2<ax0> J;

  public db2<bx0> K;

  public db2<fe0<ho1>> L;

  public db2<Set<fe0<ho1>>> M;

  @SuppressWarnings("rawtypes")
  public db2 N;

  public db2<bo1> O;

  public db2<Context> P;

  public db2<ApplicationInfo> Q;

  public db2<PackageInfo> R;

  public db2<uu1<String>> S;

  public db2<zl> T;

  public db2<bk1> U;

  public db2<dl> V;

  public db2<t50> W;

  public db2<String> X;

  public db2<b81> Y;

  public db2<g71> Z;

  public db2<a71> a0;

  public db2<Set<String>> b0;

  public db2<qa1> c0;

  public db2<o71> d0;

  public db2<q91> e0;

  @SuppressWarnings("rawtypes")
  public db2 f0;

  public db2<Bundle> g0;

  public db2<ya1> h0;

  public db2<k91> i0;

  public db2<ta1> j0;

  public db2<eb1> k0;

  public db2<xb1> l0;

  public db2<s71> m0;

  public db2<m81> n0;

  public db2<uu1<String>> o0;

  public db2<c71> p0;

  public db2<sb1> q0;

  public db2<sc1> r0;

  public db2<y91> s0;

  public db2<ob1> t0;

  public db2<u91> u0;

  public db2<ca1> v0;

  public db2<x71> w0;

  public db2<g91> x0;

  public db2<z31> y0;

  public db2<ib1> z0;

  public db2<f81> A0;

  public db2<yb1> B0;

  public db2<ug1> C0;

  public db2<r81> D0;

  public db2<cb1> E0;

  public db2<x81> F0;

  /**
   * Holds the 31 providers added in order from Y to F0, including two taken straight from
   * appModule through fx.E and fx.J. H0 wraps this set with mc1 and feeds the result into I0.
   */
  public db2<Set<hc1<? extends ec1<Bundle>>>> G0;

  public db2<gc1<Bundle>> H0;

  public db2<g70> I0;

  public db2<rw0> J0;

  public db2<tw0> K0;

  public db2<dx0> L0;

  public db2<yw0> M0;

  public db2<fe0<d80>> N0;

  public db2<Set<fe0<d80>>> O0;

  public db2<b80> P0;

  public db2<fe0<pa0>> Q0;

  public db2<q60> R0;

  public db2<fe0<pa0>> S0;

  public db2<fe0<pa0>> T0;

  @SuppressWarnings("rawtypes")
  public db2 U0;

  public db2<fe0<pa0>> V0;

  public db2<rv0> W0;

  public db2<lz> X0;

  public db2<l11> Y0;

  public db2<cy0> Z0;

  public db2<j11> a1;

  public db2<ak1> b1;

  public db2<ko1> c1_2;

  public db2<mo1> d1;

  /**
   * Wraps this component itself and is given to j01, f01, b01, w31 and nz0, so the renderers built
   * from those objects can call back into the component.
   */
  public db2<kg0> e1;

  public db2<i01> f1;

  public db2<r21> g1;

  public db2<zx0<jf0>> h1;

  public db2<d01> i1;

  public db2<v21<jf0, rk1, tz0>> j1;

  public db2<z0> k1;

  public db2<ha0> l1;

  public db2<ko0> m1;

  public db2<vz0> n1;

  public db2<v0> o1;

  public db2<s31> p1;

  public db2<l31<jf0>> q1;

  public db2<iz0> r1;

  public db2<j70.a> s1;

  public db2<o31> t1;

  public db2<tc0> u1;

  public db2<f11> v1;

  /**
   * Maps each of six renderer names to its provider. x1 is built on top of this map and is read by
   * a() through x1.get().
   */
  public db2<Map<String, zx0<jf0>>> w1;

  public db2<j40<jf0>> x1;

  public db2<fe0<pc0>> y1;

  public db2<Set<fe0<pc0>>> z1;

  public db2<hc0> A1;

  public db2<pu0> B1;

  public db2<dt0> C1;

  public db2<iu0> D1;

  public db2<Set<fe0<t80>>> E1;

  public db2<Set<fe0<t80>>> F1;

  public db2<fe0<c80>> G1;

  public db2<Set<fe0<c80>>> H1;

  public db2<Set<fe0<c80>>> I1;

  public db2<vd0> J1;

  public db2<fe0<c80>> K1;

  public db2<fe0<u80>> L1;

  public db2<fe0<u80>> M1;

  public db2<Set<fe0<u80>>> N1;

  public db2<Set<fe0<u80>>> O1;

  public db2<Set<fe0<ia0>>> P1;

  public db2<fe0<wr2>> Q1;

  public db2<fe0<wr2>> R1;

  public db2<Set<fe0<wr2>>> S1;

  public db2<Set<fe0<wr2>>> T1;

  public db2<Set<fe0<oe0>>> U1;

  public db2<fe0<o90>> V1;

  public db2<fe0<o90>> W1;

  public db2<fe0<o90>> X1;

  public db2<Set<fe0<o90>>> Y1;

  public db2<Set<fe0<o90>>> Z1;

  public db2<Set<fe0<o90>>> a2;

  public db2<fe0<o90>> b2;

  public db2<Set<fe0<f.e.b.c.a.v.a>>> c2;

  public db2<Set<fe0<f.e.b.c.a.v.a>>> d2;

  public db2<Set<fe0<f.e.b.c.a.v.a>>> e2;

  public db2<gc0> f2;

  public db2<Set<fe0<f.e.b.c.a.a0.a.o_2>>> g2;

  public db2<Set<fe0<f.e.b.c.a.s.a>>> h2;

  public db2<Set<fe0<q80>>> i2;

  public db2<Set<fe0<f.e.b.c.a.e0.a>>> j2;

  public db2<Set<fe0<f.e.b.c.a.e0.a>>> k2;

  public db2<r90> l2;

  public db2<Set<fe0<rm2>>> m2;

  public db2<Set<fe0<xb0>>> n2;

  /**
   * adRequestModule, storageModule and timerSource are used only inside this constructor, for n,
   * S0, o1 and t1, and are not stored. The other nine arguments are kept in fields.
   */
  public zx(
      fx appModule,
      j50 requestModule,
      yk1 adRequestModule,
      s60 storageModule,
      ds0 sessionStore,
      tc0 executorModule,
      j70 configModule,
      gl1 contextModule,
      o31 timerSource,
      xj1 networkModule,
      th1 signalService,
      ug1 timerModule) {
    this.o2 = appModule;
    this.a = requestModule;
    this.b = sessionStore;
    this.c = configModule;
    this.d = contextModule;
    this.e = networkModule;
    this.f_3 = signalService;
    this.g = timerModule;
    this.h = executorModule;
    // Assignment order matters. Each factory call reads fields that are already set, and a field
    // read before its own assignment would still be null and be passed on as null. For example, j
    // needs i, and k and l need j.
    this.i = n70.a(configModule);
    this.j = ra2.a(il1.a(contextModule,
        fx.K(appModule), i));
    this.k = ll1.a(contextModule, j);
    this.l = kl1.a(contextModule, j);
    this.m = ra2.a(dl1.a(k, l));
    // n is the only provider built from adRequestModule. It becomes the first single element added
    // to the O0 listener set.
    this.n = bl1.a(adRequestModule, m);
    this.o = tt0.a(k);
    this.p = ra2.a(wt0.a());
    this.q = ra2.a(up0.a(
        fx.z(appModule), o,
        fx.L(appModule), lg0.a(),
        p));
    // r wraps the signalService instance directly; later, l0 is built from it. a() does not go
    // through r and calls zb1.a(f_3) on the stored argument instead.
    this.r = ta2.b(signalService);
    this.s = ra2.a(nq0.a(q, r));
    this.t = ra2.a(wp0.a(s, (db2) an1.a()));
    this.u = ra2.a(lr0.a(fx.M(appModule)));
    this.v = ra2.a(dr0.a(u,
        fx.M(appModule)));
    this.w = ra2.a(fr0.a(v, (db2) an1.a()));
    this.x = ra2.a(ms0.a(
        fx.N(appModule),
        fx.O(appModule)));
    // sessionStore, x and an1.a() are combined the same way eight times, for y, I, E1, H1, N1, S1,
    // Y1 and c2. Each call goes through a different factory, so each produces a separate set-typed
    // provider.
    this.y = fs0.a(
        sessionStore, x, (db2) an1.a());
    this.z = ed0.a(executorModule);
    this.A =
        ra2.a(dq0.a());
    this.B =
        ra2.a(fq0.a());
    // Created with capacity 2, matching the two entries added next. Adding another yn1 key would
    // need the capacity raised.
    ya2 stageMapBuilder =
        xa2.a(2);
    stageMapBuilder.a(yn1.SIGNALS, A);
    stageMapBuilder.a(yn1.RENDERER, B);
    this.C =
        stageMapBuilder.a();
    this.D = zq0.a(
        q, C);
    this.E = ra2.a(
        hq0.a((db2) an1.a(), D));
    // The two counts given to za2.a match the calls that follow: one single provider added with a
    // and none with b. F ends up holding just kr0.a().
    bb2 loaderSetBuilder =
        za2.a(1, 0);
    loaderSetBuilder.a(kr0.a());
    this.F = loaderSetBuilder.a();
    this.G = ra2.a(
        vr0.a(u, F,
            fx.P(appModule)));
    this.H = ra2.a(
        hr0.a(G, (db2) an1.a()));
    this.I = ks0.a(
        sessionStore, x, (db2) an1.a());
    this.J = ra2.a(
        zw0.a());
    this.K = ex0.a(
        J);
    this.L = ra2.a(ow0.a(
        K, (db2) an1.a()));
    // Counts of (2, 2) match two a calls with single fe0 providers (H, L) and two b calls with
    // whole Set providers (E, I). Any change to these calls must keep both counts in step.
    bb2 listenerSetBuilder =
        za2.a(2, 2);
    listenerSetBuilder.b(E);
    listenerSetBuilder.a(H);
    listenerSetBuilder.b(I);
    listenerSetBuilder.a(L);
    this.M = listenerSetBuilder.a();
    this.N = jo1.a(M);
    this.O = ra2.a(
        go1.a(an1.a(),
            fx.a(appModule),
            N));
    // P combines configModule with k. Q is derived from P, R needs both P and Q, and S needs O and
    // P, so these four must be assigned in this order.
    this.P = ra2.a(
        m70.a(configModule, k));
    this.Q = pt0.a(P);
    this.R = ra2.a(qt0.a(
        P, Q));
    this.S = ra2.a(nt0.a(
        O, P));
    this.T = jl1.a(contextModule, j);
    this.U = q70.a(configModule);
    this.V = ra2.a(p50.a(
        fx.P(appModule), l,
        U));
    this.W = ra2.a(
        r50.a(fx.P(appModule), V));
    this.X = o70.a(
        configModule, W);
    this.Y = d81.a(
        X, fx.D(appModule),
        W, m,
        U);
    this.Z = i71.a(
        fx.E(appModule), U,
        k,
        fx.x(appModule));
    this.a0 = z61.a(
        U);
    // One-element string set holding ng0.a(). Both c0 and f0 consume it, while a() rebuilds the
    // same content with hs1.a(ng0.b()).
    bb2 stringSetBuilder =
        za2.a(1, 0);
    stringSetBuilder.a(ng0.a());
    this.b0 = stringSetBuilder.a();
    this.c0 = sa1.a(
        fx.C(appModule), k,
        b0);
    this.d0 = q71.a(X,
        fx.C(appModule),
        fx.F(appModule));
    this.e0 = s91.a(
        P, an1.a());
    this.f0 = n71.a(
        b0);
    this.g0 = p70.a(configModule);
    this.h0 = ab1.a(an1.a(),
        g0);
    this.i0 = o91.a(
        k, an1.a());
    this.j0 = wa1.a(
        Q, R);
    this.k0 = gb1.a(
        fx.z(appModule), i);
    this.l0 = zb1.a(
        r);
    this.m0 = u71.a(an1.a(),
        U, fx.L(appModule));
    this.n0 = o81.a(an1.a(),
        k);
    this.o0 = ra2.a(
        kt0.a(fx.Q(appModule),
            k, an1.a()));
    this.p0 = d71.a(
        o0, (db2) an1.a());
    this.q0 = ub1.a(an1.a(),
        k, fx.L(appModule));
    this.r0 = uc1.a(an1.a(), k);
    this.s0 = aa1.a(
        an1.a());
    this.t0 = qb1.a(
        fx.G(appModule), an1.a(),
        k);
    this.u0 = w91.a(
        an1.a());
    this.v0 = ea1.a(
        an1.a(),
        fx.B(appModule));
    this.w0 =
        y71.a((db2) an1.a(),
            fx.x(appModule));
    this.x0 = l91.a(
        fx.A(appModule),
        fx.a(appModule),
        T, Q, U);
    this.y0 =
        ra2.a(y31.a(
            fx.F(appModule)));
    this.z0 = mb1.a(
        an1.a(), fx.a(appModule), ng0.a(),
        fx.H(appModule), P,
            U,
        y0);
    this.A0 = k81.a(
        k, fx.a(appModule), (db2) an1.a());
    this.B0 = fc1.a(an1.a(),
        k);
    this.C0 =
        ta2.b(
            timerModule);
    this.D0 = t81.a(C0);
    this.E0 = bb1.a(
        p);
    this.F0 = z81.a(an1.a(),
        fx.I(appModule), U,
        ng0.a());
    // Sized (31, 0) for the 31 single a calls below and no set additions. The order here is the
    // same order a() uses when it builds the matching objects directly inside hs1.a(...).
    bb2 bundleSourceSetBuilder =
        za2.a(31, 0);
    bundleSourceSetBuilder.a(Y);
    bundleSourceSetBuilder.a(Z);
    bundleSourceSetBuilder.a(a0);
    bundleSourceSetBuilder.a(c0);
    bundleSourceSetBuilder.a(d0);
    bundleSourceSetBuilder.a(e0);
    bundleSourceSetBuilder.a(f0);
    bundleSourceSetBuilder.a(h0);
    bundleSourceSetBuilder.a(i0);
    bundleSourceSetBuilder.a(j0);
    bundleSourceSetBuilder.a(k0);
    bundleSourceSetBuilder.a(l0);
    bundleSourceSetBuilder.a(m0);
    bundleSourceSetBuilder.a(n0);
    bundleSourceSetBuilder.a(p0);
    bundleSourceSetBuilder.a(q0);
    bundleSourceSetBuilder.a(fx.E(appModule));
    bundleSourceSetBuilder.a(r0);
    bundleSourceSetBuilder.a(fx.J(appModule));
    bundleSourceSetBuilder.a(s0);
    bundleSourceSetBuilder.a(t0);
    bundleSourceSetBuilder.a(u0);
    bundleSourceSetBuilder.a(v0);
    bundleSourceSetBuilder.a(w0);
    bundleSourceSetBuilder.a(x0);
    bundleSourceSetBuilder.a(z0);
    bundleSourceSetBuilder.a(A0);
    bundleSourceSetBuilder.a(B0);
    bundleSourceSetBuilder.a(D0);
    bundleSourceSetBuilder.a(E0);
    bundleSourceSetBuilder.a(F0);
    this.G0 = bundleSourceSetBuilder.a();
    // an1.a() is cast first to raw db2 and then to db2<Executor>. Going through the raw type is
    // what lets this unchecked cast compile.
    this.H0 = mc1.a(
        (db2<Executor>) (db2) an1.a(), G0);
    // I0 gathers O, Q, o, R, S, T, p and the bundle-source wrapper H0. The new g70 in a() takes
    // the same kinds of inputs in the same positions, but computes several of them on the spot.
    this.I0 = i70.a(O,
        fx.L(appModule),
        Q,
        o, ot0.a(),
        R,
        S, T, p, H0);
    this.J0 = qw0.a(k);
    this.K0 = uw0.a(J0,
        fx.R(appModule));
    // L0 needs I0 and J, so it can only be built after the bundle sources and I0 exist. M0 wraps
    // L0, and both N0 and b2 are derived from M0.
    this.L0 = ix0.a(
        k, I0, J, K0);
    this.M0 = ra2.a(
        ww0.a(L0));
    this.N0 = ra2.a(mw0.a(M0, (db2) an1.a()));
    // Counts (4, 2): n, t, w and N0 are added one by one, and y and z are added as whole sets. The
    // result, O0, is combined with executorModule into P0, whose value b() returns and a() also
    // reads.
    bb2 eventListenerSetBuilder =
        za2.a(4, 2);
    eventListenerSetBuilder.a(n);
    eventListenerSetBuilder.a(t);
    eventListenerSetBuilder.a(w);
    eventListenerSetBuilder.b(y);
    eventListenerSetBuilder.b(z);
    eventListenerSetBuilder.a(N0);
    this.O0 = eventListenerSetBuilder.a();
    this.P0 = ra2.a(
        xc0.a(executorModule, O0));
    this.Q0 = ra2.a(
        aq0.a(s, (db2) an1.a()));
    this.R0 = ra2.a(
        u60.a(k, U,
            fx.L(appModule), T,
            fx.S(appModule)));
    this.S0 =
        ra2.a(w60.a(
            storageModule, R0));
    this.T0 = ra2.a(
        gr0.a(v, (db2) an1.a()));
    this.U0 = cv0.a(
        k, fx.G(appModule));
    this.V0 = ra2.a(
        mt0.a(U0, (db2) an1.a()));
    this.W0 =
        iw0.a(
            fx.z(appModule),
            fx.T(appModule),
            dx.a(),
            fx.b(appModule),
            fx.c(appModule),
            fx.d(appModule));
    this.X0 = ra2.a(
        pz.a(T));
    this.Y0 =
        n11.a(fx.e(appModule),
        fx.f(appModule), fx.g(appModule));
    this.Z0 = ra2.a(
        ey0.a());
    this.a1 = ra2.a(
        pd0.a(
            executorModule,
            fx.P(appModule),
            Y0,
            Z0));
    this.b1 =
        r70.a(configModule);
    this.c1_2 = ra2.a(
        no1.a(a1,
            fx.L(appModule), X,
            fx.D(appModule),
                P,
            b1,
            fx.P(appModule),
            fx.Q(appModule)));
    this.d1 = ra2.a(
        oo1.a(
            (db2) an1.a(),
            fx.h(appModule)));
    // Only the reference to this component is captured here. Any constructor of the objects
    // receiving e1 that read component fields right away would still find null for every field
    // assigned after this line.
    this.e1 = ta2.a(
        this);
    this.f1 = new j01(P,
        e1);
    this.g1 = u21.a(
        y0);
    this.h1 = new pg0(
        O,
        fx.C(appModule),
            f1,
        g1);
    this.i1 = new f01(
        P,
        fx.L(appModule),
        e1,
        (db2) an1.a());
    this.j1 = z21.a(
        O,
        fx.C(appModule),
        fx.j(appModule),
            i1);
    this.k1 = ra2.a(
        c1.a());
    this.l1 =
        b70.a(fx.p(appModule));
    this.m1 =
        ra2.a(zo0.a(
            az.a(),
            P,
            fx.Q(appModule),
            k1,
            fx.L(appModule),
            fx.i(appModule),
            q,
            l1,
            hf0.a()));
    this.n1 = new b01(
        P,
        fx.L(appModule),
            U,
        fx.T(appModule),
        e1,
        m1);
    this.o1 = r31.a(
        timerSource);
    this.p1 = new w31(
        P, e1);
    this.q1 = new p31<>(
        O,
        fx.C(appModule),
            o1,
        p1);
    this.r1 = new nz0(
        P,
        fx.T(appModule),
            e1,
        fx.B(appModule));
    this.s1 =
        t70.a(configModule);
    this.t1 = q31.a(
        timerSource);
    this.u1 = ld0.a(executorModule);
    this.v1 = new i11(
        fx.O(appModule),
            s1,
        t1, u1);
    // Capacity 6 matches the six keys added below. Each key is a fixed string naming the renderer
    // provider registered under it.
    ya2 rendererMapBuilder =
        xa2.a(6);
    rendererMapBuilder.a("RtbRendererInterstitial", h1);
    rendererMapBuilder.a("ThirdPartyRenderer", j1);
    rendererMapBuilder.a("FirstPartyRenderer", n1);
    rendererMapBuilder.a("CustomRenderer", q1);
    rendererMapBuilder.a("CustomTabsRenderer", r1);
    rendererMapBuilder.a("RecursiveRenderer", v1);
    this.w1 = rendererMapBuilder.a();
    this.x1 = ra2.a(
        i40.a(w1));
    this.y1 = ra2
        .a(yp0.a(s, (db2) an1.a()));
    // Sized (1, 0) because only y1 is added. z1 feeds A1, whose value a() passes on.
    bb2 singleListenerSetBuilder =
        za2.a(1, 0);
    singleListenerSetBuilder.a(y1);
    this.z1 = singleListenerSetBuilder.a();
    this.A1 = ra2.a(
        qc0.a(z1));
    this.B1 = st0.a(
        P);
    // C1 depends on B1 and W0. D1 depends on C1 and J, and a() later registers D1 under the key
    // "Network".
    this.C1 =
        ht0.a(en1.a(), an1.a(),
            B1,
        W0);
    this.D1 =
        mu0.a(U,
            C1,
        an1.a(),
        fx.a(appModule), J);
    // From this point on, the remaining providers are built directly from sessionStore,
    // requestModule (with W) or executorModule, and are consumed only through the static accessors
    // below. None of them is read by a(), b() or d().
    this.E1 = es0.a(
        sessionStore, x, (db2) an1.a());
    this.F1 = wc0.a(
        executorModule);
    this.G1 = l50.a(
        requestModule, W);
    this.H1 = cs0.a(
            sessionStore, x, (db2) an1.a());
    this.I1 = fd0.a(
        executorModule);
    this.J1 = ra2.a(
        yd0.a());
    this.K1 = new mg0(
            J1);
    this.L1 = o50.a(
    requestModule, W);
    this.M1 = ra2.a(
        zp0.a(s, (db2) an1.a()));
    this.N1 =
        ls0.a(sessionStore, x, (db2) an1.a());
    this.O1 = gd0.a(
        executorModule);
    this.P1 =
        jd0.a(executorModule);
    this.Q1 = m50.a(
        requestModule, W);
    this.R1 = ra2.a(
        xp0.a(s, (db2) an1.a()));
    this.S1 = is0.a(
        sessionStore, x, (db2) an1.a());
    this.T1 = ad0.a(
        executorModule);
    this.U1 = nd0.a(
        executorModule);
    this.V1 =
        ra2.a(
            n50.a(requestModule, W));
    this.W1 = ra2.a(
        bq0.a(s, (db2) an1.a()));
    this.X1 =
        ra2.a(
            ir0.a(v, (db2) an1.a()));
    this.Y1 =
        hs0.a(sessionStore, x, (db2) an1.a());
    this.Z1 =
        id0.a(executorModule);
    this.a2 =
        zc0.a(executorModule);
    this.b2 = ra2.a(
        pw0.a(M0, (db2) an1.a()));
    this.c2 =
        js0.a(sessionStore, x, (db2) an1.a());
    this.d2 =
        md0.a(executorModule);
    // Sized (0, 2) because c2 and d2 are both whole sets, added with b. f2 is built from the
    // merged set.
    bb2 mergedListenerSetBuilder =
        za2.a(0, 2);
    mergedListenerSetBuilder.b(c2);
    mergedListenerSetBuilder.b(d2);
    this.e2 = mergedListenerSetBuilder.a();
    this.f2 = ra2.a(
        ic0.a(e2));
    this.g2 = yc0.a(
        executorModule);
    this.h2 = sd0.a(
        executorModule);
    this.i2 = dd0.a(
        executorModule);
    this.j2 =
        hd0.a(executorModule);
    // Sized (0, 1) for the single set j2. l2 is built from this wrapped copy, not from j2
    // directly.
    bb2 wrappedListenerSetBuilder =
        za2.a(0, 1);
    wrappedListenerSetBuilder.b(j2);
    this.k2 = wrappedListenerSetBuilder.a();
    this.l2 = ra2.a(
        t90.a(k2));
    this.m2 = od0.a(
        executorModule);
    this.n2 = cd0.a(
        executorModule);
  }

  /**
   * Each of these static methods returns one provider field of the given component. Passing a
   * component whose constructor has not finished yields null for fields not yet assigned.
   */
  public static db2 A(zx component) {
    return component.U;
  }

  public static db2 B(zx component) {
    return component.K1;
  }

  public static db2 C(zx component) {
    return component.I1;
  }

  public static db2 D(zx component) {
    return component.H1;
  }

  public static db2 E(zx component) {
    return component.G1;
  }

  public static db2 F(zx component) {
    return component.T1;
  }

  public static db2 G(zx component) {
    return component.S1;
  }

  public static db2 H(zx component) {
    return component.R1;
  }

  public static db2 I(zx component) {
    return component.Q1;
  }

  public static db2 J(zx component) {
    return component.U1;
  }

  public static db2 K(zx component) {
    return component.b2;
  }

  public static db2 L(zx component) {
    return component.a2;
  }

  public static db2 h(zx component) {
    return component.h2;
  }

  public static db2 i(zx component) {
    return component.i2;
  }

  public static db2 j(zx component) {
    return component.m2;
  }

  public static db2 k(zx component) {
    return component.n2;
  }

  public static db2 l(zx component) {
    return component.l2;
  }

  public static db2 m(zx component) {
    return component.f2;
  }

  /**
   * Unlike the accessors around it, this returns the stored executorModule argument itself, not a
   * provider.
   */
  public static tc0 n(zx component) {
    return component.h;
  }

  public static db2 o(zx component) {
    return component.P;
  }

  public static db2 p(zx component) {
    return component.k;
  }

  public static db2 q(zx component) {
    return component.F1;
  }

  public static db2 r(zx component) {
    return component.E1;
  }

  public static db2 s(zx component) {
    return component.d1;
  }

  public static db2 t(zx component) {
    return component.c1_2;
  }

  public static db2 u(zx component) {
    return component.k1;
  }

  public static db2 v(zx component) {
    return component.P1;
  }

  public static db2 w(zx component) {
    return component.O1;
  }

  public static db2 x(zx component) {
    return component.N1;
  }

  public static db2 y(zx component) {
    return component.M1;
  }

  public static db2 z(zx component) {
    return component.L1;
  }

  /**
   * Builds a new d50<jf0> on every call. Long-lived parts come from get() on provider fields such
   * as O, P0, a1, c1_2, d1, x1, Z0, A1 and J, while many others are created here with new.
   */
  @Override
  public final d50<jf0> a() {
    // The hs1.a(...) list inside the new g70 builds the same 31 bundle sources, in the same order,
    // that G0 wires through providers. It also passes e(), f(), g() and c() where the providers k,
    // T, X and Q were used. In both is1.a calls, each string key is followed by the object that
    // goes with it: five entries for the jz argument and one, "Network" with D1, for fv0.
    return k50.a(
        fu0.a(d(),
            q70.b(c),
            new dt0(en1.b(),
                an1.b(),
                st0.a(P.get()), ra2.b(W0)),
            an1.b(),
            (ScheduledExecutorService) fx.a(o2).get(),
            J.get()),
        new lu0(
            e(),
            vw.a(fx.w(o2)),
            q70.b(c),
            an1.b()),
        q70.b(c),
        O.get(),
        new jz(
            is1.a(
                "setCookie",
                new qz(P.get()),
                "setRenderInBrowser",
                new rz((kj1) fx.B(o2).get()),
                "storeSetting",
                new tz(f()),
                "contentUrlOptedOutSetting",
                X0.get(),
                "contentVerticalOptedOutSetting",
                new oz(f())
                    )),
        r11.a(
            O.get(),
            a1.get(),
            P0.get(),
            c1_2.get(),
            d1.get(),
            x1.get(),
            an1.b(),
            (ScheduledExecutorService) fx.a(o2).get(),
            Z0.get()),
        A1.get(),
        e,
        new iv0(
            an1.b(),
            new zu0(
                nw.a(fx.w(o2))),
            ra2.b(W0)),
        new g70(
            O.get(),
            vw.a(fx.w(o2)),
            c(),
            tt0.a(e()),
            ot0.b(),
            R.get(),
            ra2.b(S),
            f(),
            p.get(),
            mc1.a(
                an1.b(),
                hs1.a(
                    new b81(
                        g(),
                        (String) fx.D(o2).get(),
                        W.get(),
                        m.get(),
                        q70.b(c)),
                    new g71(
                        (w81) fx.E(o2).get(),
                        q70.b(c),
                        e(),
                        (jl) fx.x(o2).get()),
                    new a71(
                        q70.b(c)),
                    new qa1(
                        (tu1) fx.C(o2).get(),
                        e(),
                        hs1.a(
                            ng0.b())),
                    new o71(
                        g(),
                        (tu1) fx.C(o2).get(),
                        (mp0) fx.F(o2).get()),
                    new q91(
                        P.get(),
                        an1.b()),
                    n71.a(
                        hs1.a(
                            ng0.b())),
                    new ya1(
                        an1.b(),
                        p70.b(c)),
                    o91.a(
                        e(),
                        an1.b()),
                    wa1.a(
                        c(),
                        R.get()),
                    gb1.a(
                        nw.a(fx.w(o2)),
                        n70.b(c)),
                    zb1.a(f_3),
                    new s71(
                        an1.b(),
                        q70.b(c),
                        vw.a(fx.w(o2))),
                    new m81(
                        an1.b(),
                        e()),
                    new c71(
                        o0.get(),
                        an1.b()),
                    new sb1(
                        an1.b(),
                        e(),
                        vw.a(fx.w(o2))),
                    (hc1) fx.E(o2).get(),
                    new sc1(
                        an1.b(),
                        e()),
                    (hc1) fx.J(o2).get(),
                    new y91(
                        an1.b()),
                    new ob1(
                        (ak) fx.G(o2).get(),
                        an1.b(),
                        e()),
                    new u91(
                        an1.b()),
                    new ca1(
                        an1.b(),
                        (kj1) fx.B(o2).get()),
                    y71.a(
                        an1.b(),
                        (jl) fx.x(o2).get()),
                    new g91(
                        oy.a(fx.v(o2)),
                        (ScheduledExecutorService) fx.a(o2).get(),
                        f(),
                        c(),
                        q70.b(c)),
                    new ib1(
                        an1.b(),
                        (ScheduledExecutorService) fx.a(o2).get(),
                        ng0.b(),
                        (c41) fx.H(o2).get(),
                        P.get(),
                            q70.b(c),
                        y0.get()),
                    new f81(
                        e(),
                        (ScheduledExecutorService) fx.a(o2).get(),
                        an1.b()),
                    fc1.a(
                        an1.b(),
                        e()),
                    t81.a(g),
                    new cb1(
                        p.get()),
                    new x81(
                        an1.b(),
                        (op0) fx.I(o2).get(),
                        q70.b(c),
                        ng0.b())
                        )
                    )
                ),
            an1.b(),
            new fv0(
                is1.a(
                    "Network",
                    D1),
                an1.b(),
                d()),
            Z0.get());
  }

  /**
   * Returns whatever P0 currently provides. P0 was built from executorModule and the six-source
   * listener set O0.
   */
  @Override
  public final b80 b() {
    return P0.get();
  }

  /**
   * Computes on each call the same value that provider Q was built to give: pt0.a applied to P's
   * current value.
   */
  public final ApplicationInfo c() {
    return pt0.a(P.get());
  }

  /**
   * Collects six entries into a list sized for exactly six. The q50 and gs0 entries are computed
   * on each call from requestModule with W, and from sessionStore with x, while the other four
   * come from get() on Q0, S0, T0 and V0.
   */
  public final oa0 d() {
    ks1 builder =
        hs1.g(6);
    builder.a(q50.a(a, W.get()));
    builder.a(Q0.get());
    builder.a(S0.get());
    builder.a(T0.get());
    builder.a(gs0.a(
        b, x.get(), an1.b()));
    builder.a(V0.get());
    return new oa0(builder.a());
  }

  /**
   * Same helper and inputs as provider k, but evaluated on each call from contextModule and j's
   * current value.
   */
  public final Context e() {
    return ll1.a(d, j.get());
  }

  /**
   * Same helper and inputs as provider T, evaluated on each call.
   */
  public final zl f() {
    return jl1.a(d, j.get());
  }

  /**
   * Same as provider X: applies o70 to configModule and W's current value.
   */
  public final String g() {
    return o70.a(c, W.get());
  }

  /**
   * Accessors declared after the instance methods, continuing the same pattern: each returns one
   * provider field of the given component.
   */
  public static db2 b(zx component) {
    return component.Z1;
  }

  public static db2 c(zx component) {
    return component.Y1;
  }

  public static db2 e(zx component) {
    return component.W1;
  }

  public static db2 f(zx component) {
    return component.V1;
  }

  public static db2 g(zx component) {
    return component.g2;
  }

  public static db2 d(zx component) {
    return component.X1;
  }

  /**
   * Both arguments are passed through ab2.a before being used. The new cy receives this component
   * and the two arguments, with null as its last argument.
   */
  @Override
  public final lf0 a(w40 adModule, kf0 callbackModule) {
    ab2.a(adModule);
    ab2.a(callbackModule);
    return new cy(this, adModule, callbackModule, null);
  }

  /**
   * Returns Z0, which a() also reads twice, once for r11 and once as the last argument to k50.
   */
  public static db2 a(zx component) {
    return component.Z0;
  }

  // Overload with an extra marker argument that is not used.
  public zx(
      fx appModule,
      j50 requestModule,
      yk1 adRequestModule,
      s60 storageModule,
      ds0 sessionStore,
      tc0 executorModule,
      j70 configModule,
      gl1 contextModule,
      o31 timerSource,
      xj1 networkModule,
      th1 signalService,
      ug1 timerModule,
      ex marker) {
    this(appModule, requestModule, adRequestModule, storageModule, sessionStore, executorModule,
        configModule, contextModule, timerSource, networkModule, signalService, timerModule);
  }
}
