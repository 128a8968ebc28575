/*
 * Makes its TextView visible when run, for posting with a delay.
 */
package com.zenbenia.logic.main

import android.view.View
import android.widget.TextView

class UnitShowRunnable(val textView: TextView) : Runnable {
    override fun run() {
        textView.visibility = View.VISIBLE
    }
}
