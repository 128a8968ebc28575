package com.zenbenia.feature.turntable.widget;

import android.content.Context;
import android.util.AttributeSet;

import bkck.bkct.bkcg.bkcj_2;
import bkck.bkct.bkcg.bkck_2;
import bkck.bkct.bkcg.bkcl_2;

import bkcm.bkcD.bkcj.bkcn_2;
import bkcm.bkcD.bkcj.bkcs_2;
import bkcm.bkcw;

import com.opensource.svgaplayer.SVGAImageView;

import java.net.MalformedURLException;

/**
 * 使用SVGA加载动画
 */
public final class SVGAnimationView extends SVGAImageView {

    public final bkcm.bkcj_2 parserLazy;

    public bkcj_2 animationDrawable;

    /**
     * Bit 2 of mask sets the attribute set to null and bit 4 sets defStyle to 0. The marker
     * argument is ignored.
     */
    public SVGAnimationView(Context context, AttributeSet attributeSet, int defStyle, int mask, bkcn_2 marker) throws MalformedURLException {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyle);
    }

    public SVGAnimationView(Context context, AttributeSet attributeSet) throws MalformedURLException {
        this(context, attributeSet, 0);
    }

    public SVGAnimationView(Context context, AttributeSet attributeSet, int defStyle) throws MalformedURLException {
        super(context, attributeSet, defStyle);
        bkcs_2.bkcl(context, "context");
        // Holds the provider that builds the parser from this context. getSvgaParser reads the
        // parser back through getValue().
        parserLazy = bkcm.bkcl_2.bkch(new SvgaParserProvider(context));
    }

    private bkcl_2 getSvgaParser() {
        return (bkcl_2) parserLazy.getValue();
    }

    /**
     * Bit 2 of mask drops the callback, so the animation loads with no completion callback
     * attached.
     */
    public static void loadAnimation$default(SVGAnimationView view, String name, bkcm.bkcD.bkci.bkcg callback, int mask, Object marker) {
        view.loadAnimation(name, (mask & 2) != 0 ? null : callback);
    }

    /**
     * Any exception thrown while starting the load is printed and swallowed. The other result
     * override is empty, so in those cases the view keeps its old drawable and the callback is
     * never attached.
     */
    public final void loadAnimation(String name, bkcm.bkcD.bkci.bkcg<bkcw> callback) {
        bkcs_2.bkcl(name, "name");
        try {
            getSvgaParser().bkcx(name, new bkcl_2.bkcj_2() {
                @Override
                public void bkch(bkck.bkct.bkcg.bkcn_2 videoItem) {
                    bkcs_2.bkcl(videoItem, "videoItem");
                    // The drawable is kept in a field, so it stays reachable from this view after
                    // it is installed.
                    SVGAnimationView.this.animationDrawable = new bkcj_2(videoItem, new bkck_2());
                    setImageDrawable(SVGAnimationView.this.animationDrawable);
                    bkcy();
                    // The callback is attached only after the new drawable is set, and only when
                    // the caller passed one.
                    if (callback != null) {
                        SVGAnimationView.this.setCallback(
                                new AnimationCallback(callback)
                        );
                    }
                }

                @Override
                public void bkcg() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Clears the callback on detach, so this view stops holding the caller's callback once it
        // leaves the window.
        super.onDetachedFromWindow();
        setCallback(null);
        bkcA();
    }

}
