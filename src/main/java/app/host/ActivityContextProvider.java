/*
 * Implements HostProvider by returning no navigation and the application object as the context,
 * throwing a NullPointerException if getApplication returns null.
 */
package app.host;

import android.content.Context;

import com.zenbenia.logic.VpnApplication;

import java.util.Objects;

import lib.host.HostProvider;
import lib.host.Navigation;

public final class ActivityContextProvider implements HostProvider {

    @Override
    public Navigation getNavigation() {
        return null;
    }

    @Override
    public Context getContext() {
        final Context context = VpnApplication.getApplication();
        Objects.requireNonNull(context);
        return context;
    }
}
