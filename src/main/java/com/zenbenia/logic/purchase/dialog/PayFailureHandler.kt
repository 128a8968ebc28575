/*
 * Failure callback for the Play purchase started from the discount dialog: it toasts the result
 * text and logs it, with the second argument as the error code.
 */
package com.zenbenia.logic.purchase.dialog

import core.kit.base.common.ext.ToastUtil
import com.zenbenia.logic.VpnApplication
import app.event.EventTracker
import core.sdk.vpn.billing.PayPlan

object PayFailureHandler : (String, Int) -> Unit {
    override fun invoke(result: String, from: Int) {
        ToastUtil.show(VpnApplication.getApplication(), result)
        EventTracker.logEvent(
            "gp_pay_fail",
            "from" to "discount_dialog",
            "plan" to PayPlan.currentPlan(),
            "error_code" to "$from"
        )
    }
}
