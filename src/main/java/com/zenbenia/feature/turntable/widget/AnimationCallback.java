package com.zenbenia.feature.turntable.widget;

import com.opensource.svgaplayer.SVGACallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 动画执行完毕回调
 */
public final class AnimationCallback implements SVGACallback {

    private final Function0 callback;

    public AnimationCallback(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onStep(int frame, double percentage) {
    }

    /**
     * Only this method forwards to the callback. Frame steps, repeats and pause do nothing. The
     * callback must be non-null, and loadAnimation only builds this class when one was given.
     */
    @Override
    public void onFinished() {
        callback.invoke();
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onPause() {
    }
}
