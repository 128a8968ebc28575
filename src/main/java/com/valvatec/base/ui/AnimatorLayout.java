/*
 * A FrameLayout whose setters turn one animation progress value into translation, Y rotation,
 * pivot and alpha, so a property animator can drive cube-turn and fade-slide transitions on it.
 * Width and height are read once, on the first setter call, and then cached for the life of the
 * view, so a later resize does not change the distances used.
 */
package com.valvatec.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import kotlin.Lazy;
import kotlin.LazyKt;

public class AnimatorLayout extends FrameLayout {

    // Fall back to the screen size while the view has not been measured yet
    public final Lazy<Integer> widthLazy;
    public final Lazy<Integer> heightLazy;

    public AnimatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // If the first read happens before layout, the screen size is cached for good, even after
        // the view is measured.
        widthLazy = LazyKt.lazy(() -> getWidth() == 0 ? getResources().getDisplayMetrics().widthPixels : getWidth());
        heightLazy = LazyKt.lazy(() -> getHeight() == 0 ? getResources().getDisplayMetrics().heightPixels : getHeight());
    }

    private final int getAnimWidth() {
        return widthLazy.getValue().intValue();
    }

    private final int getAnimHeight() {
        return heightLazy.getValue().intValue();
    }

    public final void setCubeLeft(float value) {
        // For example, a value of -1 shifts the view one full width left and turns it -30 degrees
        // about its right edge.
        setTranslationX(getAnimWidth() * value);
        setRotationY(30 * value);
        setPivotX(getAnimWidth());
        setPivotY((float) getAnimHeight() / 2);
    }

    public final void setCubeRight(float value) {
        setTranslationX(getAnimWidth() * value);
        setRotationY(30 * value);
        setPivotX(0f);
        setPivotY((float) getAnimHeight() / 2);
    }

    public final void setFadeTrans(float value) {
        setAlpha(value);
        // At 1 the view is opaque and in place; at 0 it is transparent and one tenth of its height
        // lower, e.g. 100px for a 1000px height.
        setTranslationY(getAnimHeight() / 10.0F * (1 - value));
    }
}
