/*
 * Forwards each LiveData change to its handler; used for owner-bound event handlers.
 */
package com.lib.mvvm.vm

import androidx.lifecycle.Observer

class ValueObserver<T>(private val handler: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        handler(value)
    }
}
