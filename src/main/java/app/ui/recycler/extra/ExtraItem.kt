/*
 * Builds a fresh view on every createView call through factory; bind and unbind do nothing, and
 * isVisible can be changed later.
 */
package app.ui.recycler.extra

import android.view.View
import android.view.ViewGroup

/** A row of a list outside its data, such as the empty or the loading view; shown while visible. */
class ExtraItem(private val factory: (ViewGroup) -> View, var isVisible: Boolean) {

    fun createView(parent: ViewGroup): View = factory(parent)

    fun bind(view: View) {}

    fun unbind() {}
}
