/*
 * Supplies public request parameters through ParamProvider from one shared static instance. Start
 * type, locale and region are always empty strings, and getAllPublicParams builds a fresh empty
 * map on every call. Only the extra parameters carry data. They live in one HashMap that
 * putExtraParam and removeExtraParam edit and that getExtraPublicParam returns directly, so a
 * holder of that map sees later edits.
 */
package app.bunny;

import com.zenbenia.feature.network.publish.config.ParamProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName PublicParams
 */
public final class PublicParams implements ParamProvider {
    /**
     * Companion.getInstance hands back the same static instance as the static getInstance.
     */
    public static final Companion Companion = new Companion(null);

    public static final PublicParams instance = new PublicParams();

    public final Map<String, String> extraParams = new HashMap<>();

    public static final PublicParams getInstance() {
        return instance;
    }

    @Override
    public String getStartType() {
        return "";
    }

    @Override
    public String getAppLocale() {
        return "";
    }

    @Override
    public String getAppRegion() {
        return "";
    }

    @Override
    public Map<String, String> getAllPublicParams() {
        return new HashMap<>();
    }

    @Override
    public Map<String, String> getExtraPublicParam() {
        return extraParams;
    }

    /**
     * A repeated key replaces its earlier value; a null key or value throws before the map
     * changes.
     */
    public final void putExtraParam(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        this.extraParams.put(key, value);
    }

    public final void removeExtraParam(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Removing a key that is not present leaves the map unchanged.
        if (this.extraParams.containsKey(key)) {
            this.extraParams.remove(key);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final PublicParams getInstance() {
            return PublicParams.getInstance();
        }
    }

}
