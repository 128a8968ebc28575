/*
 * A FrameLayout that pads itself by the system window insets, but only on the sides picked by a
 * bit flag taken from an XML attribute or the setter. On API 20 and above the insets arrive
 * through onApplyWindowInsets and are re-applied each time. Below API 20 only the status bar
 * height is used, as a top inset set once in the constructor. Changing the flag re-applies padding
 * only once some insets are known.
 */
package com.valvatec.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import shared.core.common.feature.support.TurntableSupportKt;

import com.valvatec.base.R;

public final class SystemUILayout extends FrameLayout {

    public SystemUILayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final Rect mInsets = new Rect();
    public int mFitWindowFlag;

    public SystemUILayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SystemUILayout);
        // Runs while mInsets is still empty, so this call stores the flag but applies no padding
        // yet; a value equal to the default 0 changes nothing.
        setFitWindowFlag(ta.getInteger(R.styleable.SystemUILayout_fitWindowFlag, mFitWindowFlag));
        ta.recycle();
        if (mFitWindowFlag != 0 && Build.VERSION.SDK_INT < 20) {
            mInsets.set(0, TurntableSupportKt.statusBarHeight(getContext()), 0, 0);
            applyPadding();
        }
    }

    public final Rect getRect() {
        return mInsets;
    }

    public final int getFitWindowFlag() {
        return mFitWindowFlag;
    }

    public final void setFitWindowFlag(int fitWindowFlag) {
        if (mFitWindowFlag != fitWindowFlag) {
            mFitWindowFlag = fitWindowFlag;
            // Turning the flag to 0 here with known insets clears all padding, whereas
            // onApplyWindowInsets leaves padding alone while the flag is 0.
            if (!mInsets.isEmpty()) {
                applyPadding();
            }
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= 20) {
            mInsets.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            if (mFitWindowFlag != 0) {
                applyPadding();
            }
        }
        // The insets are passed on unconsumed, so the default handling still runs after the
        // padding is set.
        return super.onApplyWindowInsets(insets);
    }

    // Flag bits: 1 = left, 2 = top, 4 = right, 8 = bottom
    public final void applyPadding() {
        // For example, flag 10 (2 | 8) pads top and bottom by their insets and leaves left and
        // right at 0.
        setPadding((mFitWindowFlag & 1) == 1 ? mInsets.left : 0, (mFitWindowFlag & 2) == 2 ? mInsets.top : 0,
                (mFitWindowFlag & 4) == 4 ? mInsets.right : 0, (mFitWindowFlag & 8) == 8 ? mInsets.bottom : 0);
    }
}
