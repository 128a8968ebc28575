/*
 * Returns, on each call, one color from the app resources by fixed ID.
 */
package com.zenbenia.logic.main

import com.zenbenia.logic.VpnApplication

object DarkColorProvider : Function0<Int> {
    override fun invoke(): Int {
        return VpnApplication.getApplication().resources.getColor(2131034365)
    }
}
