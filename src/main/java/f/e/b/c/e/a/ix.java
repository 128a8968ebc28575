/*
 * Builds a fixed graph of db2 values inside one constructor, using the D0 component, three module
 * arguments and fields set earlier, then returns the built objects through the qi0 accessors a()
 * to h(). Every statement reads only fields assigned above it, and twelve za2 builders gather
 * contributions into the Set-typed fields. The closing sa2.a call completes a loop: w0 is handed
 * to x0 through B0 before it is linked to its own source. Several values serve more than one
 * accessor; v, G and p, for instance, appear in c(), d() and b() and also in both f() and g().
 */
package f.e.b.c.e.a;

import android.view.View;

import java.util.Set;

public final class ix extends qi0
{
  /**
   * Component given to the constructor; many inputs come from it through gx static calls, or from
   * its u2 field through fx static calls, instead of being built here.
   */
  public final gx D0;

  /**
   * The field initialiser creates this before the constructor body runs, so d and L can use it; Q
   * also takes it.
   */
  public final c60 a = new c60();

  // mj1
  public db2<mj1> b;

  /**
   * Combined with a to make both d and L, so it has to be assigned before either of them.
   */
  public db2 c;

  public db2<fe0<t80>> d;

  /**
   * Set built from gx.r, gx.q and d; f_3, which a() returns, is made from it.
   */
  public db2<Set<fe0<t80>>> e;

  // x80
  public db2<x80> f_3;

  // sa0
  public db2<sa0> g;

  // c80
  public db2<fe0<c80>> h;

  // xj1
  public db2<xj1> i;

  // nj1
  public db2<nj1> j;

  // ik1
  public db2<ik1> k;

  public db2<View> l;

  // uz
  public db2<uz> m;

  // c80
  public db2<fe0<c80>> n;

  /**
   * Set from gx.x, gx.w, gx.v, h and n; p is built from it, and P is built from p.
   */
  public db2<Set<fe0<c80>>> o;

  // d90
  public db2<d90> p;

  // cr0
  public db2<cr0> q;

  // wr2
  public db2<fe0<wr2>> r;

  // fe0<wr2>
  public db2<fe0<wr2>> s;

  // fe0<wr2>
  public db2<fe0<wr2>> t;

  /**
   * Set from four gx values plus r, s and t; v is built from it, and c() returns v, which is also
   * the first input to d31 and w21.
   */
  public db2<Set<fe0<wr2>>> u;

  // x70
  public db2<x70> v;

  // u80
  public db2<fe0<u80>> w;

  // u80
  public db2<fe0<u80>> x;

  // fe0<ia0>
  public db2<fe0<ia0>> y;

  /**
   * Read twice: A is built from it, and it is the last input to li0 in the closing sa2.a call.
   */
  public db2<p41> z;

  public db2<fe0<ia0>> A;

  // Set<fe0<ia0>>
  public db2<Set<fe0<ia0>>> B;

  // da0
  public db2<da0> C;

  // u80
  public db2<fe0<u80>> D;

  // u80
  public db2<fe0<u80>> E;

  // Set<fe0<u80>>
  public db2<Set<fe0<u80>>> F;

  // p80
  public db2<p80> G;

  // ne0
  public db2<ne0> H;

  // oe0
  public db2<fe0<oe0>> I;

  // Set<fe0<oe0>>
  public db2<Set<fe0<oe0>>> J;

  // je0
  public db2<je0> K;
  
  // o90
  public db2<fe0<o90>> L;
  
  // o90
  public db2<fe0<o90>> M;
  
  // Set<o90>
  public db2<Set<fe0<o90>>> N;
  
  // n90
  public db2<n90> O;

  public db2<z40> P;
  
  // o_2
  public db2<fe0<f.e.b.c.a.a0.a.o_2>> Q;
  
  // Set<o_2>
  public db2<Set<fe0<f.e.b.c.a.a0.a.o_2>>> R;
  
  // x90
  public db2<x90> S;
  
  /**
   * Taken from bjModule and shared by U, t0, v0, x0 to B0 and the final li0.
   */
  public db2<pi0> T;
  
  public db2<tn0> U;
  
