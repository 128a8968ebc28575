/*
 * A CompoundButton with a toggle helper; flipChecked goes through isChecked, so checked-change
 * listeners fire as with any setChecked.
 */
package com.zenbenia.logic.main.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton

/**
 * The home screen's connect switch: a two-state button drawn by its button drawable.
 */
class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CompoundButton(context, attrs) {

    fun flipChecked() {
        isChecked = !isChecked
    }
}
