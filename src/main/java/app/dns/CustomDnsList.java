/*
 * Process-wide store of per-host DNS rules, kept in concurrent collections so that adders and
 * lookups can run on different threads. Address rules build up per host in hostMap and are read
 * back by lookup; host marks collect in entries. The single instance comes from
 * Companion.getInstance, using the same double-checked creation under the class lock.
 */
package app.dns;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public final class CustomDnsList {

    public final ConcurrentHashMap<String, ConcurrentSkipListSet<String>> hostMap = new ConcurrentHashMap<>();
    public final ConcurrentSkipListSet<String> entries = new ConcurrentSkipListSet<>();

    @Nullable
    public final List<String> lookup(@NotNull String host) {
        ConcurrentSkipListSet<String> cachedSet = hostMap.get(host);
        // Returns a sorted copy, so callers cannot change the stored set; null means there is no
        // rule for this exact host string, since no suffix matching is done.
        return cachedSet != null ? new ArrayList<>(cachedSet) : null;
    }

    /**
     * Marks a host to be resolved outside the tunnel.
     */
    public final void addHostToCustomResolveList(@NotNull String host) {
        entries.add(host);
    }

    /**
     * Adds fixed addresses the local DNS server answers for host.
     */
    public final void addDnsRuleToCustomResolveList(@NotNull String host, @NotNull List<String> ips) {
        // computeIfAbsent creates the set atomically, so repeated calls for one host merge their
        // addresses, and duplicates collapse into one.
        hostMap.computeIfAbsent(host, key -> new ConcurrentSkipListSet<>()).addAll(ips);
    }

    public static final class Companion {

        @NotNull
        public final CustomDnsList getInstance() {
            if (CustomDnsList.instance == null) {
                synchronized(CustomDnsList.class) {
                    if (CustomDnsList.instance == null) {
                        CustomDnsList.instance = new CustomDnsList();
                    }
                }
            }

            return CustomDnsList.instance;
        }
    }

    public static CustomDnsList instance;

    @NotNull
    public static final CustomDnsList.Companion companion = new CustomDnsList.Companion();

    static {
        CustomDnsList.class.getSimpleName();
    }
}
