package app.dns;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.sequences.Sequence;

import org.jetbrains.annotations.NotNull;

import app.util.IpAddressUtils;

public final class HostsFileParser {

    @NotNull
    public final Map<String, Set<InetAddress>> addressesByHost = new LinkedHashMap<>();

    /**
     * Parses hosts-file text: one address per line followed by hostnames. A line whose first token
     * is not a valid address is skipped whole, and lines that are blank or only a comment add
     * nothing.
     */
    public HostsFileParser(@NotNull String input) {
        for (Iterator<String> iterator = h.f0.o_2.d((CharSequence) input).iterator(); iterator.hasNext();) {
            String line = iterator.next();
            // Strip the '#' comment, split on spaces and tabs, keep non-empty tokens
            Sequence tokens = h.e0.j_2.a(h.f0.o_2.b(h.f0.o_2.b(line, '#', (String) null, 2, (Object) null), new char[]{' ', '\t'}, false, 0, 6, (Object) null), NonEmptyPredicate.INSTANCE);
            String first = (String) h.e0.j_2.c(tokens);
            if (first != null) {
                InetAddress address = IpAddressUtils.INSTANCE.parseAddress(first);
                if (address != null) {
                    for (Iterator hostIterator = h.e0.j_2.a(tokens, 1).iterator(); hostIterator.hasNext();) {
                        String hostname = (String) hostIterator.next();
                        // A host listed on several lines collects every address in the order first
                        // seen; duplicates collapse in the set.
                        IpAddressUtils.INSTANCE.getOrPut(this.addressesByHost, hostname, LinkedSetFactory.INSTANCE).add(address);
                    }
                }
            }
        }
    }
}
