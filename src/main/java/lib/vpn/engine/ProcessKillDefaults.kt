/*
 * Matching uses these exact file names, and the set is read-only.
 */
package lib.vpn.engine

/**
 * File names of the helper programs the service starts; leftovers of an earlier session with these
 * names are killed before a connect.
 */
object ProcessKillDefaults {
    val oldProcessNames: Set<String> = setOf("libabcd.so", "libbcde.so")
}
