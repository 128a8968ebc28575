/*
 * Shows a full-screen native ad handed over through a static AdPresenter, and holds back the close
 * control for a configured number of seconds. Companion.launch stores the presenter in the static
 * field and starts the activity. onCreate inflates the layout and has the presenter show into its
 * NativeAdView, and onDestroy destroys the presenter and clears the field. onResume starts a
 * countdown that reschedules itself once a second through updateCountdown and showCountdown, and
 * the back key is ignored while it runs.
 */
package com.ixnobex.feature.ad.mediator.adapter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ads.mediation.adapter.core.config.timing.AdCloseConfig;
import app.ads.mediation.adapter.core.config.ui.Layouts;
import app.ads.mediation.adapter.core.view.present.AdPresenter;

import com.ixnobex.feature.ad.mediator.adapter.R;
import com.ixnobex.feature.ad.mediator.publish.NativeAdView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FullAdActivity extends Activity {

    /**
     * Starts true so back works when no countdown runs, that is, when the close delay is zero or
     * negative.
     */
    public boolean closeButtonEnabled = true;
    public static final FullAdActivity.Companion Companion = new FullAdActivity.Companion((DefaultConstructorMarker) null);
    /**
     * Static handoff between launch and onCreate; only one presenter is held at a time, so a
     * second launch replaces the first.
     */
    public static AdPresenter adPresenter;

    public static final void setAdPresenter(AdPresenter adPresenter) {
        FullAdActivity.adPresenter = adPresenter;
    }

    @Override
    public void onBackPressed() {
        // While a countdown is running the flag is false and back presses are swallowed.
        if (this.closeButtonEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        // Removes the title bar (FEATURE_NO_TITLE) before any content is added, which
        // requestWindowFeature requires, and then sets FLAG_FULLSCREEN.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        // Without a presenter nothing is inflated and the activity shows an empty window.
        if (adPresenter != null) {
            FrameLayout container = (FrameLayout)this.findViewById(android.R.id.content);
            // Passing the container with attachToRoot false gives the view the parent's layout
            // params; addView then attaches it.
            View view = this.getLayoutInflater().inflate(Layouts.activity_full_ad, container, false);
            container.addView(view);
            if (view != null) {
                NativeAdView nativeAdView = view != null ? (NativeAdView)view.findViewById(R.id.nativeAdView) : null;
                if (nativeAdView != null) {
                    // Any ad action finishes the activity, even while the close countdown is still
                    // running.
                    nativeAdView.setOnAdActionListener(new NativeAdView.OnAdActionListener() {
                        @Override
                        public final void onAdAction(boolean it) {
                            FullAdActivity.this.finish();
                        }
                    });
                    AdPresenter presenter = adPresenter;
                    if (presenter == null) {
                        throw new NullPointerException();
                    }
                    presenter.show((Activity)this, nativeAdView);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed and then the static field is cleared, so a later launch
        // cannot reuse a destroyed presenter.
        if (adPresenter != null) {
            AdPresenter presenter = adPresenter;
            if (presenter != null) {
                presenter.destroy();
            }
        }

        setAdPresenter((AdPresenter)null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The countdown starts 400 ms after each resume and restarts from the full delay every
        // time.
        if (AdCloseConfig.instance.getCloseDelay() > 0) {
            TextView view = (TextView)this.findViewById(R.id.ad_close_time);
            if (view != null) {
                view.postDelayed(new CloseCountdownTask(view, this), 400L);
            }
        }

    }

    /**
     * Static entry point used by CloseCountdownTask and by the per-second runnable to step the
     * countdown.
     */
    public static final void updateCountdown(FullAdActivity activity, TextView view, int remainTime) {
        activity.showCountdown(view, remainTime);
    }

    // Counts down once per second; the close button shows only when the count reaches zero
    public final void showCountdown(TextView view, int remainTime) {
        // Once the activity is finishing or destroyed the chain stops, because no further task is
        // posted.
        if (!isFinishing() && !isDestroyed()) {
            // Trace for a delay of 3: the view shows "3", "2" and "1" one second apart, then a
            // call with 0 re-enables close.
            if (remainTime > 0) {
                this.closeButtonEnabled = false;
                view.setText((CharSequence)String.valueOf(remainTime));
                Runnable task = new Runnable() {
                    @Override
                    public final void run() {
                        FullAdActivity.updateCountdown(FullAdActivity.this, view, remainTime - 1);
                    }
                };
                view.postDelayed(task, 1000L);
            } else {
                this.closeButtonEnabled = true;
            }

            boolean shouldShowClose = this.closeButtonEnabled;
            this.setViewVisible(this.findViewById(R.id.ad_close), shouldShowClose);
            // XOR with true negates the flag, so the countdown text is shown exactly while the
            // close button is hidden.
            this.setViewVisible((View)view, this.closeButtonEnabled ^ true);
        }

    }

    public final void setViewVisible(View view, boolean shouldShow) {
        if (view != null) {
            // 0 is View.VISIBLE and 8 is View.GONE, so a hidden view takes no layout space.
            view.setVisibility(shouldShow ? 0 : 8);
        }

    }

    public static final void launch(Context context, AdPresenter adPresenter) {
        Companion.launch(context, adPresenter);
    }

    public static final class Companion {
        public final void launch(Context context, AdPresenter adPresenter) {
            // The presenter must be stored before startActivity, because onCreate reads the static
            // field.
            FullAdActivity.setAdPresenter(adPresenter);
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as an application context,
            // start the screen.
            Intent intent = (new Intent(context, FullAdActivity.class)).addFlags(268435456);
            context.startActivity(intent);
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
