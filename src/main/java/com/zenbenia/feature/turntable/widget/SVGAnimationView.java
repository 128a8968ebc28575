/*
 * Plays SVGA animations decoded from asset files by name. loadAnimation asks a parser to decode
 * the asset, then sets the result as the view's drawable, starts it and, if one was given,
 * attaches a callback that runs when playback finishes. The parser is built through
 * SvgaParserProvider on first use and then reused by this view. Detaching from the window drops
 * the callback and stops playback.
 */
package com.zenbenia.feature.turntable.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.net.MalformedURLException;

/**
 * 使用SVGA加载动画
 */
public final class SVGAnimationView extends SVGAImageView {

    public final Lazy<SVGAParser> parserLazy;

    public SVGADrawable animationDrawable;

    /**
     * Bit 2 of mask discards attributeSet and bit 4 discards defStyle, so mask 6 gives (context,
     * null, 0).
     */
    public SVGAnimationView(Context context, AttributeSet attributeSet, int defStyle, int mask, DefaultConstructorMarker marker) throws MalformedURLException {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyle);
    }

    public SVGAnimationView(Context context, AttributeSet attributeSet) throws MalformedURLException {
        this(context, attributeSet, 0);
    }

    public SVGAnimationView(Context context, AttributeSet attributeSet, int defStyle) throws MalformedURLException {
        super(context, attributeSet, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        parserLazy = LazyKt.lazy(new SvgaParserProvider(context));
    }

    private SVGAParser getSvgaParser() {
        return parserLazy.getValue();
    }

    /**
     * Bit 2 of mask discards the callback. SignInLayout passes 2, so its loads run with no finish
     * callback.
     */
    public static void loadAnimation$default(SVGAnimationView view, String name, Function0 callback, int mask, Object marker) {
        view.loadAnimation(name, (mask & 2) != 0 ? null : callback);
    }

    public final void loadAnimation(String name, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(name, "name");
        try {
            getSvgaParser().decodeFromAssets(name, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    Intrinsics.checkNotNullParameter(videoItem, "videoItem");
                    SVGAnimationView.this.animationDrawable = new SVGADrawable(videoItem, new SVGADynamicEntity());
                    setImageDrawable(SVGAnimationView.this.animationDrawable);
                    startAnimation();
                    // A null callback leaves in place any callback set by an earlier load.
                    if (callback != null) {
                        SVGAnimationView.this.setCallback(
                                new AnimationCallback(callback)
                        );
                    }
                }

                // A decode failure is ignored: the drawable is not replaced and the callback is
                // never called.
                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The callback is cleared before stopping, so stopping playback does not reach it.
        setCallback(null);
        stopAnimation();
    }

}
