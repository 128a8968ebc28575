package com.zenbenia.logic.main

import android.app.Activity

/** TEMP placeholder of issue 12's invite screen. */
class InviteActivity : Activity() {
    companion object {
        fun setFrom(from: String) {}
    }
}
