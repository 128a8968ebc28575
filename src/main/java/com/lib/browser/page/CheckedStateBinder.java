/*
 * Applies a Boolean to a CheckableImageView's checked state; a null value leaves the view's
 * current state unchanged.
 */
package com.lib.browser.page;

import com.lib.mvvm.binding.CustomViewBinding;

import com.valvatec.base.widget.CheckableImageView;

public final class CheckedStateBinder implements CustomViewBinding.Setter<CheckableImageView, Boolean> {
    @Override
    public final void set(CheckableImageView view, Boolean checked) {
        if (checked != null) {
            view.setChecked(checked);
        }
    }
}
