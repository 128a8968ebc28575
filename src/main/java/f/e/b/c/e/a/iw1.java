/*
 * Generic xv1 subclass that forwards keyFactory and primitiveClass to the super constructor and
 * adds the uv1 interface for PrimitiveT.
 */
package f.e.b.c.e.a;

public final class iw1<PrimitiveT, KeyProtoT extends e72, PublicKeyProtoT extends e72>
    extends xv1<PrimitiveT, KeyProtoT>
    implements uv1<PrimitiveT>
{
    public iw1(
        lw1<KeyProtoT, PublicKeyProtoT> keyFactory,
        zv1<PublicKeyProtoT> publicKeyManager,
        Class<PrimitiveT> primitiveClass)
    {
        super(keyFactory, primitiveClass);
    }
}
