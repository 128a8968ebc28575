/*
 * Wires a graph of db2 providers for one component from a zx value, a w40 and a kf0. The
 * constructor builds the providers in dependency order, gathers many of them into sets through za2
 * builders, and feeds those sets into aggregate providers such as u, V, a0, r0 and T0. The
 * overriding accessors do one of three things: return get() from one stored provider, build a
 * fresh d31 or w21 from nine of them, or, in j(), assemble an e40 loader by hand and pass it with
 * further pieces to eg0.a. All accessors read fields the constructor fills, so none is usable
 * before construction ends.
 */
package f.e.b.c.e.a;

import android.content.Context;
import android.view.View;

import java.util.Set;

import org.json.JSONObject;

// Provider graph of this component; the accessors below hand out the wired instances.
public final class cy extends lf0 {
    /**
     * Read throughout the constructor and in j() through zx accessors such as zx.o(U0), and
     * through U0.o2 for the fx accessors.
     */
    public final zx U0;
    /**
     * Created at field initialization, before the constructor body runs, because i, f0 and n0 are
     * built from a, and s is built from b.
     */
    public final c60 a = new c60();
    public final gp0 b = new gp0();
    /**
     * Kept for j(), which derives its request, responses and label from it through a50.b, v40.b
     * and y40.b instead of through the providers x and g.
     */
    public final w40 c;
    /**
     * Kept for j(), which calls d.a(), bg0.a, zf0.a and tf0.a on it.
     */
    public final kf0 d;
    /**
     * e is read only by P0, and f_3 only by O0.
     */
    public final a60 e;
    public final v70 f_3;
    public db2<mj1> g;
    /**
     * Raw db2, unlike the other providers; it is only passed to o60.a and r60.a.
     */
    public db2 h;
    public db2<fe0<t80>> i;
    public db2<ya> j;
    public db2<JSONObject> k;
    public db2<lm2> l;
    public db2<f00> m;
    public db2<yz> n;
    public db2<h00> o;
    public db2<Set<fe0<t80>>> p;
    public db2<ut> q;
    public db2<ep0> r;
    public db2<fe0<t80>> s;
    public db2<Set<fe0<t80>>> t;
    public db2<x80> u;
    public db2<sa0> v;
    public db2<fe0<c80>> w;
    public db2<xj1> x;
    public db2<nj1> y;
    public db2<ik1> z;
    public db2<View> A;
    public db2<uz> B;
    public db2<fe0<c80>> C;
    public db2<cr0> D;
    public db2<fe0<u80>> E;
    public db2<fe0<u80>> F;
    public db2<fe0<ia0>> G;
    public db2<Set<fe0<ia0>>> H;
    public db2<da0> I;
    public db2<fe0<u80>> J;
    public db2<fe0<u80>> K;
    public db2<Set<fe0<u80>>> L;
    public db2<Set<fe0<u80>>> M;
    public db2<p80> N;
    public db2<x60> O;
    public db2<Set<fe0<c80>>> P;
    public db2<bk> Q;
    public db2<View> R;
    public db2<xg0> S;
    public db2<fe0<c80>> T;
    public db2<Set<fe0<c80>>> U;
    public db2<d90> V;
    public db2<fe0<wr2>> W;
    public db2<fe0<wr2>> X;
    public db2<fe0<wr2>> Y;
    public db2<Set<fe0<wr2>>> Z;
    public db2<x70> a0;
    public db2<ne0> b0;
    public db2<fe0<oe0>> c0;
    public db2<Set<fe0<oe0>>> d0;
    public db2<je0> e0;
    public db2<fe0<o90>> f0;
    public db2<fe0<o90>> g0;
    public db2<tg0> h0;
    public db2<fe0<o90>> i0;
    public db2<fe0<o90>> j0;
    public db2<Set<fe0<o90>>> k0;
    public db2<n90> l0;
    public db2<z40> m0;
    public db2<fe0<f.e.b.c.a.a0.a.o_2>> n0;
    public db2<Set<fe0<f.e.b.c.a.a0.a.o_2>>> o0;
    public db2<fe0<f.e.b.c.a.a0.a.o_2>> p0;
    public db2<Set<fe0<f.e.b.c.a.a0.a.o_2>>> q0;
    public db2<x90> r0;
    public db2<Set<fe0<f.e.b.c.a.s.a>>> s0;
    public db2<ye0> t0;
    public db2<fe0<dc0>> u0;
    public db2<Set<fe0<dc0>>> v0;
    public db2<Set<fe0<dc0>>> w0;
    public db2<wb0> x0;
    public db2<fe0<q80>> y0;
    public db2<fe0<q80>> z0;
    public db2<Set<fe0<q80>>> A0;
    public db2<Set<fe0<q80>>> B0;
    public db2<j80> C0;
    public db2<fe0<g80>> D0;
    public db2<Set<fe0<g80>>> E0;
    public db2<f80> F0;
    public db2<vg0> G0;
    public db2<Set<fe0<ae0>>> H0;
    public db2<Set<fe0<ae0>>> I0;
    public db2<zd0> J0;
    public db2<ig0> K0;
    public db2<Set<fe0<rm2>>> L0;
    public db2<Set<fe0<rm2>>> M0;
    public db2<ie0> N0;
    public db2<xj> O0;
    public db2<f.e.b.c.a.a0.b> P0;
    public db2<fe0<xb0>> Q0;
    public db2<Set<fe0<xb0>>> R0;
    public db2<sb0> S0;
    public db2<mo0> T0;

