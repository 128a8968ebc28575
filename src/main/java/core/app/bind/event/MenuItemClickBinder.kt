/*
 * Passes each toolbar menu click on to the callback as the item's id. Returning true marks the
 * click as handled.
 */
package core.app.bind.event

import androidx.appcompat.widget.Toolbar
import com.lib.mvvm.event.ViewEventCallback
import com.lib.mvvm.event.ViewEventEmitter

/** Sends the id of each toolbar menu item clicked. */
class MenuItemClickBinder : ViewEventEmitter<Toolbar> {
    override fun bind(view: Toolbar, callback: ViewEventCallback) {
        view.setOnMenuItemClickListener {
            callback.call(it.itemId)
            true
        }
    }
}
