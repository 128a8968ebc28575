/*
 * Contract for decrypting ciphertext bytes, reporting failure as GeneralSecurityException.
 */
package app.ads.internal;

import java.security.GeneralSecurityException;

public interface Decryptor {

    public byte[] decrypt(byte[] ciphertext) throws GeneralSecurityException;
}