  // fe0<a>
  public db2<fe0<f.e.b.c.a.s.a>> V;
  
  // Set<fe0<a>>
  public db2<Set<fe0<f.e.b.c.a.s.a>>> W;

  // ye0
  public db2<ye0> X;
  
  public db2<fe0<dc0>> Y;
  
  public db2<Set<fe0<dc0>>> Z;

  // wb0
  public db2<wb0> a0;
  
  // q80
  public db2<fe0<q80>> b0;
  
  // q80
  public db2<fe0<q80>> c0;
  
  public db2<Set<fe0<q80>>> d0;

  // j80
  public db2<j80> e0;
  
  // g80
  public db2<fe0<g80>> f0;
  
  public db2<Set<fe0<g80>>> g0;
  
  // f80
  public db2<f80> h0;
  
  /**
   * Taken from listenerModule; j0, x0, y0 and z0 all read it.
   */
  public db2<String> i0;
  
  public db2<s70> j0;
  
  public db2<e40> k0;
  
  public db2<dc> l0;
  
  public db2<ec> m0;
  
  public db2<jc> n0;
  
  public db2<rk0> o0;
  
  public db2<xi0> p0;
  
  public db2<ti0> q0;
  
  public db2<zj0> r0;
  
  public db2<hk0> s0;
  
  public db2<bi0> t0;
  
  public db2<ki0> u0;
  
  public db2<rj0> v0;
  
  /**
   * Made with new sa2 and passed to x0, y0, z0, A0 and B0 before the last constructor statement
   * links it to the li0 value; h() returns w0.get().
   */
  public db2<di0> w0;
  
  public db2<tm0> x0;
  
  public db2<rm0> y0;
  
  public db2<an0> z0;
  
  public db2<mm0> A0;
  
  public db2<vm0> B0;
  
  public db2<bk> C0;
  
