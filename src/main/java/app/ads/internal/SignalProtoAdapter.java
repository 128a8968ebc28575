/*
 * Key manager for KeyFormatProto: parseKeyFormat reads a format from bytes with an empty extension
 * lookup, and createKey builds a KeyProto from a fresh random value.
 */
package app.ads.internal;

public final class SignalProtoAdapter extends KeyManagerBase {

    public SignalProtoAdapter(ProtoKeyManager owner, Class cls) {
        super(cls);
    }

    @Override
    public final void validateKeyFormat(ProtoMessage message) {
        KeyFormatProto format = (KeyFormatProto) message;
    }

    @Override
    public final ProtoMessage parseKeyFormat(ByteSequence bytes) {
        return KeyFormatProto.parse(bytes, ExtensionLookup.empty());
    }

    @Override
    public final Object createKey(ProtoMessage message) {
        KeyFormatProto format = (KeyFormatProto) message;
        KeyProto.Builder builder = KeyProto.newBuilder();
        // Every key gets version 0 and 32 random bytes, whatever format is passed.
        builder.setVersion(0);
        builder.setKeyValue(ByteSequence.of(RandomBytes.generate(32)));
       return (KeyProto) builder.build();
    }
}
