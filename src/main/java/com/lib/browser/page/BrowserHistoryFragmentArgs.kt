/*
 * Carries the one required "refer" string for the history screen, writing it into a Bundle and
 * reading it back under the same key.
 */
package com.lib.browser.page

import android.os.Bundle
import androidx.navigation.NavArgs

data class BrowserHistoryFragmentArgs(
    val refer: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("refer", this.refer)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BrowserHistoryFragmentArgs {
            bundle.classLoader = BrowserHistoryFragmentArgs::class.java.classLoader
            // Unlike BrowserFragmentArgs, refer has no fallback: fromBundle throws
            // IllegalArgumentException when the key is absent or its value is null.
            if (bundle.containsKey("refer")) {
                val refer: String? = bundle.getString("refer")
                if (refer == null) {
                    throw IllegalArgumentException("Argument \"refer\" is marked as non-null but was passed a null value.")
                } else {
                    return BrowserHistoryFragmentArgs(refer)
                }
            } else {
                throw IllegalArgumentException("Required argument \"refer\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
