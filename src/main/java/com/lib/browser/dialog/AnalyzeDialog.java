/*
 * Shows a bottom sheet whose content is the fixed analyze layout; its lifecycle overrides only
 * pass through to the base class.
 */
package com.lib.browser.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lib.browser.R;

import kotlin.jvm.internal.Intrinsics;

public final class AnalyzeDialog extends BottomSheetDialogFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment framework adds the returned view to the sheet
        // itself, and attaching here would give the view a parent too early.
        return inflater.inflate(R.layout.browser_dialog_analyze, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
