/*
 * Returns its argument unchanged, as the join transform used by AddedToWhiteListLog.
 */
package com.miderex.core

object StringIdentity : (String) -> String {
    override fun invoke(essentialHost: String): String = essentialHost
}
