/*
 * Builder interface over k70<e10>; each of its three setters returns d10, so calls can be chained.
 */
package f.e.b.c.e.a;

public interface d10 extends k70<e10> {
    d10 b(a20 containerModule);

    d10 b(tc0 configSource);

    d10 d(j70 module);
}
