/*
 * Holds the single required "refer" string for the bookmark screen and converts it to and from a
 * Bundle under that same key, so a bundle from toBundle read back by fromBundle gives an equal
 * object.
 */
package com.lib.browser.page

import android.os.Bundle
import androidx.navigation.NavArgs

data class BrowserBookmarkFragmentArgs(
    val refer: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("refer", this.refer)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BrowserBookmarkFragmentArgs {
            bundle.classLoader = BrowserBookmarkFragmentArgs::class.java.classLoader
            // There is no default here: a missing "refer" key and a key holding null both fail
            // with IllegalArgumentException, each with its own message.
            if (bundle.containsKey("refer")) {
                val refer: String? = bundle.getString("refer")
                if (refer == null) {
                    throw IllegalArgumentException("Argument \"refer\" is marked as non-null but was passed a null value.")
                } else {
                    return BrowserBookmarkFragmentArgs(refer)
                }
            } else {
                throw IllegalArgumentException("Required argument \"refer\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
