/*
 * Runs as the end action of the reward view's fade-out. It gives the item its status background
 * and marks it signed. It then grows the item and fades it back in over 300 ms, with the day label
 * following. Finally it reports the reward through SignFinishRunnable. Both helper listeners read
 * its public fields.
 */
package com.zenbenia.feature.turntable.widget;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import kotlin.jvm.functions.Function1;

import com.zenbenia.feature.turntable.R;

/**
 * 签到 Item 完成签到 之后 的动画等逻辑处理
 */
public final class SignAnimationRunnable implements Runnable {
    public final SignInLayout layout;
    public final View rewardView;
    public final TextView dayView;
    public final Function1 signFinish;
    public final Integer reward;

    public SignAnimationRunnable(SignInLayout layout, View rewardView, TextView dayView, Function1 signFinish, Integer reward) {
        this.layout = layout;
        this.rewardView = rewardView;
        this.dayView = dayView;
        this.signFinish = signFinish;
        this.reward = reward;
    }

    public final void run() {
        this.rewardView.setBackgroundResource(R.drawable.ic_sign_status_selector);
        layout.setSigned(this.rewardView, this.dayView);
        ViewCompat.animate(this.rewardView)
                .alpha(1.0F).scaleX(1.0F).scaleY(1.0F)
                .setDuration(300L).setUpdateListener(new AlphaUpdateListener(this))
                .withEndAction(new SignFinishRunnable(this))
                .start();
    }
}