  /**
   * Assigns the fields in dependency order. Java fields start as null, so moving a statement above
   * the assignment of a field it reads would pass null into that factory call instead of the
   * intended input.
   */
  public ix(
    gx component,
    w40 listenerModule,
    bj0 bjModule,
    tk0 tkModule)
  {
    this.D0 = component;
    
    // mj1
    this.b = v40.a(listenerModule);
    
    this.c =
      ra2.a(d70.a(gx.p(this.D0), this.b, fx.k(this.D0.u2)));
    this.d =
      ra2.a(o60.a(this.a, this.c));
    
    // The two za2.a numbers match the calls that follow: one a call (d) and two b calls (gx.r,
    // gx.q). All twelve builders in this constructor keep that match, so adding or removing a
    // contribution goes with changing the matching count.
    bb2 listenerSetBuilder = za2.a(1, 2);
    listenerSetBuilder.b(gx.r(this.D0));
    listenerSetBuilder.b(gx.q(this.D0));
    listenerSetBuilder.a(this.d);
    // The no-argument a() finishes the builder, and its result is stored in e.
    this.e = listenerSetBuilder.a();
    // x80
    this.f_3 =
      ra2.a(a90.a(this.e));
    // sa0
    this.g =
      ra2.a(qb0.a());
    // c80
    this.h =
      ra2.a(e60.a(this.g, fx.T(this.D0.u2)));
    
    // xj1
    this.i =
      a50.a(listenerModule);
    // nj1
    this.j =
      x40.a(listenerModule);
    // ik1
    this.k =
      ra2.a(kk1.a(fx.m(this.D0.u2), gx.s(this.D0), this.b, this.j));
    
    // View from bjModule, passed to m together with ten other inputs.
    this.l =
      ej0.a(bjModule);
    
    // uz
    this.m =
      ra2.a(zz.a(gx.a(this.D0), (db2) an1.a(), fx.a(this.D0.u2), this.i, this.b, gx.t(this.D0), this.k, this.l, fx.Q(this.D0.u2), gx.u(this.D0), fx.n(this.D0.u2)));
    // c80
    this.n =
      x50.a(this.m, (db2) an1.a());
    
    // Set<c80>
    bb2 signalSetBuilder = za2.a(3, 2);
    // Three a calls (gx.x, h, n) and two b calls (gx.w, gx.v), as za2.a(3, 2) states.
    signalSetBuilder.a(gx.x(this.D0));
    signalSetBuilder.b(gx.w(this.D0));
    signalSetBuilder.b(gx.v(this.D0));
    signalSetBuilder.a(this.h);
    signalSetBuilder.a(this.n);
    this.o = signalSetBuilder.a();
    // d90
    this.p =
      ra2.a(i90.a(this.o));
    // cr0
    this.q =
      ra2.a(br0.a(gx.a(this.D0), fx.e(this.D0.u2), fx.g(this.D0.u2), this.i, this.b, fx.m(this.D0.u2)));
    // wr2
    this.r =
      ra2.a(m60.a(this.q, (db2) an1.a()));
    // wr2
    this.s =
      ra2.a(f60.a(this.g, fx.T(this.D0.u2)));
    // wr2
    this.t =
      u50.a(this.m, (db2) an1.a());
    // Set<wr2>
    bb2 pixelSetBuilder = za2.a(5, 2);
    // Five a calls and two b calls, matching za2.a(5, 2); r, s and t were built just above and are
    // read only by this set.
    pixelSetBuilder.a(gx.B(this.D0));
    pixelSetBuilder.a(gx.A(this.D0));
    pixelSetBuilder.b(gx.z(this.D0));
    pixelSetBuilder.b(gx.y(this.D0));
    pixelSetBuilder.a(this.r);
    pixelSetBuilder.a(this.s);
    pixelSetBuilder.a(this.t);
    this.u = pixelSetBuilder.a();
    // x70
    this.v =
      ra2.a(z70.a(this.u));
    
    // u80
    this.w =
      ra2.a(p60.a(this.q, (db2) an1.a()));
    // u80
    this.x =
      ra2.a(j60.a(this.g, fx.T(this.D0.u2)));
    // x goes into F, but y goes into B through the builder below.
    this.y =
      ra2.a(k60.a(this.g, fx.T(this.D0.u2)));
    this.z =
      ra2.a(aj0.a());
    this.A =
      cj0.a(this.z, (db2) an1.a());
    // Two a calls (y, A) and one b call (gx.C); B feeds C, and C yields D for the F set.
    bb2 viewerSetBuilder = za2.a(2, 1);
    viewerSetBuilder.b(gx.C(this.D0));
    viewerSetBuilder.a(this.y);
    viewerSetBuilder.a(this.A);
    this.B = viewerSetBuilder.a();
    // da0
    this.C =
      ra2.a(fa0.a(this.B, this.b));
    // u80
    this.D =
      b50.a(this.C, (db2) an1.a());
    // u80
    this.E =
      z50.a(this.m, (db2) an1.a());
    // Set<u80>
    bb2 presenterSetBuilder = za2.a(6, 2);
    // Six a calls (gx.G, gx.F, w, x, D, E) and two b calls (gx.E, gx.D); G is built from F, and
    // d() returns G.
    presenterSetBuilder.a(gx.G(this.D0));
    presenterSetBuilder.a(gx.F(this.D0));
    presenterSetBuilder.b(gx.E(this.D0));
    presenterSetBuilder.b(gx.D(this.D0));
    presenterSetBuilder.a(this.w);
    presenterSetBuilder.a(this.x);
    presenterSetBuilder.a(this.D);
    presenterSetBuilder.a(this.E);
    this.F = presenterSetBuilder.a();
    // p80
    this.G =
      ra2.a(r80.a(this.F));
    
    // ne0
    this.H =
      ra2.a(qe0.a(this.b, gx.s(this.D0)));
    // oe0
    this.I =
      v50.a(this.H, (db2) an1.a());
    // Set<oe0>
    bb2 userSetBuilder = za2.a(1, 1);
    // One b call and one a call; K is built from J, and e() returns K.
    userSetBuilder.b(gx.H(this.D0));
    userSetBuilder.a(this.I);
    this.J = userSetBuilder.a();
    
    // je0
    this.K =
      ra2.a(le0.a(this.J));
    
    // o90
    this.L =
      ra2.a(r60.a(this.a, this.c));
    // o90
    this.M =
      y50.a(this.m, (db2) an1.a());
    // Set<o90>
    bb2 signalsSetBuilder = za2.a(6, 3);
    // Six a calls (gx.b, gx.N, gx.M, gx.I, L, M) and three b calls (gx.L, gx.K, gx.J), matching
    // za2.a(6, 3); O is built from N and also feeds k0.
    signalsSetBuilder.a(gx.b(this.D0));
    signalsSetBuilder.a(gx.N(this.D0));
    signalsSetBuilder.a(gx.M(this.D0));
    signalsSetBuilder.b(gx.L(this.D0));
    signalsSetBuilder.b(gx.K(this.D0));
    signalsSetBuilder.b(gx.J(this.D0));
    signalsSetBuilder.a(gx.I(this.D0));
    signalsSetBuilder.a(this.L);
    signalsSetBuilder.a(this.M);
    this.N = signalsSetBuilder.a();
    // n90
    this.O =
      ra2.a(p90.a(this.N));
    
    // Depends on p, so it must come after p is assigned; Q then combines it with a.
    this.P =
      ra2.a(c50.a(this.p));
    this.Q =
      l60.a(this.a, this.P);
    // Set<o_2>
    bb2 adListenerSetBuilder = za2.a(1, 1);
    // R feeds S, which f() and g() both pass to their result.
    adListenerSetBuilder.b(gx.c(this.D0));
    adListenerSetBuilder.a(this.Q);
    this.R = adListenerSetBuilder.a();
    // x90
    this.S =
      ra2.a(ea0.a(this.R));
    
    // pi0
    this.T =
      nj0.a(bjModule);
    
    // tn0
    this.U =
      new sn0(this.T);
    // fe0<a>
    this.V =
      new cl0(tkModule, this.U, fx.T(this.D0.u2));
    // Set<fe0<a>>
    bb2 adSpotSetBuilder = za2.a(1, 1);
    // V comes from tkModule, U and an fx value; W feeds X, another input of f() and g().
    adSpotSetBuilder.b(gx.d(this.D0));
    adSpotSetBuilder.a(this.V);
    this.W = adSpotSetBuilder.a();
    // ye0
    this.X =
      ra2.a(ff0.a(this.W));

    this.Y =
      ra2.a(n60.a(this.q, (db2) an1.a()));
    // za2.a(1, 0) means one a call and no b call; Z feeds a0.
    bb2 rendererSetBuilder = za2.a(1, 0);
    rendererSetBuilder.a(this.Y);
    this.Z = rendererSetBuilder.a();
    // wb0
    this.a0 =
      ra2.a(ec0.a(this.Z));

    // q80
    this.b0 =
      ra2.a(g60.a(this.g, fx.T(this.D0.u2)));
    
    // q80
    this.c0 =
      w50.a(this.m, (db2) an1.a());

    // Set<q80>
    bb2 cacheSetBuilder = za2.a(2, 1);
    // One b call and two a calls; d0 leads to e0, which h0 combines with g0.
    cacheSetBuilder.b(gx.e(this.D0));
    cacheSetBuilder.a(this.b0);
    cacheSetBuilder.a(this.c0);
    this.d0 = cacheSetBuilder.a();

    // j80
    this.e0 =
      o80.a(this.d0);

    // g80
    this.f0 =
      ra2.a(h60.a(this.q, (db2) an1.a()));
    // Set<g80>
    bb2 eventSetBuilder = za2.a(1, 0);
    eventSetBuilder.a(this.f0);
    this.g0 = eventSetBuilder.a();
    // f80
    this.h0 =
      ra2.a(n80.a(this.e0, this.g0, (db2) an1.a()));
    
    this.i0 =
      y40.a(listenerModule);
    // s70
    this.j0 =
      w70.a(this.b, this.i0, gx.f(this.D0));
    // e40
    this.k0 =
      b60.a(this.i, this.b, this.f_3, this.O, gx.g(this.D0), this.j0, this.g);
    
    // Built directly from tkModule; these become the first three inputs of o0, which in turn feeds
    // p0.
    this.l0 = new vk0(tkModule);
    this.m0 = new yk0(tkModule);
    this.n0 = new zk0(tkModule);
    // rk0
    this.o0 =
      ra2.a(new uk0(this.l0,
            this.m0,
            this.n0,
            this.G,
            this.v,
            gx.p(this.D0),
            this.b,
            fx.L(this.D0.u2),
            gx.j(this.D0)));
    // xi0
    this.p0 =
      new wk0(tkModule, this.o0);
    // ti0
    this.q0 =
      ra2.a(new vi0(this.b));
    // zj0
    this.r0 =
      new xk0(tkModule);
    // hk0
    this.s0 =
      new al0(tkModule);
    // bi0
    this.t0 =
      ei0.a(this.T);
    // ki0
    this.u0 =
      ra2.a(ni0.a(this.t0));
    // rj0
    this.v0 =
      vj0.a(gx.l(this.D0),
            gx.j(this.D0),
            this.q0,
            this.T,
            this.r0,
            this.s0,
            fx.T(this.D0.u2),
            (db2) an1.a(),
            this.u0);
    
    // di0
    this.w0 =
      new sa2<>();
    
    // tm0
    this.x0 =
      ra2.a(wm0.a(this.i0,
            this.w0,
            this.T));
    // rm0
    this.y0 =
      ra2.a(um0.a(this.i0,
            this.w0,
            this.T));
    // an0
    this.z0 =
      ra2.a(zm0.a(this.i0,
            this.w0,
            this.T));
    // mm0
    this.A0 =
      ra2.a(sm0.a(this.w0, this.T));
    // vm0
    this.B0 =
      ra2.a(xm0.a(gx.a(this.D0),
            this.T,
            this.v0,
            this.w0));
    
    // bk
    this.C0 =
      fj0.a(bjModule, gx.a(this.D0), gx.j(this.D0));
    
    // Must stay last. li0 needs k0, p0, v0, x0 to C0 and u0, and x0 to B0 were already built with
    // w0. So w0 has to exist first, and only here is it given the ra2-wrapped li0 value.
    sa2.a(this.w0,
      ra2.a(li0.a(this.k0,
                  fx.T(this.D0.u2),
                  this.T,
                  this.p0,
                  this.v0,
                  this.q0,
                  gx.i(this.D0),
                  this.x0,
                  this.y0,
                  this.z0,
                  this.A0,
                  this.B0,
                  this.C0,
                  fx.Q(this.D0.u2),
                  fx.L(this.D0.u2),
                  gx.a(this.D0),
                  this.u0,
                  this.z))
    );
  }
  
