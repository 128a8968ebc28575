/*
 * Implements vv1.a by calling keysetHandle.b() twice: its d() bytes form the first array and the
 * output of its a() object on plaintext and associatedData the second, and j22.a turns the pair
 * into one byte array.
 */
package app.ads.internal;

import app.ads.internal.hw1;
import app.ads.internal.j22;
import app.ads.internal.vv1;

import java.security.GeneralSecurityException;

public final class AeadWrapper implements vv1 {

  public final hw1<vv1> keysetHandle;

  public AeadWrapper(hw1<vv1> keysetHandle) {
    this.keysetHandle = keysetHandle;
  }

  @Override
  public final byte[] a(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
    return j22.a(
        new byte[][]{
            keysetHandle.b().d(),
            ((vv1) keysetHandle.b().a()).a(plaintext, associatedData)
        }
    );
  }
}
