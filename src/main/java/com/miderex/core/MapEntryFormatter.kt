/*
 * Formats a map entry as key, underscore, value, e.g. "x" to "1" gives "x_1".
 */
package com.miderex.core

object MapEntryFormatter : (Map.Entry<String, String>) -> String {
    override fun invoke(entry: Map.Entry<String, String>): String {
        return "${entry.key}_${entry.value}"
    }
}
