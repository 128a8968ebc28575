/*
 * Creates AES keys from a key format. parseFormat reads the format from bytes with an empty
 * extension table, validateFormat checks its key size, and createKey fills a new key with that
 * many random bytes at version 0.
 */
package app.ads.internal;

public final class AesKeyFactory extends KeyManagerBase {
    public AesKeyFactory(AesKeyManager keyManager, Class keyFormatClass) {
        super(keyFormatClass);
    }

    @Override
    public final ProtoMessage parseFormat(ByteData data) {
        return AesKeyFormat.parse(data, ExtensionTable.empty());
    }

    @Override
    public final Object createKey(ProtoMessage message) {
        AesKeyFormat format = (AesKeyFormat) message;
        AesKey.Builder builder = AesKey.newBuilder();
        builder.setKeyValue(ByteData.copyOf(RandomBytes.next(format.getKeySize())));
        builder.setVersion(0);
        return (AesKey) builder.build();
    }

    @Override
    public final void validateFormat(ProtoMessage message) {
        KeySizeValidator.validate(((AesKeyFormat) message).getKeySize());
    }

}
