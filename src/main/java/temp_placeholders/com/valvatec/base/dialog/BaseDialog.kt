package com.valvatec.base.dialog

import androidx.fragment.app.DialogFragment

/** TEMP placeholder for issue 13's BaseDialog. */
open class BaseDialog : DialogFragment()
