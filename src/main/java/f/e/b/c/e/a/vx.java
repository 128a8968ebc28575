/*
 * Wires a graph of providers for one scope. The constructor builds every db2 field from the wx
 * module (and its y2 holder), the w40 d and the i20 c. Each field is built from fields assigned
 * above it. Many single providers are gathered into za2 sets that feed one aggregate, such as t
 * into u or V into W. The public methods then read finished values from those providers or
 * assemble objects from several of them. Because each assignment reads earlier fields, reordering
 * the constructor can hand an unassigned null field to a factory.
 */
package f.e.b.c.e.a;

import android.content.Context;
import android.view.View;

import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public final class vx extends e20 {
    /**
     * Created inline so that o60, r60 and l60 all receive this same c60 instance, and fp0 receives
     * the single gp0 in b.
     */
    public final c60 a = new c60();
    public final gp0 b = new gp0();
    /**
     * Kept so that f, g, i and l can reach module providers long after the constructor has
     * finished.
     */
    public final wx Y0;
    public final i20 c;
    public final w40 d;
    public final a60 e;
    public final v70 f_3;
    /**
     * Read by most of the factories below, so it is assigned first among the providers.
     */
    public db2<mj1> g;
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
    public db2<Set<fe0<c80>>> D;
    public db2<d90> E;
    public db2<cr0> F;
    public db2<fe0<wr2>> G;
    public db2<fe0<wr2>> H;
    public db2<fe0<wr2>> I;
    public db2<Set<fe0<wr2>>> J;
    public db2<x70> K;
    public db2<u30> L;
    public db2<fe0<u80>> M;
    public db2<fe0<u80>> N;
    public db2<fe0<u80>> O;
    public db2<fe0<ia0>> P;
    public db2<Set<fe0<ia0>>> Q;
    public db2<da0> R;
    public db2<fe0<u80>> S;
    public db2<fe0<u80>> T;
    public db2<Set<fe0<u80>>> U;
    public db2<Set<fe0<u80>>> V;
    public db2<p80> W;
    public db2<ne0> X;
    public db2<fe0<oe0>> Y;
    public db2<Set<fe0<oe0>>> Z;
    public db2<je0> a0;
    public db2<fe0<y90>> b0;
    public db2<fe0<y90>> c0;
    public db2<Set<fe0<y90>>> d0;
    public db2<s90> e0;
    public db2<w30> f0;
    public db2<fe0<o90>> g0;
    public db2<z40> h0;
    public db2<fe0<f.e.b.c.a.a0.a.o_2>> i0;
    public db2<Set<fe0<f.e.b.c.a.a0.a.o_2>>> j0;
    public db2<x90> k0;
    public db2<Set<fe0<f.e.b.c.a.s.a>>> l0;
    public db2<ye0> m0;
    public db2<fe0<dc0>> n0;
    public db2<Set<fe0<dc0>>> o0;
    public db2<wb0> p0;
    public db2<fe0<q80>> q0;
    public db2<fe0<q80>> r0;
    public db2<Set<fe0<q80>>> s0;
    public db2<j80> t0;
    public db2<fe0<g80>> u0;
    public db2<Set<fe0<g80>>> v0;
    public db2<f80> w0;
    public db2<Set<fe0<o90>>> x0;
    public db2<fe0<o90>> y0;
    public db2<fe0<o90>> z0;
    public db2<fe0<o90>> A0;
    public db2<Set<fe0<o90>>> B0;
    public db2<n90> C0;
    public db2<String> D0;
    public db2<s70> E0;
    public db2<e40> F0;
    public db2<lj1> G0;
    public db2<c40> H0;
    public db2<h41> I0;
    public db2 J0;
    public db2<f20> K0;
    public db2<Set<fe0<rm2>>> L0;
    public db2<bk> M0;
    public db2<a40> N0;
    public db2<fe0<rm2>> O0;
    public db2<Set<fe0<rm2>>> P0;
    public db2<Set<fe0<rm2>>> Q0;
    public db2<ie0> R0;
    public db2<xj> S0;
    public db2<f.e.b.c.a.a0.b> T0;
    public db2<fe0<xb0>> U0;
    public db2<Set<fe0<xb0>>> V0;
    public db2<sb0> W0;
    public db2<mo0> X0;

    public vx(wx wxModule, w40 d, i20 c) {
        this.Y0 = wxModule;
        this.c = c;
        this.d = d;

        // Built eagerly because only S0 and T0 use them, near the end of the constructor.
        this.e = new a60();
        this.f_3 = new v70();

        this.g = v40.a(d);

        // h backs both i and g0, and both wrap it with the same c60 a.
        this.h = ra2.a(d70.a(wx.a(wxModule), this.g, fx.k(wxModule.y2)));
        this.i = ra2.a(o60.a(this.a, this.h));

        this.j = ra2.a(m00.a(fx.l(wxModule.y2)));
        this.k = ra2.a(w00.a(this.g));
        this.l = ra2.a(o00.a(this.g, fx.L(wxModule.y2), this.k, i30.a()));
        this.m = ra2.a(e00.a(wx.D(wxModule), this.l));
        this.n = ra2.a(l00.a(this.l, this.j, (db2) ym1.a()));
        this.o = ra2.a(i00.a(this.j, this.m, fx.T(wxModule.y2), this.n, fx.P(wxModule.y2)));
        this.p = ra2.a(q00.a(this.o, (db2) an1.a(), this.k));

        // q is built directly from c and is shared by r, L and J0, so all three see the same z20.
        this.q = new z20(c);

        this.r = dp0.a(this.q);
        this.s = fp0.a(this.b, this.r);

        // In every za2 builder here, the first count equals the number of a calls, which add
        // single fe0 providers. The second count equals the number of b calls, which add Set
        // providers. Here the a calls are i and s, and the b calls are F, E and p, giving (2, 3).
        // Adding a contribution means raising the matching count.
        this.t = za2.a(2, 3).b(wx.F(wxModule)).b(wx.E(wxModule)).a(this.i).b(this.p).a(this.s).a();

        this.u = ra2.a(a90.a(this.t));

        this.v = ra2.a(qb0.a());
        this.w = ra2.a(e60.a(this.v, fx.T(wxModule.y2)));

        this.x = a50.a(d);
        this.y = x40.a(d);

        this.z = ra2.a(kk1.a(fx.m(wxModule.y2), wx.G(wxModule), this.g, this.y));

        this.A = new m20(c);

        // B takes eleven inputs and is the common source for C, I, T, r0, A0 and the y50 entry in
        // l().
        this.B = ra2.a(zz.a(wx.D(wxModule), (db2) an1.a(),
                fx.a(wxModule.y2), this.x,
                this.g, wx.H(wxModule),
                this.z, this.A,
                fx.Q(wxModule.y2), wx.I(wxModule),
                fx.n(wxModule.y2)));
        this.C = x50.a(this.B, (db2) an1.a());
        this.D = za2.a(3, 2).a(wx.L(wxModule)).b(wx.K(wxModule)).b(wx.J(wxModule)).a(this.w).a(this.C).a();
        this.E = ra2.a(i90.a(this.D));

        this.F = ra2.a(br0.a(wx.D(wxModule), fx.e(wxModule.y2), fx.g(wxModule.y2),
                this.x, this.g, fx.m(wxModule.y2)));

        this.G = ra2.a(m60.a(this.F, (db2) an1.a()));
        this.H = ra2.a(f60.a(this.v, fx.T(wxModule.y2)));
        this.I = u50.a(this.B, (db2) an1.a());

        // Five single providers (P, O, G, H, I) and two sets (N, M) give the (5, 2) counts.
        this.J = za2.a(5, 2).a(wx.P(wxModule)).a(wx.O(wxModule)).b(wx.N(wxModule)).b(wx.M(wxModule)).a(this.G).a(this.H).a(this.I).a();
        this.K = ra2.a(z70.a(this.J));

        this.L = ra2.a(new x30(wx.D(wxModule), this.q, this.g, fx.L(wxModule.y2)));
        this.M = new t20(c, this.L);
        this.N = ra2.a(p60.a(this.F, (db2) an1.a()));
        this.O = ra2.a(j60.a(this.v, fx.T(wxModule.y2)));
        this.P = ra2.a(k60.a(this.v, fx.T(wxModule.y2)));
        this.Q = za2.a(1, 1).b(wx.Q(wxModule)).a(this.P).a();
        this.R = ra2.a(fa0.a(this.Q, this.g));
        this.S = b50.a(this.R, (db2) an1.a());
        this.T = z50.a(this.B, (db2) an1.a());
        this.U = ra2.a(k00.a(this.o, (db2) an1.a(), this.k));
        // Seven single contributions and three sets (S, R and U) give (7, 3); W reads the merged
        // set.
        this.V = za2.a(7, 3).a(wx.c(wxModule)).a(wx.b(wxModule)).b(wx.S(wxModule)).b(wx.R(wxModule)).a(this.M).a(this.N).a(this.O).a(this.S).a(this.T).b(this.U).a();
        this.W = ra2.a(r80.a(this.V));

        this.X = ra2.a(qe0.a(this.g, wx.G(wxModule)));
        this.Y = v50.a(this.X, (db2) an1.a());
        this.Z = za2.a(1, 1).b(wx.d(wxModule)).a(this.Y).a();
        this.a0 = ra2.a(le0.a(this.Z));

        this.b0 = ra2.a(i60.a(this.v, fx.T(wxModule.y2)));
        this.c0 = e50.a(this.R, (db2) an1.a());
        this.d0 = za2.a(2, 1).b(wx.e(wxModule)).a(this.b0).a(this.c0).a();
        this.e0 = ra2.a(u90.a(this.d0));

        this.f0 = ra2.a(z30.a(this.g, this.W, this.e0));
        this.g0 = ra2.a(r60.a(this.a, this.h));

        this.h0 = ra2.a(c50.a(this.E));
        this.i0 = l60.a(this.a, this.h0);

        this.j0 = za2.a(1, 1).b(wx.f(wxModule)).a(this.i0).a();
        this.k0 = ra2.a(ea0.a(this.j0));

        this.l0 = za2.a(0, 1).b(wx.g(wxModule)).a();

        this.m0 = ra2.a(ff0.a(this.l0));

        this.n0 = ra2.a(n60.a(this.F, (db2) an1.a()));
        this.o0 = za2.a(1, 0).a(this.n0).a();
        this.p0 = ra2.a(ec0.a(this.o0));

        this.q0 = ra2.a(g60.a(this.v, fx.T(wxModule.y2)));
        this.r0 = w50.a(this.B, (db2) an1.a());
        this.s0 = za2.a(2, 1).b(wx.h(wxModule)).a(this.q0).a(this.r0).a();
        this.t0 = o80.a(this.s0);

        this.u0 = ra2.a(h60.a(this.F, (db2) an1.a()));
        this.v0 = za2.a(1, 0).a(this.u0).a();
        this.w0 = ra2.a(n80.a(this.t0, this.v0, (db2) an1.a()));

        // x0 and y0 reuse f0 and L from above, so the same f0 and L reach both this set and the L0
        // set below.
        this.x0 = new u20(c, this.f0);
        this.y0 = new w20(c, this.L);
        this.z0 = new r20(c, wx.a(wxModule), fx.L(wxModule.y2), this.g, wx.i(wxModule));
        this.A0 = y50.a(this.B, (db2) an1.a());

        // B0 joins eight single providers with four sets. C0 wraps it for c. l() rebuilds a
        // collection from the same sources, in the same order, but resolves each value at call
        // time.
        this.B0 = za2.a(8, 4).a(wx.A(wxModule)).a(wx.z(wxModule)).a(wx.y(wxModule)).b(wx.l(wxModule)).b(wx.k(wxModule)).b(wx.j(wxModule)).a(wx.v(wxModule)).b(this.x0).a(this.y0).a(this.z0).a(this.g0).a(this.A0).a();
        this.C0 = new n20(c, this.B0);

        this.D0 = y40.a(d);

        // E0 and F0 group values that i() later builds by hand with the same argument order.
        this.E0 = w70.a(this.g, this.D0, wx.B(wxModule));
        this.F0 = b60.a(this.x, this.g,
                this.u, this.C0,
                wx.m(wxModule), this.E0, this.v);

        this.G0 = new q20(c);

        this.H0 = new o20(c);

        // I0 starts as an empty sa2 because J0 needs it, while its real source k41 needs K0, and
        // K0 needs J0. The sa2.a call after K0 closes that loop. It cannot move above K0.
        this.I0 = new sa2<>();
        this.J0 = new j20(this.F0, wx.a(wxModule), this.G0,
                this.A, this.q, this.H0,
                wx.n(wxModule), this.a0, this.I0,
                fx.T(wxModule.y2));

        this.K0 = new s20(c, this.J0);
        // This call must follow K0's assignment, since k41 receives K0 as its last argument.
        sa2.a(this.I0, new k41(wx.a(wxModule), wx.o(wxModule), wx.i(wxModule), this.K0));

        this.L0 = new v20(c, this.f0);
        this.M0 = new y20(c, wx.D(wxModule), wx.i(wxModule));
        this.N0 = ra2.a(new d40(this.M0));
        this.O0 = new x20(c, this.N0, (db2) an1.a());
        // P0 uses the same o and k inputs as p and U, so all three sets derive from one h00
        // provider.
        this.P0 = ra2.a(p00.a(this.o, (db2) an1.a(), this.k));

        this.Q0 = za2.a(1, 3).b(wx.p(wxModule)).b(this.L0).a(this.O0).b(this.P0).a();

        this.R0 = ra2.a(ke0.a(wx.a(wxModule), this.Q0, this.g));

        this.S0 = ra2.a(y70.a(this.f_3, wx.a(wxModule),
                fx.L(wxModule.y2), this.g,
                fx.o(wxModule.y2)));

        this.T0 = ra2.a(d60.a(this.e, wx.a(wxModule), this.S0));

        this.U0 = new a30(c, wx.q(wxModule));

        this.V0 = za2.a(1, 1).b(wx.r(wxModule)).a(this.U0).a();
        this.W0 = ra2.a(ub0.a(this.V0));

        // X0 draws on thirteen earlier providers, including K, E, R0, T0 and W0, so it has to be
        // assigned last.
        this.X0 = ra2.a(ap0.a(this.K, this.E, wx.s(wxModule), this.k0, wx.t(wxModule), fx.T(wxModule.y2), this.R0, this.o, this.T0, this.u, this.S0, fx.Q(wxModule.y2), this.W0));
    }

    @Override
    public final x80 a() {
        // The accessors a through e, h and j each return the current value of one provider and
        // build nothing themselves.
        return this.u.get();
    }

    @Override
    public final d90 b() {
        return this.E.get();
    }

    @Override
    public final x70 c() {
        return this.K.get();
    }

    @Override
    public final p80 d() {
        return this.W.get();
    }

    @Override
    public final je0 e() {
        return this.a0.get();
    }

    @Override
    public final d31 f() {
        // f and g pass identical arguments in the same order. Each call runs l() again, so each
        // result gets a freshly assembled n90.
        return new d31(this.K.get(), this.W.get(), this.E.get(), this.l(), (gc0)wx.t(this.Y0).get(), this.k0.get(), this.m0.get(), this.p0.get(), this.w0.get());
    }

    @Override
    public final w21 g() {
        return new w21(this.K.get(), this.W.get(), this.E.get(), this.l(), (gc0)wx.t(this.Y0).get(), this.k0.get(), this.m0.get(), this.p0.get(), this.w0.get());
    }

    @Override
    public final mo0 h() {
        return this.X0.get();
    }

    @Override
    public final f20 i() {
        // Builds f20 through the static factories that F0, J0 and K0 wrap, in the same argument
        // order, but resolves every value now. l() takes the place of C0, s70 is rebuilt from v40,
        // y40 and wx.B, and I0 is passed through ra2.b.
        return s20.a(this.c, j20.a(new e40(a50.b(this.d), v40.b(this.d), this.u.get(), this.l(), wx.w(this.Y0).l(), new s70(v40.b(this.d), y40.b(this.d), (cy0)wx.B(this.Y0).get()), this.v.get()), (Context)wx.a(this.Y0).get(), q20.a(this.c), m20.a(this.c), this.c.a(), o20.a(this.c), ch0.b(wx.C(this.Y0)), this.a0.get(), ra2.b(this.I0), (Executor)fx.T(this.Y0.y2).get()));
    }

    @Override
    public final ie0 j() {
        return this.R0.get();
    }

    @Override
    public final g31 k() {
        // Pulls five current values, including o, the same h00 provider that feeds the p, U and P0
        // sets.
        return j31.a(this.K.get(), this.W.get(), this.a0.get(), this.R0.get(), this.o.get());
    }

    public final n90 l() {
        i20 module = this.c;
        // The 12 given to hs1.g equals the number of a calls appended below, counting the final
        // y50 entry.
        ks1 builder = hs1.g(12);

        ((ks1)((ks1)((ks1)((ks1)((ks1)((ks1)((ks1)((ks1)((ks1)((ks1)builder.a((fe0)wx.A(this.Y0).get()))
                        .a((fe0)wx.z(this.Y0).get()))
                        .a((fe0)wx.y(this.Y0).get()))
                        .a(wx.x(this.Y0)))
                        .a(id0.b(wx.w(this.Y0))))
                        .a(zc0.b(wx.w(this.Y0))))
                        .a((fe0)wx.v(this.Y0).get()))
                        .a(u20.a(this.c, this.f0.get())))
                        .a(w20.a(this.c, this.L.get())))
                        .a(r20.a(this.c, (Context)wx.a(this.Y0).get(), vw.a(fx.w(this.Y0.y2)), v40.b(this.d), q70.b(wx.u(this.Y0)))))
                        .a((fe0)this.g0.get());

        // The twelfth entry, y50 over B, is added here, and n20.a wraps the result with c, as C0
        // wraps B0 in the constructor.
        return n20.a(module, ((ks1)builder.a(y50.a(this.B.get(), an1.b()))).a());
    }

    /**
     * The ex argument is ignored; construction is the same as the three-argument form.
     */
    public vx(wx wxModule, w40 d, i20 c, ex ignored) {
        this(wxModule, d, c);
    }
}
