/*
 * Manages AES-GCM keys. It parses serialized bytes into AesGcmKeyData, validates version and key
 * length, and supplies AesGcmKeyFactory for new keys, while the base class is given
 * AeadPrimitiveFactory to build AeadPrimitive objects.
 */
package app.ads.internal;

import java.security.GeneralSecurityException;

public final class AesGcmKeyManager extends KeyManagerBase {

    public AesGcmKeyManager() {
        super(AesGcmKeyData.class, new AeadPrimitiveFactory(AeadPrimitive.class));
    }


    @Override
    public final String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.AesGcmKey";
    }

    @Override
    public final KeyDataProto.MaterialType getKeyMaterialType() {
        return KeyDataProto.MaterialType.SYMMETRIC;
    }

    @Override
    public final void validateKey(ProtoMessage key) throws GeneralSecurityException {
        // The cast assumes keys come from createKey or the key factory; any other ProtoMessage
        // type throws ClassCastException.
        AesGcmKeyData gcmKey = (AesGcmKeyData) key;
        KeyValidators.validateVersion(gcmKey.getVersion(), 0);
        // The version check runs first, so a key with a bad version is rejected before its length
        // is examined.
        KeyValidators.validateAesKeySize(gcmKey.getKeyValue().size());
    }

    @Override
    public final KeyFactoryBase<AesGcmKeyFormatData, AesGcmKeyData> keyFactory() {
        return new AesGcmKeyFactory(this, AesGcmKeyFormatData.class);
    }

    @Override
    public final ProtoMessage createKey(ByteData keyBytes) {
        // Parsed with an empty extension registry.
        return AesGcmKeyData.parseFrom(keyBytes, ProtoExtensions.empty());
    }
}
