/*
 * Adds a checked state to an image view: setChecked stores it, requests a new drawable state and
 * tells the listener, so a selector drawable can show the checked image.
 */
package com.valvatec.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image switch: a click toggles it; its drawable follows the checked state.
 */
class CheckableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs), Checkable {

    private var checked = false

    var onCheckChangedListener: ((CheckableImageView, Boolean) -> Unit)? = null

    init {
        setOnClickListener { toggle() }
    }

    override fun isChecked(): Boolean = checked

    override fun setChecked(checked: Boolean) {
        // Setting the same value returns early, so the listener hears only real changes.
        if (this.checked == checked) return
        this.checked = checked
        refreshDrawableState()
        onCheckChangedListener?.invoke(this, checked)
    }

    override fun toggle() {
        isChecked = !checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // The extra slot reserves room for state_checked in the array that mergeDrawableStates
        // fills.
        val state = super.onCreateDrawableState(extraSpace + 1)
        if (checked) mergeDrawableStates(state, intArrayOf(android.R.attr.state_checked))
        return state
    }
}