    /**
     * Each statement reads only fields assigned above it, so the order is required. A provider
     * moved above one it reads would receive null from that still-unassigned field.
     */
    public cy(zx module, w40 context, kf0 callbacks) {
        super();
        U0 = module;
        this.c = context;
        this.d = callbacks;
        e = new a60();
        f_3 = new v70();
        g = v40.a(context);
        h = ra2.a(d70.a(zx.o(U0), g, fx.k(U0.o2)));
        i = ra2.a(o60.a(a, h));
        j = ra2.a(m00.a(fx.l(U0.o2)));
        k = ra2.a(w00.a(g));
        l = ra2.a(o00.a(g, fx.L(U0.o2), k, ng0.a()));
        m = ra2.a(e00.a(zx.p(U0), l));
        n = ra2.a(l00.a(l, j, (db2) ym1.a()));
        o = ra2.a(i00.a(j, m, fx.T(U0.o2), n, fx.P(U0.o2)));
        p = ra2.a(q00.a(o, (db2) an1.a(), k));
        // Providers built from the kf0 (q, A, P, Q, R, T, i0, j0, p0, v0, A0, Q0) come straight
        // from their factories with no ra2.a around them. Several others, such as r, s, x and y,
        // are built the same way.
        q = gg0.a(callbacks);
        r = dp0.a(q);
        s = fp0.a(b, r);
        // Each za2.a call gets two counts that match the calls that follow, a(...) and then
        // b(...). Here i and s make the 2, and zx.r, zx.q and p make the 3. Going by the field
        // types, a adds single fe0 providers and b adds providers of whole sets. Every builder
        // below keeps its counts in step with its calls.
        bb2 setBuilderForT = za2.a(2, 3);
        setBuilderForT.b(zx.r(U0));
        setBuilderForT.b(zx.q(U0));
        setBuilderForT.a(i);
        setBuilderForT.b(p);
        setBuilderForT.a(s);
        // t feeds only u, which in turn backs a(), G0, T0 and the loader in j().
        t = setBuilderForT.a();
        u = ra2.a(a90.a(t));
        v = ra2.a(qb0.a());
        w = ra2.a(e60.a(v, fx.T(U0.o2)));
        x = a50.a(context);
        y = x40.a(context);
        z = ra2.a(kk1.a(fx.m(U0.o2), zx.s(U0), g, y));
        A = cg0.a(callbacks);
        // B takes eleven inputs and is shared by C, K, Y, g0 and z0. D below is likewise shared by
        // E, W, u0 and D0.
        B = ra2.a(zz.a(zx.p(U0), (db2) an1.a(), fx.a(U0.o2), x, g, zx.t(U0), z, A, fx.Q(U0.o2), zx.u(U0), fx.n(U0.o2)));
        C = x50.a(B, (db2) an1.a());
        D = ra2.a(br0.a(zx.p(U0), fx.e(U0.o2), fx.g(U0.o2), x, g, fx.m(U0.o2)));
        E = ra2.a(p60.a(D, (db2) an1.a()));
        F = ra2.a(j60.a(v, fx.T(U0.o2)));
        G = ra2.a(k60.a(v, fx.T(U0.o2)));
        bb2 setBuilderForH = za2.a(1, 1);
        setBuilderForH.b(zx.v(U0));
        setBuilderForH.a(G);
        H = setBuilderForH.a();
        I = ra2.a(fa0.a(H, g));
        J = b50.a(I, (db2) an1.a());
        K = z50.a(B, (db2) an1.a());
        L = ra2.a(k00.a(o, (db2) an1.a(), k));
        bb2 setBuilderForM = za2.a(6, 3);
        setBuilderForM.a(zx.z(U0));
        setBuilderForM.a(zx.y(U0));
        setBuilderForM.b(zx.x(U0));
        setBuilderForM.b(zx.w(U0));
        setBuilderForM.a(E);
        setBuilderForM.a(F);
        setBuilderForM.a(J);
        setBuilderForM.a(K);
        setBuilderForM.b(L);
        M = setBuilderForM.a();
        N = ra2.a(r80.a(M));
        // O is read by P, v0 and A0 here, and again by j() through O.get().
        O = ra2.a(c70.a(N, g, fx.a(U0.o2), (db2) an1.a()));
        P = xf0.a(callbacks, O);
        Q = wf0.a(callbacks, zx.p(U0), zx.A(U0));
        R = of0.a(callbacks);
        S = ra2.a(wg0.a(Q, zx.p(U0), fx.G(U0.o2), R, lg0.a()));
        T = yf0.a(callbacks, S, (db2) an1.a());
        bb2 setBuilderForU = za2.a(5, 3);
        setBuilderForU.a(zx.E(U0));
        setBuilderForU.b(zx.D(U0));
        setBuilderForU.b(zx.C(U0));
        setBuilderForU.a(zx.B(U0));
        setBuilderForU.a(w);
        setBuilderForU.a(C);
        setBuilderForU.b(P);
        setBuilderForU.a(T);
        U = setBuilderForU.a();
        V = ra2.a(i90.a(U));
        W = ra2.a(m60.a(D, (db2) an1.a()));
        X = ra2.a(f60.a(v, fx.T(U0.o2)));
        Y = u50.a(B, (db2) an1.a());
        bb2 setBuilderForZ = za2.a(5, 2);
        setBuilderForZ.a(zx.I(U0));
        setBuilderForZ.a(zx.H(U0));
        setBuilderForZ.b(zx.G(U0));
        setBuilderForZ.b(zx.F(U0));
        setBuilderForZ.a(W);
        setBuilderForZ.a(X);
        setBuilderForZ.a(Y);
        Z = setBuilderForZ.a();
        a0 = ra2.a(z70.a(Z));
        b0 = ra2.a(qe0.a(g, zx.s(U0)));
        c0 = v50.a(b0, (db2) an1.a());
        bb2 setBuilderForD0 = za2.a(1, 1);
        setBuilderForD0.b(zx.J(U0));
        setBuilderForD0.a(c0);
        d0 = setBuilderForD0.a();
        e0 = ra2.a(le0.a(d0));
        f0 = ra2.a(r60.a(a, h));
        g0 = y50.a(B, (db2) an1.a());
        h0 = ra2.a(sg0.a(zx.p(U0), q, g, fx.L(U0.o2), lg0.a()));
        i0 = sf0.a(callbacks, h0);
        j0 = qf0.a(callbacks, zx.o(U0), fx.L(U0.o2), g, zx.A(U0));
        // Largest set: eight single providers (zx.f, zx.e, zx.d, zx.K, f0, g0, i0, j0) and three
        // set providers (zx.c, zx.b, zx.L), which l0 wraps.
        bb2 setBuilderForK0 = za2.a(8, 3);
        setBuilderForK0.a(zx.f(U0));
        setBuilderForK0.a(zx.e(U0));
        setBuilderForK0.a(zx.d(U0));
        setBuilderForK0.b(zx.c(U0));
        setBuilderForK0.b(zx.b(U0));
        setBuilderForK0.b(zx.L(U0));
        setBuilderForK0.a(zx.K(U0));
        setBuilderForK0.a(f0);
        setBuilderForK0.a(g0);
        setBuilderForK0.a(i0);
        setBuilderForK0.a(j0);
        k0 = setBuilderForK0.a();
        l0 = ra2.a(p90.a(k0));
        m0 = ra2.a(c50.a(V));
        n0 = l60.a(a, m0);
        o0 = ra2.a(s00.a(o, (db2) an1.a(), k));
        p0 = vf0.a(callbacks, h0);
        bb2 setBuilderForQ0 = za2.a(2, 2);
        setBuilderForQ0.b(zx.g(U0));
        setBuilderForQ0.a(n0);
        setBuilderForQ0.b(o0);
        setBuilderForQ0.a(p0);
        q0 = setBuilderForQ0.a();
        r0 = ra2.a(ea0.a(q0));
        // Counts may be zero: s0 holds only the set from zx.h(U0), and E0 further down holds only
        // D0 with no set part.
        bb2 setBuilderForS0 = za2.a(0, 1);
        setBuilderForS0.b(zx.h(U0));
        s0 = setBuilderForS0.a();
        t0 = ra2.a(ff0.a(s0));
        u0 = ra2.a(n60.a(D, (db2) an1.a()));
        v0 = rf0.a(callbacks, O);
        bb2 setBuilderForW0 = za2.a(1, 1);
        setBuilderForW0.a(u0);
        setBuilderForW0.b(v0);
        w0 = setBuilderForW0.a();
        x0 = ra2.a(ec0.a(w0));
        y0 = ra2.a(g60.a(v, fx.T(U0.o2)));
        z0 = w50.a(B, (db2) an1.a());
        A0 = pf0.a(callbacks, O);
        bb2 setBuilderForB0 = za2.a(2, 2);
        setBuilderForB0.b(zx.i(U0));
        setBuilderForB0.a(y0);
        setBuilderForB0.a(z0);
        setBuilderForB0.b(A0);
        B0 = setBuilderForB0.a();
        C0 = o80.a(B0);
        D0 = ra2.a(h60.a(D, (db2) an1.a()));
        bb2 setBuilderForE0 = za2.a(1, 0);
        setBuilderForE0.a(D0);
        E0 = setBuilderForE0.a();
        F0 = ra2.a(n80.a(C0, E0, (db2) an1.a()));
        // Second chain from u: G0, then H0, I0 and J0, which K0 joins with r0 to back i().
        G0 = ra2.a(ug0.a(u));
        H0 = ag0.a(G0);
        bb2 setBuilderForI0 = za2.a(0, 1);
        setBuilderForI0.b(H0);
        I0 = setBuilderForI0.a();
        J0 = ra2.a(ge0.a(I0));
        K0 = ra2.a(hg0.a(r0, J0));
        L0 = ra2.a(p00.a(o, (db2) an1.a(), k));
        bb2 setBuilderForM0 = za2.a(0, 2);
        setBuilderForM0.b(zx.j(U0));
        setBuilderForM0.b(L0);
        M0 = setBuilderForM0.a();
        N0 = ra2.a(ke0.a(zx.o(U0), M0, g));
        O0 = ra2.a(y70.a(f_3, zx.o(U0), fx.L(U0.o2), g, fx.o(U0.o2)));
        P0 = ra2.a(d60.a(e, zx.o(U0), O0));
        Q0 = dg0.a(callbacks, fx.T(U0.o2));
        bb2 setBuilderForR0 = za2.a(1, 1);
        setBuilderForR0.b(zx.k(U0));
        setBuilderForR0.a(Q0);
        R0 = setBuilderForR0.a();
        S0 = ra2.a(ub0.a(R0));
        // Built last because it reads thirteen providers, among them a0, V, r0, N0, o, P0, u, O0
        // and S0, all assigned above.
        T0 = ra2.a(ap0.a(a0, V, zx.l(U0), r0, zx.m(U0), fx.T(U0.o2), N0, o, P0, u, O0, fx.Q(U0.o2), S0));
    }

