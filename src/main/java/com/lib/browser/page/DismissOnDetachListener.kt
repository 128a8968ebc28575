/*
 * Closes the given popup menu as soon as the view this listener is attached to leaves its window.
 */
package com.lib.browser.page

import android.view.View
import androidx.appcompat.widget.PopupMenu

internal class DismissOnDetachListener(private val menu: PopupMenu) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View?) {
    }

    override fun onViewDetachedFromWindow(v: View?) {
        menu.dismiss()
    }
}
