package com.zenbenia.logic.purchase

import android.app.Activity

/** TEMP placeholder of issue 10's purchase page. */
class PurchaseIntroduceActivity : Activity() {
    companion object {
        fun start(activity: Activity, from: String) {}
    }
}
