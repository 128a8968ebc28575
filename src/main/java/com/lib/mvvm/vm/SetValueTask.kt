/*
 * Deferred LiveData value assignment that fireEvent posts to the main thread.
 */
package com.lib.mvvm.vm

import androidx.lifecycle.MutableLiveData

class SetValueTask(private val data: MutableLiveData<Any?>, private val value: Any?):() -> Unit{
    override fun invoke() {
        data.value = value
    }
}
