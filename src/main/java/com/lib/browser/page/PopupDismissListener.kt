/*
 * When the popup menu closes, removes the detach listener from the anchor view, so a later detach
 * no longer calls dismiss on that menu.
 */
package com.lib.browser.page

import android.view.View
import androidx.appcompat.widget.PopupMenu

internal class PopupDismissListener(
    private val dismissOnDetach: DismissOnDetachListener,
    fragment: BrowserFragment,
    private val anchor: View
) : PopupMenu.OnDismissListener {

    override fun onDismiss(menu: PopupMenu) {
        anchor.removeOnAttachStateChangeListener(dismissOnDetach)
    }
}
