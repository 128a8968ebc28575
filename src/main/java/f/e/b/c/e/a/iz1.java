/*
 * Message type with one int field, zzhxh, read through o(). Loading the class registers the static
 * default zzhxi with u52. u52's requests come back through a(int, Object, Object), which returns
 * new instances, builders, the default, or a single parser that is created lazily and shared.
 */
package f.e.b.c.e.a;

public final class iz1 extends u52<iz1, iz1.a> implements g72
{
    public static volatile p72<iz1> zzel;
    public static final iz1 zzhxi = new iz1();
    public int zzhxh;
    
    static
    {
        u52.a(iz1.class, zzhxi);
    }
    
    /**
     * p() and q() both return the same static default instance, and the nested builder starts from
     * q().
     */
    public static iz1 p()
    {
        return zzhxi;
    }
    
    public static iz1 q()
    {
        return zzhxi;
    }
    
    @Override
    public final Object a(int i, Object obj, Object obj2)
    {
        // Switches on jz1.a[i - 1], not on i, so i = 0 throws ArrayIndexOutOfBoundsException. The
        // mapped value 1 gives a new message, 2 a new builder, 3 u52.a's result for the default, 4
        // the default, 5 the parser, 6 the byte 1 and 7 null; any other value throws
        // UnsupportedOperationException.
        switch (jz1.a[i - 1])
        {
            case 1:
            {
                return new iz1();
            }
            case 2:
            {
                return new iz1.a(null);
            }
            case 3:
            {
                Object[] unpackaged_objects = {""};
                return u52.a(zzhxi, "", unpackaged_objects);
            }
            case 4:
            {
                return zzhxi;
            }
            case 5:
            {
                // Reads the volatile zzel and locks on iz1.class only when it is null, then
                // re-reads it under the lock. This way concurrent first calls create only one
                // parser, and later calls skip the lock.
                p72 parser = zzel;
                if (parser == null)
                {
                    synchronized (iz1.class)
                    {
                        parser = zzel;
                        if (parser == null)
                        {
                            parser = new u52.a<>(zzhxi);
                            zzel = parser;
                        }
                    }
                }
                return parser;
            }
            case 6:
                return (byte) 1;
            case 7:
                return null;
        }
        throw new UnsupportedOperationException();
    }
    
    public final int o()
    {
        return this.zzhxh;
    }
    
    public static final class a extends u52.b<iz1, iz1.a> implements g72
    {
        public a()
        {
            super(iz1.q());
        }
    
        public a(jz1 switchMap)
        {
            this();
        }
    }
}
