package app.ads.internal;

/**
 * Produces a single {@code P} from a {@link PrimitiveGroup} of {@code P}.
 */
public interface TypedDecoder<P> {
    Class<P> getType();

    /**
     * The group passed in shares the type parameter P with getType.
     */
    P decode(PrimitiveGroup<P> decoder);
}
