// Stands in for the activation SDK's success callback.
package app.activation.api

interface SuccessCallback<T> {
    fun onSuccess(result: T)
}
