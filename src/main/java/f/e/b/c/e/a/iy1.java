/*
 * Turns a uy1 key into a c22 by casting the argument and passing key.p().a() and key.q().o() to
 * the c22 constructor. A non-uy1 argument throws ClassCastException, and the declared security and
 * cipher exceptions pass to the caller.
 */
package f.e.b.c.e.a;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class iy1 extends bw1
{
    public iy1(Class keyClass)
    {
        super(keyClass);
    }

    @Override
    public final Object a(Object keyProto) throws InvalidAlgorithmParameterException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        uy1 key = (uy1) keyProto;
        return new c22(key.p().a(), key.q().o());
    }
}
