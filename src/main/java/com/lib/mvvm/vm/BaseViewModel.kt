/*
 * Holds view-bound values and view events for a ViewModel, keyed by string. Bindings go through
 * doBind, which checks its arguments, seeds and validates the value through an overridable hook,
 * stores the binding in a map and then reports it via onKeyBound. Event handlers are observers on
 * one LiveData per event name, and fireEvent pushes a value to them, moving to the main thread
 * when called from another thread. Once onCleared sets the detached flag, new bindings and
 * handlers are ignored and queued main-thread work is skipped.
 */
package com.lib.mvvm.vm

import android.os.Looper
import android.util.Log

import androidx.collection.ArrayMap
import androidx.lifecycle.BindingLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lib.mvvm.binding.ValueBinding
import com.lib.mvvm.event.ViewEventCallback
import com.lib.mvvm.event.ViewEventEmitter
import com.lib.mvvm.event.ViewEventHandler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * VM基类
 */
@Suppress("unused")
open class BaseViewModel : ViewModel(), ViewEventHandler {

    /**
     * View是否已解绑
     */
    private var isViewDetached = false

    /**
     * 绑定Map
     */
    private val mBindingMap = ArrayMap<String, ValueBinding<*>>()

    /**
     * 事件监听Map
     */
    private val mEventListenerMap = ArrayMap<String, MutableLiveData<*>>()

    /**
     * 参数非法异常
     */
    inner class InvalidInitialValueException(message: String) : RuntimeException(message)

    /**
     * 绑定逻辑
     */
    private fun <T> doBind(
        key: String?,
        initialValue: T?,
        bindingValue: ValueBinding<T>?,
        recycleExisting: Boolean
    ) {
        require(
            key != null &&
                    bindingValue != null
        ) { "key or binding object cannot be null" }

        // Only the explicit-value overload passes recycleExisting false, so there a null
        // initialValue raises IllegalArgumentException; the other overloads always pass null with
        // true.
        require(!(initialValue == null && !recycleExisting)) { "initialValue cannot be null if provided" }

        // After onCleared the call returns silently, so nothing is stored or reported.
        if (isViewDetached) {
            return
        }

        initialValue?.let { bindingValue.setValue(it) }

        // Validation reads the value back from the binding, so when no initial value is given, the
        // binding's current value is the one checked.
        val validValue = bindingValue.getValue()
        if (!isInitialValueValidForKey(key, validValue)) {
            throw InvalidInitialValueException("initial value [$initialValue] for key [$key] is invalid")
        }

        // Binding the same key again replaces the earlier binding.
        mBindingMap[key] = bindingValue

        onKeyBound(key, validValue)
    }

    open fun isInitialValueValidForKey(key: String, initialValue: Any?): Boolean {
        return true
    }

    fun <T> bind(key: String, initialValue: T?, lifecycleOwner: LifecycleOwner? = null) {


        // A ValueBinding passed as the value is registered as it is; any other value, null
        // included, is wrapped in a new binding built with the given owner.
        if (initialValue is ValueBinding<*>) {
            @Suppress("UNCHECKED_CAST")
            doBind(key, null, initialValue as ValueBinding<T>, true)
        } else {
            doBind(key, null, ValueBinding(lifecycleOwner, initialValue), true)
        }
    }



    fun <T> bind(key: String, binding: ValueBinding<T>) {
        doBind(key, null, binding, true)
    }

    fun <T> bindViewEvent(event: String, initialValue: T, emitter: ViewEventEmitter<T>) {
        emitter.bind(initialValue, ViewEventCallback(event, this))
    }

    fun <T> bind(key: String, initialValue: T?, binding: ValueBinding<T>) {
        doBind(key, initialValue, binding, false)
    }

    open fun onKeyBound(key: String, finalValue: Any?) {

    }

    @Suppress("UNCHECKED_CAST")
    fun <Binding : ValueBinding<*>> getBinding(key: String): Binding? {
        return mBindingMap[key]?.let {
            // Unchecked cast: a wrong type argument fails only where the caller uses the result.
            it as Binding
        } ?: run {
            Log.w("", "ValueBinding not found for key $key")
            null
        }
    }

    fun <T> getBindingValue(key: String): T? {
        val binding = getBinding<ValueBinding<*>>(key)
        return if (binding != null) {
            binding.getValue() as T
        } else null
    }


    private fun runOnMainSafe(block: () -> Unit, delay: Long? = null) {
        // The detached flag is checked when the block actually runs, not when it is queued, so
        // work queued before onCleared is skipped.
        if (delay == null) viewModelScope.launch {
            //主线程执行
            if(!isViewDetached) {
                block.invoke()
            }
        } else viewModelScope.launch(Dispatchers.Default) {
            //延迟后切回主线程执行
            delay(delay)
            withContext(Dispatchers.Main) {
                if (!isViewDetached) {
                    block.invoke()
                }
            }
        }
    }

    fun <T> setBindingValue(key: String, value: T) {
        // The call re-posts itself to the main thread; on re-entry the looper check passes and the
        // value is set there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnMainSafe({ setBindingValue(key, value) })
            return
        }
        getBinding<ValueBinding<T>>(key)?.setValue(value)
    }



    open fun onEventHandlerBound(event: String, eventHandler: (Any?) -> Unit) {}

    fun <T> bindVmEventHandler(
        lifecycleOwner: LifecycleOwner? = null,
        event: String,
        eventHandler: (T) -> Unit
    ) {
        if (isViewDetached) {
            return
        }

        // One LiveData per event name is shared by all of its handlers and is created on first
        // use.
        var h = mEventListenerMap[event] as BindingLiveData<T>?

        if (h == null) {
            h = BindingLiveData()

            mEventListenerMap[event] = h
        }

        // Handlers bound without an owner observe forever, so removeEventHandler(owner) does not
        // detach them and their event entry stays in the map.
        if (null == lifecycleOwner) {
            h.observeForever(EventObserver(eventHandler))
        } else {
            h.observe(lifecycleOwner, ValueObserver(eventHandler))
        }

        runOnMainSafe({ onEventHandlerBound(event, eventHandler as (Any?) -> Unit) })
    }

    override fun onViewEvent(event: String, value: Any){}

    fun clearBindings() {
        mBindingMap.clear()
    }

    fun clearEventHandlers() {
        mEventListenerMap.clear()
    }

    /**
     * Only the event map is emptied; bindings stay in their map.
     */
    public override fun onCleared() {
        isViewDetached = true
        clearEventHandlers()
    }

    fun fireEvent(event: String, value: Any? = null) {
        // If no handler has been bound for the event, the value is dropped.
        val data = mEventListenerMap[event] as MutableLiveData<Any?>?

        if (data != null) {
            // LiveData.setValue must run on the main thread, so other threads post a SetValueTask
            // instead.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnMainSafe(SetValueTask(data, value))
            } else {
                data.value = value
            }
        }
    }


    fun removeEventHandler(lifecycleOwner: LifecycleOwner, event: String) {
        // Only the given owner's observers are detached; the event's LiveData is dropped once no
        // observers remain on it.
        val h = mEventListenerMap[event]
        h?.removeObservers(lifecycleOwner)
        if (h != null && !h.hasObservers()) {
            mEventListenerMap.remove(event)
        }
    }

}
