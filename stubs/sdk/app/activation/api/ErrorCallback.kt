// Stands in for the activation SDK's error callback.
package app.activation.api

interface ErrorCallback<T> {
    fun onError(e: Exception)
}
