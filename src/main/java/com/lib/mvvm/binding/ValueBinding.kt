/*
 * Holds one nullable value that the base class only stores; subclasses override setValue or
 * getValue to update a view or keep their own storage.
 */
package com.lib.mvvm.binding

import androidx.lifecycle.LifecycleOwner

/**
 * A value a view model binds under a key; subclasses push each new value to their view.
 */
open class ValueBinding<T>(val lifecycleOwner: LifecycleOwner?, initialValue: T?) {

    private var value: T? = initialValue

    open fun getValue(): T? = value

    open fun setValue(value: T?) {
        this.value = value
    }
}
