/*
 * Keeps one process-wide set of host suffixes and matches hosts against it, but only while the
 * caller's mode equals currentMode, which is derived from the VPN service's global bypass and pass
 * flags. addEntry ignores a host, and matches returns false, when the modes differ. Entries added
 * under one mode are never removed, so they are consulted again once that mode returns. The single
 * instance comes from Companion.getInstance.
 */
package app.dns;

import com.miderex.core.BaseVpnService;

import org.jetbrains.annotations.NotNull;

import java.util.Iterator;
import java.util.concurrent.ConcurrentSkipListSet;

public final class BypassOrPassList {

    public final ConcurrentSkipListSet<String> entries = new ConcurrentSkipListSet<>();

    public final void addEntry(@NotNull String host, int mode) {
        if (this.currentMode() == mode) {
            this.entries.add(host);
        }
    }

    public final boolean matches(@NotNull String host, int mode) {
        if (this.currentMode() == mode) {
            ConcurrentSkipListSet<String> set = this.entries;
            if (set.isEmpty()) {
                return false;
            } else {
                Iterator<String> iterator = set.iterator();

                boolean found;
                do {
                    if (!iterator.hasNext()) {
                        found = false;
                        break;
                    }

                    String entry = iterator.next();
                    // A host matches an entry exactly or as a subdomain: entry "example.com"
                    // matches "a.example.com" but not "badexample.com", because the dot is part of
                    // the suffix.
                    if (entry.equals(host) || host.endsWith("." + entry)) {
                        found = true;
                        break;
                    }
                } while(true);

                return found;
            }
        } else {
            return false;
        }
    }

    // 1 = bypass list active, 2 = pass list active, 0 = neither
    public final int currentMode() {
        // Bypass wins when both flags are set, giving mode 1.
        return BaseVpnService.useBypassHost ? 1 : (BaseVpnService.usePassHost ? 2 : 0);
    }

    public static final class Companion {

        @NotNull
        public final BypassOrPassList getInstance() {
            if (BypassOrPassList.instance == null) {
                // The second null check inside the class lock stops two threads that both saw null
                // from each building an instance.
                synchronized(BypassOrPassList.class) {
                    if (BypassOrPassList.instance == null) {
                        BypassOrPassList.instance = new BypassOrPassList();
                    }
                }
            }

            return BypassOrPassList.instance;
        }
    }
    public static BypassOrPassList instance;

    @NotNull
    public static final BypassOrPassList.Companion companion = new BypassOrPassList.Companion();

    static {
        BypassOrPassList.class.getSimpleName();
    }
}
