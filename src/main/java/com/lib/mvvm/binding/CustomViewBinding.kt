/*
 * Setting a value stores it and then hands it to the setter for the view. The initial value is
 * only stored, never pushed to the view.
 */
package com.lib.mvvm.binding

import android.view.View
import androidx.lifecycle.LifecycleOwner

/** A value shown on one view by its own setter. */
class CustomViewBinding<V : View, T>(
    val view: V,
    initialValue: T?,
    lifecycleOwner: LifecycleOwner?,
    private val setter: Setter<V, T>
) : ValueBinding<T>(lifecycleOwner, initialValue) {

    interface Setter<V : View, T> {
        fun set(view: V, value: T?)
    }

    override fun setValue(value: T?) {
        super.setValue(value)
        setter.set(view, value)
    }
}
