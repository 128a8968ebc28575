/*
 * Reports whether the default locale lays text out right to left; it can serve as a lazy
 * initializer.
 */
package com.zenbenia.logic.main

import android.text.TextUtils
import android.view.View

import java.util.Locale

object RtlLocaleCheck : () -> Boolean {
    override fun invoke(): Boolean {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }
}
