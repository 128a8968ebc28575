/*
 * Returns a fixed message marking the start of removing all added host ips.
 */
package com.miderex.core

object RemoveAddedHostIpsLog : (() -> Any) {
    override fun invoke(): Any {
        return "start remove all added host ips"
    }
}
