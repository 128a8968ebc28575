/*
 * The path of a view's event: an emitter bound to the view calls its ViewEventCallback. The
 * callback forwards the value, with the event name fixed at its construction, to the handler's
 * onViewEvent.
 */
package com.lib.mvvm.event

/**
 * Receives the events a view sends to its view model.
 */
interface ViewEventHandler {
    fun onViewEvent(event: String, value: Any)
}

/**
 * Hands a view's event, under its name, to the handler.
 */
class ViewEventCallback(private val event: String, private val handler: ViewEventHandler) {
    fun call(value: Any) {
        handler.onViewEvent(event, value)
    }
}

/**
 * Listens to a view and calls back with each of its events.
 */
interface ViewEventEmitter<T> {
    fun bind(view: T, callback: ViewEventCallback)
}
