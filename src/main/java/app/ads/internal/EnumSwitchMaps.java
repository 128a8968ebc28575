package app.ads.internal;

// Ordinal lookup tables for switch statements over these enums.
public final class EnumSwitchMaps {
    public static final int[] $SwitchMap$app$ads$internal$PointFormat = new int[PointFormat.values().length];
    public static final int[] $SwitchMap$app$ads$internal$CurveType;
    public static final int[] $SwitchMap$app$ads$internal$HashType;

    static {
        // NoSuchFieldError is caught per constant, so an enum lacking one of these constants
        // leaves that slot at 0 instead of failing class initialisation.
        try {
            $SwitchMap$app$ads$internal$PointFormat[PointFormat.UNCOMPRESSED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ads$internal$PointFormat[PointFormat.DO_NOT_USE_CRUNCHY_UNCOMPRESSED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ads$internal$PointFormat[PointFormat.COMPRESSED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$ads$internal$CurveType = new int[CurveType.values().length];
        try {
            $SwitchMap$app$ads$internal$CurveType[CurveType.NIST_P256.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ads$internal$CurveType[CurveType.NIST_P384.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ads$internal$CurveType[CurveType.NIST_P521.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$ads$internal$HashType = new int[HashType.values().length];
        try {
            $SwitchMap$app$ads$internal$HashType[HashType.SHA1.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ads$internal$HashType[HashType.SHA256.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ads$internal$HashType[HashType.SHA512.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
