/*
 * Makes a ValueBinding for any view, with no initial value and no lifecycle owner. Every new value
 * goes to BindingRegistry.bind for that view.
 */
package com.lib.mvvm.binding

import android.view.View
import com.bindkit.view.value.BindingRegistry

object BindingHelper {
    /** A value shown on the view by the binder registered for its class. */
    fun bindView(view: View): ValueBinding<Any> = CustomViewBinding(view, null, null, object : CustomViewBinding.Setter<View, Any> {
        override fun set(view: View, value: Any?) = BindingRegistry.bind(view, value)
    })
}
