/*
 * Builds a message naming the given hosts, joined by single spaces, each time it is invoked.
 */
package com.miderex.core

class AddedToWhiteListLog(private val hosts: List<String>) : (() -> String) {
    override fun invoke(): String {
        return "added ${hosts.joinToString(" ", transform = StringIdentity)} to white list"
    }
}
