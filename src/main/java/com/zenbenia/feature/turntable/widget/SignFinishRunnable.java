/*
 * Runs when the fade-in ends and passes the stored reward amount to the signFinish callback.
 */
package com.zenbenia.feature.turntable.widget;

/**
 * 动画完成操作
 */
public final class SignFinishRunnable implements Runnable {
    private final SignAnimationRunnable runnable;

    public SignFinishRunnable(SignAnimationRunnable runnable) {
        this.runnable = runnable;
    }

    public final void run() {
        this.runnable.signFinish.invoke(this.runnable.reward);
    }
}
