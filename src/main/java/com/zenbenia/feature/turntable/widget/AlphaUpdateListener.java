/*
 * On each frame of the reward view's fade-in, copies that view's current alpha onto the day label
 * held by the given SignAnimationRunnable, so the label and the reward view fade together.
 */
package com.zenbenia.feature.turntable.widget;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * 透明度更新监听
 */
public final class AlphaUpdateListener implements ViewPropertyAnimatorUpdateListener {
    private final SignAnimationRunnable runnable;

    public AlphaUpdateListener(SignAnimationRunnable runnable) {
        this.runnable = runnable;
    }

    public final void onAnimationUpdate(View it) {
        TextView dayView = this.runnable.dayView;
        Intrinsics.checkNotNullExpressionValue(it, "it");
        dayView.setAlpha(it.getAlpha());
    }
}
