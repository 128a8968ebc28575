/*
 * Returns a fixed message marking the start of removing added pass-only host ips.
 */
package com.miderex.core

object RemovePassOnlyHostIpsLog : (() -> Any) {
    override fun invoke(): Any {
        return "start remove all added pass-only host ips"
    }
}
