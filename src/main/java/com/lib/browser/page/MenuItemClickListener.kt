/*
 * Sends a popup menu click to the PopupAction whose id matches the clicked item's id and runs it
 * against the fragment.
 */
package com.lib.browser.page

import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import core.browser.ui.menu.PopupAction

internal class MenuItemClickListener(
    private val menuItemActions: Iterable<PopupAction>,
    private val fragment: BrowserFragment,
    private val anchor: View
) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // The first matching action is used; returning false when nothing matches leaves the click
        // unhandled.
        val action = menuItemActions.find { item.itemId == it.id }
        if (action != null) {
            action.execute(fragment, item)
            return true
        }
        return false
    }
}
