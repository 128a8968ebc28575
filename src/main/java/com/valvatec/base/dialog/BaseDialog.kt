/*
 * setStyle has to run in onCreate, before the dialog is built; theme 0 keeps the default theme for
 * that style.
 */
package com.valvatec.base.dialog

import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * Base of the app's dialogs: a dialog fragment without a title bar, showing its own layout.
 */
open class BaseDialog : AppCompatDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }
}
