/*
 * Turns input bytes into output of the requested length; may throw
 * InvalidAlgorithmParameterException.
 */
package app.ads.internal;

import java.security.InvalidAlgorithmParameterException;

public interface ByteTransformer {
    byte[] transform(byte[] input, int outputLength) throws InvalidAlgorithmParameterException;
}
