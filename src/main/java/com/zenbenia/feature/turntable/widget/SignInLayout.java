/*
 * Shows a seven-day sign-in row. Each day has a reward view and a day label, and a shared SVGA
 * view with id sign_animator marks the current day. setSignIndex draws earlier days as done, then
 * either readies the current day for a click or shows it as already signed. signWithAnimator fades
 * the current day out and hands off to SignAnimationRunnable, which fades it back in and reports
 * the reward. Both methods throw for an uninitialized property if onFinishInflate has not run.
 */
package com.zenbenia.feature.turntable.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import lib.base.ui.view.helper.ViewHelper;

import com.zenbenia.feature.turntable.R;

import java.util.ArrayList;
import java.util.List;

public final class SignInLayout extends ConstraintLayout {
    /**
     * Reward amounts by zero-based day, so index 3 gives 80. signWithAnimator passes the entry for
     * its index to signFinish.
     */
    private final ArrayList<Integer> signReward;
    private List<? extends View> rewards;
    private List<? extends TextView> dayViews;

    public SignInLayout(Context context) {
        this(context, null, 0, 6, null);
    }

    public SignInLayout(Context context, AttributeSet attrs, int i, int i1, DefaultConstructorMarker marker) {
        this(context, (i1 & 2) != 0 ? null : attrs, (i1 & 4) != 0 ? 0 : i);
    }

    public SignInLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public SignInLayout(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        this.signReward = CollectionsKt.arrayListOf(new Integer[]{50, 100, 150, 80, 100, 150, 200});
    }

    public void onFinishInflate() {
        super.onFinishInflate();
        // Position i holds reward_(i+1) and day_(i+1), so day indices run from 0 to 6 and line up
        // with signReward.
        this.rewards = CollectionsKt.listOf(new TextView[]{(TextView) this.findViewById(R.id.reward_1), (TextView) this.findViewById(R.id.reward_2), (TextView) this.findViewById(R.id.reward_3), (TextView) this.findViewById(R.id.reward_4), (TextView) this.findViewById(R.id.reward_5), (TextView) this.findViewById(R.id.reward_6),
                (TextView) this.findViewById(R.id.reward_7)});
        this.dayViews = CollectionsKt.listOf(new TextView[]{(TextView) this.findViewById(R.id.day_1), (TextView) this.findViewById(R.id.day_2), (TextView) this.findViewById(R.id.day_3), (TextView) this.findViewById(R.id.day_4), (TextView) this.findViewById(R.id.day_5), (TextView) this.findViewById(R.id.day_6),
                (TextView) this.findViewById(R.id.day_7)});
    }

