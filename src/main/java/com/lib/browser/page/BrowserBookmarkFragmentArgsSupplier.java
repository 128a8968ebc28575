/*
 * Supplies a fragment's arguments Bundle to NavArgsLazy, which calls it when the args are first
 * read; it throws IllegalStateException naming the fragment instead of ever returning null
 * arguments.
 */
package com.lib.browser.page;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BrowserBookmarkFragmentArgsSupplier extends Lambda<Bundle> implements Function0<Bundle> {
    public final Fragment fragment;

    public BrowserBookmarkFragmentArgsSupplier(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Bundle invoke() {
        Bundle arguments = this.fragment.getArguments();
        if (arguments == null) {
            throw new IllegalStateException("Fragment " + this.fragment + " has null arguments");
        } else {
            return arguments;
        }
    }
}
