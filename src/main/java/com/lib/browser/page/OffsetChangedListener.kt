/*
 * Hides the app bar, keeping its layout space, once it has scrolled fully out of view.
 */
package com.lib.browser.page

import android.view.View
import com.google.android.material.appbar.AppBarLayout

internal object OffsetChangedListener : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        // Example: height 120 with offset -120 sums to 0, so it becomes INVISIBLE; offset -119
        // keeps it VISIBLE.
        appBarLayout.visibility = if (appBarLayout.height + offset == 0) View.INVISIBLE else View.VISIBLE
    }
}
