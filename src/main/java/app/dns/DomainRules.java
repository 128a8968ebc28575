/*
 * Matches a host against a fixed domain list and reads addresses from a shared static cache keyed
 * by the matched domain, so all hosts that match one listed domain share one cache entry.
 * findDomainRule returns the first list entry that contains the host or is contained in it.
 * lookupCached uses that entry as its key, or the host itself when no entry matches. Within this
 * class, hostCache is only read.
 */
package app.dns;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public final class DomainRules {

    @NotNull
    public static ArrayList<String> googleDomains = CollectionsKt.arrayListOf("googleapis.com", "googleadservices.com", "doubleclick.net", "googlesyndication.com", "google-analytics.com", "google.com");

    @NotNull
    public static final ConcurrentHashMap<String, ConcurrentSkipListSet<String>> hostCache = new ConcurrentHashMap<>();

    @NotNull
    public static final DomainRules instance = new DomainRules();

    public final boolean isGoogleHost(@NotNull String host) {
        boolean matched = false;
        ArrayList<String> list = googleDomains;
        if (!list.isEmpty()) {
            Iterator<String> iterator = list.iterator();

            while(iterator.hasNext()) {
                String element = iterator.next();
                if (element.contains(host) || host.contains(element)) {
                    matched = true;
                    break;
                }
            }
        }

        return matched;
    }

    @Nullable
    public final String findDomainRule(@NotNull String host) {
        Iterator<String> iterator = googleDomains.iterator();

        String domain;
        do {
            if (!iterator.hasNext()) {
                domain = null;
                break;
            }

            domain = iterator.next();

        } while(!domain.contains(host) && !host.contains(domain));

        return domain;
    }

    @Nullable
    public final List<String> lookupCached(@NotNull String host) {
        String cacheKey = this.findDomainRule(host);
        // With no rule match the host itself is the key; for example, "example.org" reads
        // hostCache["example.org"].
        cacheKey = cacheKey != null ? cacheKey : host;

        ConcurrentSkipListSet<String> cachedSet = hostCache.get(cacheKey);
        return cachedSet != null ? new ArrayList<>(cachedSet) : null;
    }
}
