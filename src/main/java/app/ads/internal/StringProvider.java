/*
 * Supplies the request id from the RequestModule on each get, checking it against null with
 * NullChecks before returning it.
 */
package app.ads.internal;

public final class StringProvider implements Provider2 {

    public final RequestModule source;

    public StringProvider(RequestModule source) {
        this.source = source;
    }

    @Override
    public final Object get() {
        String value = source.getRequestId();
        NullChecks.checkNotNull(value, "Cannot return null from a non-@Nullable @Provides method");
        return (String) value;
    }
}
