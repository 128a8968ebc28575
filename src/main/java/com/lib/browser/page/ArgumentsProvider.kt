/*
 * Returns the fragment's arguments bundle when called, and throws IllegalStateException if the
 * fragment has none.
 */
package com.lib.browser.page

import android.os.Bundle
import androidx.fragment.app.Fragment

internal class ArgumentsProvider(private val fragment: Fragment) : Function0<Bundle> {

    override operator fun invoke(): Bundle {
        return fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
