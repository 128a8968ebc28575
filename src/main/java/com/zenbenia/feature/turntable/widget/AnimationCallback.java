package com.zenbenia.feature.turntable.widget;

import bkck.bkct.bkcg.bkch;

import bkcm.bkcD.bkci.bkcg;
import bkcm.bkcw;

/**
 * 动画执行完毕回调
 */
public final class AnimationCallback implements bkch {

    private final bkcm.bkcD.bkci.bkcg callback;

    public AnimationCallback(bkcg<bkcw> callback) {
        this.callback = callback;
    }

    @Override
    public void bkch(int frame, double percentage) {
    }

    /**
     * Only this method forwards to the callback. Frame steps, bkci and pause do nothing. The
     * callback must be non-null, and loadAnimation only builds this class when one was given.
     */
    @Override
    public void bkcg() {
        callback.invoke();
    }

    @Override
    public void bkci() {
    }

    @Override
    public void onPause() {
    }
}
