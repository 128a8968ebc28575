/*
 * Creates a KeyPrimitive from a key format by copying out the raw bytes of its key value.
 */
package app.ads.internal;

import java.security.InvalidKeyException;

public final class KeyTemplateFactory extends KeyFactoryBase {

    public KeyTemplateFactory(Class keyFormatClass) {
        super(keyFormatClass);
    }

    @Override
    public final Object createKey(Object format) throws InvalidKeyException {
        KeyProto keyFormat = (KeyProto) format;
        return new KeyPrimitive(keyFormat.getKeyValue().toByteArray());
    }
}
