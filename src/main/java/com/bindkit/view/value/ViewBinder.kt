/*
 * Registers binders by view class and binds a value through the binder of the view's own class or
 * its nearest registered superclass.
 */
package com.bindkit.view.value

import android.view.View

/** Shows values on views, by the views' classes. */
object ViewBinder {
    interface Binder<V : View, T> {
        fun bind(view: V, value: T?)
    }
}

object BindingRegistry {

    private val binders = LinkedHashMap<Class<*>, ViewBinder.Binder<*, *>>()

    fun <V : View> register(viewClass: Class<V>, binder: ViewBinder.Binder<V, *>) {
        binders[viewClass] = binder
    }

    /** Shows the value with the binder of the view's nearest registered class. */
    @Suppress("UNCHECKED_CAST")
    fun bind(view: View, value: Any?) {
        // With a binder only for TextView, a Button is bound by it; if no class up to Object has a
        // binder, nothing happens.
        var c: Class<*>? = view.javaClass
        while (c != null) {
            binders[c]?.let { (it as ViewBinder.Binder<View, Any?>).bind(view, value); return }
            c = c.superclass
        }
    }
}
