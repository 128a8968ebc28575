package com.lib.browser.page;

import core.app.bind.state.StateBinder;

import com.valvatec.base.widget.CheckableImageView;

/**
 * Sets the check box from a nullable state.
 */
public final class CheckedStateBinder implements StateBinder.Applier<CheckableImageView, Boolean> {
    @Override
    public final void apply(CheckableImageView view, Boolean checked) {
        // A null state leaves the current checked state unchanged.
        if (checked != null) {
            view.setChecked(checked);
        }
    }
}