    @Override
    public final x80 a() {
        return u.get();
    }

    @Override
    public final d90 b() {
        return V.get();
    }

    @Override
    public final x70 c() {
        return a0.get();
    }

    @Override
    public final p80 d() {
        return N.get();
    }

    @Override
    public final je0 e() {
        return e0.get();
    }

    @Override
    public final d31 f() {
        // Builds a new d31 on every call, reading the nine providers at call time; g() passes the
        // same list in the same order to w21.
        return new d31(a0.get(), N.get(), V.get(), l0.get(), (gc0) zx.m(U0).get(), r0.get(), t0.get(), x0.get(),
                F0.get());
    }

    @Override
    public final w21 g() {
        return new w21(a0.get(), N.get(), V.get(), l0.get(), (gc0) zx.m(U0).get(), r0.get(), t0.get(), x0.get(),
                F0.get());
    }

    @Override
    public final mo0 h() {
        return T0.get();
    }

    @Override
    public final ig0 i() {
        return K0.get();
    }

    @Override
    public final jf0 j() {
        // Rebuilds the loader's parts directly from c rather than from stored providers. v40.b(c)
        // is called twice, once for the loader's response and once for the s70 listener. That
        // listener also takes y40.b(c) as its label and the zx.a(U0) value as a cy0, the same s70
        // shape that cy0.b() builds.
        xj1 request = a50.b(c);
        mj1 response = v40.b(c);
        x80 listeners = u.get();
        n90 secondaryListeners = l0.get();
        hh1 configuration = zx.n(U0).l();
        mj1 listenerResponse = v40.b(c);
        String label = y40.b(c);
        cy0 responseCache = (cy0) zx.a(U0).get();
        s70 listener = new s70(listenerResponse, label, responseCache);
        sa0 adapter = v.get();
        e40 loader = new e40(request, response, listeners, secondaryListeners, configuration, listener, adapter);
        Context context = (Context) zx.o(U0).get();
        ut callback = d.a();
        // hs1.g(2) is followed by exactly two entries, bg0 over O's value and zf0 over S's value,
        // before the result is wrapped in an rd0.
        ks1 builder = hs1.g(2);
        builder.a(bg0.a(d, O.get()));
        builder.a(zf0.a(d, S.get()));
        hs1 components = builder.a();
        return eg0.a(loader, context, callback, new rd0(components), tf0.a(d), m0.get(), (hp1) fx.s(U0.o2).get(), F0.get());
    }

    @Override
    public final x90 k() {
        return r0.get();
    }

    /**
     * The ex argument is never read; this overload only forwards to the three-argument
     * constructor.
     */
    public cy(zx module, w40 context, kf0 callbacks, ex marker) {
        this(module, context, callbacks);
    }
}
