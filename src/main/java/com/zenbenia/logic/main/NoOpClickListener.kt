/*
 * Provides a click listener that ignores every click.
 */
package com.zenbenia.logic.main

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) = Unit
}
