package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbenia.logic.VpnApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the SharedPreferences for DeveloperSettings' lazy holder.
 */
public final class PreferencesProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public static final PreferencesProvider instance = new PreferencesProvider();

    public PreferencesProvider() {
        // Arity 0 matches Function0.
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        // Opens a private preference file by name, so every caller shares the same store.
        return VpnApplication.getApplication().getSharedPreferences("vpn_app_preference", Context.MODE_PRIVATE);
    }

}
