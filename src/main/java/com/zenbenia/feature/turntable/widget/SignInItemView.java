/*
 * A sign-in day cell set up from XML. The constructor reads the day text, the reward text and a
 * status image resource. onFinishInflate then inflates the cell layout into this view and fills
 * its three child views. Children are found by id through a per-view cache, and showSigned and
 * showSigning switch them between the done and in-progress looks.
 */
package com.zenbenia.feature.turntable.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.zenbenia.feature.turntable.R;

import java.util.HashMap;

public final class SignInItemView extends FrameLayout {
    public String dayText;
    public String rewardText;
    public int statusResId;
    public HashMap viewCache;

    public SignInItemView(Context context, AttributeSet attrs, int i, int i1, DefaultConstructorMarker marker) {
        // Bit 2 of i1 discards attrs and bit 4 discards i, which is how the two-argument
        // constructor gets a default style of 0.
        this(context, (i1 & 2) != 0 ? null : attrs, (i1 & 4) != 0 ? 0 : i);
    }

    public SignInItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public SignInItemView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        Intrinsics.checkNotNullParameter(context, "context");
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SignInItemView);

        dayText = typedArray.getString(R.styleable.SignInItemView_dayText);
        // Missing string attributes become empty strings, so setText in onFinishInflate never gets
        // null from these fields.
        if (dayText == null) {
            dayText = "";
        }
        rewardText = typedArray.getString(R.styleable.SignInItemView_rewardText);
        if (rewardText == null) {
            rewardText = "";
        }
        // Falls back to the coins drawable when no status attribute is given.
        statusResId = typedArray.getResourceId(R.styleable.SignInItemView_status, R.drawable.turntable_ic_coins_less);
        // Recycled only after every attribute has been read, since a recycled TypedArray must not
        // be used again.
        typedArray.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.layout_dialog_sign_in_item, this);

        final TextView day_text = (TextView) findCachedView(R.id.day_text);
        Intrinsics.checkNotNullExpressionValue(day_text, "day_text");
        day_text.setText(dayText);

        final TextView rewardTextCache = (TextView) findCachedView(R.id.reward_text);
        Intrinsics.checkNotNullExpressionValue(rewardTextCache, "reward_text");
        rewardTextCache.setText(rewardText);

        final AppCompatImageView status = (AppCompatImageView) findCachedView(R.id.img_reward_status);
        status.setImageResource(statusResId);
    }

    /**
     * Looks up a child by id once and caches it in a map made on first use. A null result is
     * stored too, but get then returns null, so the next call searches again.
     */
    public View findCachedView(int primaryId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(primaryId);
        if (view == null) {
            view = findViewById(primaryId);
            viewCache.put(primaryId, view);
        }

        return view;
    }


    /**
     * Marks the day as done. It disables the day text and the content container, swaps the status
     * image for the done icon and hides the reward text.
     */
    public final void showSigned() {
        TextView day_text = (TextView) findCachedView(R.id.day_text);
        Intrinsics.checkNotNullExpressionValue(day_text, "day_text");
        day_text.setEnabled(false);
        LinearLayout layout_content = (LinearLayout) findCachedView(R.id.layout_content);
        Intrinsics.checkNotNullExpressionValue(layout_content, "layout_content");
        layout_content.setEnabled(false);

        final AppCompatImageView statusCache = (AppCompatImageView) findCachedView(R.id.img_reward_status);

        statusCache.setImageResource(R.drawable.turntable_ic_sign_in_done);
        TextView reward_text = (TextView) findCachedView(R.id.reward_text);
        Intrinsics.checkNotNullExpressionValue(reward_text, "reward_text");
        reward_text.setVisibility(View.GONE);
    }

    /**
     * Marks the day as the one being signed by selecting the day text, the content container and
     * the reward text. Nothing in this class clears that selection.
     */
    public final void showSigning() {
        TextView day_text = (TextView) findCachedView(R.id.day_text);
        Intrinsics.checkNotNullExpressionValue(day_text, "day_text");
        day_text.setSelected(true);
        LinearLayout layout_content = (LinearLayout) findCachedView(R.id.layout_content);
        Intrinsics.checkNotNullExpressionValue(layout_content, "layout_content");
        layout_content.setSelected(true);
        TextView reward_text = (TextView) findCachedView(R.id.reward_text);
        Intrinsics.checkNotNullExpressionValue(reward_text, "reward_text");
        reward_text.setSelected(true);
    }
}