  /**
   * Each accessor calls get() on its field at call time and keeps no result of its own.
   */
  @Override
  public final x80 a()
  {
    return this.f_3.get();
  }

  @Override
  public final d90 b()
  {
    return this.p.get();
  }

  @Override
  public final x70 c()
  {
    return this.v.get();
  }

  @Override
  public final p80 d()
  {
    return this.G.get();
  }

  @Override
  public final je0 e()
  {
    return this.K.get();
  }

  /**
   * Builds a new d31 on every call from nine values in this order: v, G, p, O, the gx.n value cast
   * to gc0, S, X, a0 and h0. g() passes the same nine values in the same order to a new w21.
   */
  @Override
  public final d31 f()
  {
    return
      new d31(
              this.v.get(),
              this.G.get(),
              this.p.get(),
              this.O.get(),
              (gc0) gx.n(this.D0).get(),
              this.S.get(),
              this.X.get(),
              this.a0.get(),
              this.h0.get());
  }
  
  @Override
  public final w21 g()
  {
    return
      new w21(
              this.v.get(),
              this.G.get(),
              this.p.get(),
              this.O.get(),
              (gc0) gx.n(this.D0).get(),
              this.S.get(),
              this.X.get(),
              this.a0.get(),
              this.h0.get());
  }
  
  @Override
  public final di0 h()
  {
    return this.w0.get();
  }

  /**
   * Passes the first four arguments on to the main constructor.
   */
  public ix(
    gx component,
    w40 listenerModule,
    bj0 bjModule,
    tk0 tkModule,
    ex accessMarker)
  {
    this(component, listenerModule, bjModule, tkModule);
  }
}
