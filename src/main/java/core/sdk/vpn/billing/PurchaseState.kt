/*
 * Shares purchase outcomes through LiveData, so observers see the latest value.
 */
package core.sdk.vpn.billing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The outcome of the latest purchase: true once one is verified. */
object PurchaseState {
    private val result = MutableLiveData<Boolean>()

    @JvmStatic
    fun purchaseResult(): LiveData<Boolean> = result

    fun post(success: Boolean) {
        // postValue may be called off the main thread. Of several values posted before the main
        // thread runs, observers get only the last.
        result.postValue(success)
    }
}
