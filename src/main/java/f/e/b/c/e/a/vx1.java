/*
 * Turns the i02 input into a p22 that holds a Java ECPrivateKey. The curve comes from the nested
 * parameter messages, and the raw key bytes become the private scalar. The hash, curve and
 * point-format fields go to p22 alongside the key.
 */
package f.e.b.c.e.a;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;

public final class vx1 extends bw1 {
  public vx1(Class cls) {super(cls);}

  @Override
  public final Object a(Object input) throws GeneralSecurityException {
    i02 keyProto = (i02) input;
    f02 keyParams = keyProto.q().p();
    m02 curveParams = keyParams.o();
    y22 curve = ey1.a(curveParams.o());
    byte[] keyValue = keyProto.p().a();
    ECParameterSpec params = w22.a(curve);
    // Signum 1 reads the bytes as an unsigned magnitude, so a leading byte 0xFF gives 255 rather
    // than -1.
    BigInteger privateValue = new BigInteger(1, keyValue);
    ECPrivateKeySpec spec = new ECPrivateKeySpec(privateValue, params);
    KeyFactory kf = z22.j.a("EC");
    ECPrivateKey privateKey = (ECPrivateKey) kf.generatePrivate(spec);
    gy1 pointFormat =
            new gy1(keyParams.p().o());
    return new p22(privateKey, curveParams.q().a(), ey1.a(curveParams.p()),
            ey1.a(keyParams.q()), pointFormat);
  }
}
