/*
 * Holds the url, refer and config arguments for the browser screen and converts them to and from a
 * Bundle, where a missing key falls back to the same default the constructor uses.
 */
package com.lib.browser.page

import android.os.Bundle
import androidx.navigation.NavArgs

data class BrowserFragmentArgs(
    val url: String? = null,
    val refer: String = "not_set",
    val config: Int = 0
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("refer", this.refer)
        result.putInt("config", this.config)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BrowserFragmentArgs {
            bundle.classLoader = BrowserFragmentArgs::class.java.classLoader
            // A missing key and a key holding null both give a null url.
            val url: String? = if (bundle.containsKey("url")) bundle.getString("url") else null
            // "not_set" is used only when the key is missing; a key that is present but holds null
            // throws IllegalArgumentException instead.
            val refer: String = if (bundle.containsKey("refer")) {
                bundle.getString("refer") ?: throw IllegalArgumentException("Argument \"refer\" is marked as non-null but was passed a null value.")
            } else {
                "not_set"
            }
            // A missing config reads as 0, matching the constructor default.
            val config: Int = if (bundle.containsKey("config")) bundle.getInt("config") else 0
            return BrowserFragmentArgs(url, refer, config)
        }
    }
}
