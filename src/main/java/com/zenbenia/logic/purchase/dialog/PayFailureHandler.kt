package com.zenbenia.logic.purchase.dialog

import com.zenbenia.library.base.utils.ToastUtils
import com.zenbenia.logic.VpnApplication
import com.zenbenia.logic.main.report.EventReporter
import com.zenbenia.logic.purchase.PurchasePlan

/**
 * Failure callback for the regular purchase page: it shows the result text and reports the
 * failure, with the Int sent as error_code.
 */
object PayFailureHandler : (String, Int) -> Unit {
    override fun invoke(result: String, from: Int) {
        ToastUtils.show(VpnApplication.instance, result)
        EventReporter.report(
            "gp_pay_fail",
            "from" to "discount_dialog",
            "plan" to PurchasePlan.planId,
            "error_code" to "$from"
        )
    }
}
