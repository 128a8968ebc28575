/*
 * Turns a pay screen's result into one call on the ResultCallback that PurchaseManager's payment
 * set up, choosing the call by the result code.
 */
package com.zenbenia.inpay

import android.content.Intent
import com.zenbenia.logic.purchase.PurchaseManager

/**
 * Reads the pay screens' result (10005 paid, 10001 failed, 10002 pending, 10004 pending with a
 * message; extras orderId, errCode, errMsg) for a payment PurchaseManager started.
 */
object PayResultHandler {
    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?, callback: PurchaseManager.ResultCallback) {
        // Results from screens started with any other request code are ignored.
        if (requestCode != PurchaseManager.REQUEST_CODE) return
        // orderId is null when there is no data or no orderId extra.
        val orderId = data?.getStringExtra("orderId")
        when (resultCode) {
            10005 -> callback.onSuccess(orderId)
            10001 -> callback.onFailed(orderId, data?.getStringExtra("errMsg"))
            // Any other result code calls nothing.
            10002, 10004 -> callback.onPending(orderId, data?.getStringExtra("errMsg"))
        }
    }
}
