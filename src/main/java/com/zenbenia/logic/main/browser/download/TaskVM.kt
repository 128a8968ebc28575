package com.zenbenia.logic.main.browser.download

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.lib.mvvm.vm.AndroidViewModel
import core.app.feature.browser.download.model.Task
import core.app.feature.browser.download.model.TaskQueue
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

open class TaskVM(context: Context) : AndroidViewModel(context) {

    // Weak references so submitted tasks are not kept alive by the view model
    private val mTasks = linkedSetOf<WeakReference<Task>>()

    /**
     * Every entry is removed, including ones whose task is already collected; only tasks still
     * reachable are cancelled first.
     */
    fun clearTask() {
        val iterator = mTasks.iterator()
        while (iterator.hasNext()) {
            iterator.next().get()?.cancel()
            iterator.remove()
        }
    }

    /**
     * Any task still tracked when the view model is cleared is passed to clearTask, after super
     * runs.
     */
    override fun onCleared() {
        super.onCleared()
        clearTask()
    }

    open fun onSaveInstanceState(bundle: Bundle) {

    }

    open fun onStateRestored(bundle: Bundle) {

    }

    internal fun <T> postEvent(event: String, data: T?) {
        fireEvent(event, data)
    }

    internal fun run(runnable: suspend () -> Unit) {
        viewModelScope.launch {
            runnable()
        }
    }

    /**
     * Only a weak reference is kept, so a task with no other holder drops out before clearTask
     * reaches it.
     */
    fun submitTask(task: Task) {
        mTasks.add(WeakReference(task))
        TaskQueue.submit(task)
    }

}
