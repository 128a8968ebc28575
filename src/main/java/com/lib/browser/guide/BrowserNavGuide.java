/*
 * An overlay view that inflates the nav guide layout over a fixed background color and passes taps
 * on its more image to one stored callback. setCallback and setClickCallback write the same field,
 * so either can be used. The field is read when the tap happens, so the callback can be changed
 * after construction. Child views are fetched through findCachedView, which keeps them in a map
 * keyed by id.
 */
package com.lib.browser.guide;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import runtime.jvm.functions.Callback1;
import runtime.jvm.internal.ParamChecks;

import com.lib.browser.R$id;
import com.lib.browser.R$layout;
import com.valvatec.base.ui.FingerTouchView;

import java.util.HashMap;

public final class BrowserNavGuide extends FrameLayout {
    public Callback1<? super View, Boolean> callback;
    public HashMap viewCache;

    public BrowserNavGuide(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ParamChecks.checkParam(context, "context");
        inflate(context, R$layout.browser_layout_nav_guide, this);
        setBackgroundColor(Color.parseColor("#cc010101"));
        // A clickable view consumes the taps it receives, so touches on the overlay do not reach
        // the views underneath it.
        this.setClickable(true);
        ((FingerTouchView)this.findCachedView(R$id.finger_touch)).setDegree(180.0F);
        ((AppCompatImageView)this.findCachedView(R$id.image_guide_more)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Callback1<View, Boolean> clickCallback = getCallback();
                if (clickCallback != null) {
                    ParamChecks.checkValue(it, "it");
                    // The Boolean that the callback returns is ignored here.
                    clickCallback.invoke(it);
                }

            }
        }));
    }

    public final Callback1<View, Boolean> getCallback() {
        return (Callback1<View, Boolean>) this.callback;
    }

    public final void setCallback(Callback1<? super View, Boolean> callback) {
        this.callback = callback;
    }

    public final void setClickCallback(Callback1<? super View, Boolean> callback) {
        this.callback = callback;
    }

    // Looks up a child view once and remembers it by id.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // When an id has no view, null is stored under it and reads back as a miss, so
        // findViewById runs again on the next call for that id.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
