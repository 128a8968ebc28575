/*
 * Generic base fragment typed to TaskVM subclasses, whose vmp() returns the view model already
 * cast to the subclass.
 */
package com.zenbenia.logic.main.browser.download;

import android.view.ActionMode;

import com.valvatec.base.BaseFragment;

public abstract class PermissionFragment<T extends TaskVM> extends BaseFragment<T> implements ActionMode.Callback {
    public final T vmp() {
        // The cast is unchecked and relies on the base class's view model being of type T.
        return (T) super.vm();
    }
}