    /**
     * index is the zero-based current day and must be 0 to 6, or get on the lists throws. For
     * index 2 with signed false, days 0 and 1 are drawn as done and day 2 gets the signing look
     * with the click wired up.
     */
    public final void setSignIndex(int index, boolean signed, Function0<Unit> clickSign) {
        Intrinsics.checkNotNullParameter(clickSign, "clickSign");
        if (index > 0) {
            for (int i = 0; i < index; ++i) {
                List<? extends View> rewardList = this.rewards;
                if (rewardList == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rewards");
                }

                View rewardView = rewardList.get(i);
                List<? extends TextView> dayList = this.dayViews;
                if (dayList == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dayViews");
                }

                this.setSigned(rewardView, dayList.get(i));
            }
        }

        // Not yet signed: highlight the current day, position the animation over it and let a
        // click on the animation run clickSign.
        if (!signed) {
            List<? extends View> rewardList = this.rewards;
            if (rewardList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rewards");
            }

            final View rewardLayout = rewardList.get(index);
            List<? extends TextView> dayList = this.dayViews;
            if (dayList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dayViews");
            }

            this.setSigning(rewardLayout, dayList.get(index));
            SVGAnimationView animatorView = this.findViewById(R.id.sign_animator);
            Intrinsics.checkNotNullExpressionValue(animatorView, "sign_animator");
            ViewHelper.setOnClick(animatorView, new ClickSignListener(clickSign));

        } else {
            ((SVGAnimationView) this.findViewById(R.id.sign_animator)).setOnClickListener((OnClickListener) null);
            ((SVGAnimationView) this.findViewById(R.id.sign_animator)).stopAnimation(true);
            List<? extends View> rewardList = this.rewards;
            if (rewardList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rewards");
            }

            // Already signed: after the click listener is removed and playback is stopped, the
            // current day gets its status background back. The selected, bold look that setSigning
            // applies is undone.
            rewardList.get(index).setBackgroundResource(R.drawable.ic_sign_status_selector);
            List<? extends TextView> dayList = this.dayViews;
            if (dayList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dayViews");
            }

            TextView dayView = dayList.get(index);
            dayView.setSelected(false);
            dayView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

    }

    /**
     * getOrNull makes an out-of-range index a silent no-op. For index 7 all three lookups return
     * null and nothing runs.
     */
    public final void signWithAnimator(int index, final Function1<? super Integer, Unit> signFinish) {
        Intrinsics.checkNotNullParameter(signFinish, "signFinish");
        List<? extends View> rewardList = this.rewards;
        if (rewardList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rewards");
        }

        final View rewardView = (View) CollectionsKt.getOrNull(rewardList, index);
        List<? extends TextView> dayList = this.dayViews;
        if (dayList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dayViews");
        }

        final TextView dayView = (TextView) CollectionsKt.getOrNull(dayList, index);
        final Integer reward = (Integer) CollectionsKt.getOrNull(this.signReward, index);
        if (rewardView != null && dayView != null && reward != null) {
            ((SVGAnimationView) this.findViewById(R.id.sign_animator)).stopAnimation();
            ImageView signAnimator = (ImageView) this.findViewById(R.id.sign_animator);
            Intrinsics.checkNotNullExpressionValue(signAnimator, "sign_animator");
            // Disabling the animation view keeps its click from firing again while the day
            // animates.
            signAnimator.setEnabled(false);
            // First half of the sequence: the reward view fades to 0 and shrinks to 0.8 over 150
            // ms, while the day label and the animation view copy its alpha on each frame. The end
            // action starts the fade-in.
            ViewCompat.animate(rewardView)
                    .alpha(0.0F).scaleX(0.8F).scaleY(0.8F)
                    .setDuration(150L).setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                        public final void onAnimationUpdate(View it) {
                            final TextView targetView = dayView;
                            Intrinsics.checkNotNullExpressionValue(it, "it");
                            targetView.setAlpha(it.getAlpha());
                            ImageView animatorView = (ImageView) SignInLayout.this.findViewById(R.id.sign_animator);
                            Intrinsics.checkNotNullExpressionValue(animatorView, "sign_animator");
                            animatorView.setAlpha(it.getAlpha());
                        }
                    })
                    .withEndAction(new SignAnimationRunnable(this, rewardView, dayView, signFinish, reward))
                    .start();
        }
    }

    /**
     * Gives the day the signing look, then places the animation over it and starts it once the
     * posted task runs.
     */
    private void setSigning(View rewardView, TextView dayView) {
        rewardView.setBackground(null);
        dayView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        dayView.setSelected(true);
        // Deferred with post, so the screen rectangles are read after the current call returns
        // rather than during it.
        this.post(new Runnable() {
            public final void run() {
                View animatorView = SignInLayout.this.findViewById(R.id.sign_animator);
                Intrinsics.checkNotNullExpressionValue(animatorView, "sign_animator");
                // The translation is reset before measuring, so animationFrame is the unshifted
                // position. Otherwise a repeated call would add its offset to the previous one.
                animatorView.setTranslationX(0.0F);
                Rect rewardFrame = new Rect();
                Rect animationFrame = new Rect();
                rewardView.getGlobalVisibleRect(rewardFrame);
                animatorView = SignInLayout.this.findViewById(R.id.sign_animator);
                animatorView.getGlobalVisibleRect(animationFrame);
                // An empty rectangle means the reward view is not visible on screen. In that case
                // the animation is neither moved nor loaded.
                if (!rewardFrame.isEmpty()) {
                    // 将动画水平移动到奖励项中心
                    float translationX = (float) (rewardFrame.left - animationFrame.left + (rewardFrame.right - animationFrame.right)) / 2.0F;
                    animatorView = SignInLayout.this.findViewById(R.id.sign_animator);
                    Intrinsics.checkNotNullExpressionValue(animatorView, "sign_animator");
                    animatorView.setTranslationX(translationX);
                    SVGAnimationView.loadAnimation$default(SignInLayout.this.findViewById(R.id.sign_animator), "sign_in.svga", (Function0) null, 2, (Object) null);
                }

            }
        });
    }

    /**
     * Shows a day as done: disables its reward view and replaces the day label's text with the
     * finish icon at its start. setSignIndex uses it for earlier days and SignAnimationRunnable
     * for the day just signed.
     */
    final void setSigned(View rewardView, TextView dayView) {
        rewardView.setEnabled(false);
        dayView.setText("");
        dayView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.turntable_ic_finish, 0, 0, 0);
    }
}
