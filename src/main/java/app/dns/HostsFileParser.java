/*
 * Parses hosts-file text into addressesByHost, which maps each hostname to its addresses in the
 * order they first appear. On each line the first token must parse as an IP address, and the
 * remaining tokens name hosts. A host listed on several lines collects the addresses from all of
 * them, and its set drops duplicates.
 */
package app.dns;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import app.system.util.BinaryIpEncoder;

public final class HostsFileParser {

    @NotNull
    public final Map<String, Set<InetAddress>> addressesByHost = new LinkedHashMap<>();

    public HostsFileParser(@NotNull String input) {
        for (Iterator<String> iterator = StringsKt.lines(input).iterator(); iterator.hasNext();) {
            String line = iterator.next();
            // Strip the '#' comment, split on spaces and tabs, keep non-empty tokens
            Sequence tokens = SequencesKt.filter(StringsKt.splitToSequence(StringsKt.substringBefore(line, '#', line), new char[]{' ', '\t'}, false, 0), NonEmptyPredicate.INSTANCE);
            String first = (String) SequencesKt.firstOrNull(tokens);
            if (first != null) {
                InetAddress address = BinaryIpEncoder.INSTANCE.parseInetAddress(first);
                // When parseInetAddress yields null, the whole line is skipped, including its
                // hostnames.
                if (address != null) {
                    for (Iterator hostIterator = SequencesKt.drop(tokens, 1).iterator(); hostIterator.hasNext();) {
                        String hostname = (String) hostIterator.next();
                        BinaryIpEncoder.INSTANCE.computeIfAbsentCompat(this.addressesByHost, hostname, LinkedSetFactory.INSTANCE).add(address);
                    }
                }
            }
        }
    }
}
