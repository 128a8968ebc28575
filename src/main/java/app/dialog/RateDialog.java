/*
 * Runs a two-step rating prompt in which the state field decides what the right button does. In
 * state 0 the stars are shown, and picking a star changes the right button's background and
 * enables it. Pressing the right button in state 0 hides the stars and relabels skip. It then
 * moves to state 2 for a good rating or state 1 otherwise, and logs the chosen star count. In
 * state 1 the right button opens feedback; in state 2 it saves a value in DeveloperSettings and
 * opens the store page. The show method records the display time and logs a pop event, unless the
 * hosting Activity is finishing or destroyed.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbenia.logic.R;
import com.zenbenia.logic.main.widget.RateStarView;

import app.device.AppStore;
import app.device.DeveloperSettings;
import app.event.EventTracker;

import lib.feedback.FeedbackLauncher;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

/**
 * Dialog asking the user to rate the app.
 *
 * 1. id `textTitle` show title
 * 2. id `textDesc` show the detail
 * 3. id `btnRight` for user click and close dialog
 * 4. id `btnSkip` for user click and close dialog
 */
public final class RateDialog extends Dialog {

    /* The current dialog state. */
    public int state;

    /**
     * Checked in show so the dialog is not shown on an Activity that is finishing or destroyed.
     */
    public final Context context;

    /* Invoked when this dialog is closed. */
    public final Function0<Unit> onDismiss;

    public RateDialog(final Context mContext,
            final Function0<Unit> onDismiss) {
        super(mContext, 2131624332);
        this.context = mContext;
        this.onDismiss = onDismiss;
    }

    /* Uses the default dismiss callback when its bit is set in the mask. */
    public RateDialog(final Context context,
            final Function0 onDismiss,
            final int defaultsMask,
            final DefaultConstructorMarker marker) {
        // Bit 2 of the mask selects RateDismissNoop, so a caller passing 2 gets a dialog whose
        // dismiss runs no extra callback.
        this(context, (defaultsMask & 2) != 0 ? RateDismissNoop.INSTANCE : onDismiss);
    }

    @Override
    public void dismiss() {
        // Unlike show, dismiss has no Activity check, and onDismiss runs on every close path:
        // skip, feedback and store.
        super.dismiss();
        onDismiss.invoke();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        final Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setContentView(2131427387);
        final Window window2 = getWindow();
        final Display display;
        if (window2 != null) {
            final WindowManager windowManager = window2.getWindowManager();
            display = windowManager != null ? windowManager.getDefaultDisplay() : null;
        }
        else {
            display = null;
        }

        final Window window1 = getWindow();
        if (window1 != null) {
            final WindowManager.LayoutParams layoutParams = window1.getAttributes();
            if (layoutParams != null) {
                layoutParams.width = display != null ? display.getWidth() : null;
            }
        }

        // Not cancelable, so back presses and outside taps do not close it; only skip or the right
        // button's later steps do.
        setCancelable(false);

        /* Notify the click event of rate rating. */
        final class RateChangeListener extends Lambda<Unit> implements Function1<Integer, Unit> {

            /**
             * Ignores which star was picked; any pick swaps the right button's background and
             * enables it.
             */
            public final void onRateSelected(final int rateIndex) {
                final TextView textView = (TextView) findViewById(R.id.btnRight);
                textView.setBackgroundResource(2131165289);
                final TextView textView1 = (TextView) findViewById(R.id.btnRight);
                textView1.setEnabled(true);
            }

            @Override
            public Unit invoke(final Integer value) {
                // The boxed Integer is auto-unboxed when passed to onRateSelected.
                onRateSelected(value);
                return Unit.INSTANCE;
            }

            public RateChangeListener() {
                super(1);
            }
        }

        final RateStarView rateStarView = (RateStarView) findViewById(R.id.rateStarView);
        // Registered before the button listeners; until a star is picked, the right button keeps
        // whatever state its layout gives it.
        rateStarView.setRateChange(new RateChangeListener());
        final TextView textView3 = (TextView) findViewById(R.id.btnSkip);
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // In state 0 skip logs rate_window_nexttime; after the first step, when it reads
                // no thanks, it logs rate_window_no.
                EventTracker.INSTANCE.logEvent(state == 0 ? "rate_window_nexttime" : "rate_window_no");
                dismiss();
            }
        });
        final TextView textView5 = (TextView) findViewById(R.id.btnRight);
        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // Dispatches on state: 0 advances the prompt, 1 opens feedback and 2 goes to the
                // store; any other value does nothing.
                final int currentState = state;
                if (currentState != 0) {
                    if (currentState != 1) {
                        if (currentState == 2) {
                            // Saves the fixed value 30001039 through setHasRateDialogStarVersion
                            // before the store opens.
                            DeveloperSettings.instance.setHasRateDialogStarVersion(30001039);
                            dismiss();
                            // Dismiss comes first, so onDismiss runs before the store page is
                            // opened and the event is logged.
                            AppStore.openStorePage(getContext(), "com.free.vpn.bunny");
                            EventTracker.INSTANCE.logEvent("rate_window_gp");
                        }
                    }
                    else {
                        dismiss();
                        // Feedback opens with the arguments linkreport and 5, after the dialog has
                        // closed.
                        FeedbackLauncher.INSTANCE.open("linkreport", 5);
                        EventTracker.INSTANCE.logEvent("rate_window_fb");
                    }
                }
                else {
                    final RateStarView rateStarView = (RateStarView) findViewById(R.id.rateStarView);
                    // The stars stay hidden once state 0 is left; later taps only use the rate
                    // index already chosen.
                    rateStarView.setVisibility(View.GONE);
                    final TextView textView = (TextView) findViewById(R.id.btnSkip);
                    final TextView textView1 = (TextView) findViewById(R.id.btnSkip);
                    final Context context = textView1.getContext();
                    // Skip now reads as a refusal, matching the rate_window_no event it logs from
                    // here on.
                    textView.setText(context.getString(R.string.rate_no_thanks));
                    final RateStarView rateStarView1 = (RateStarView) findViewById(R.id.rateStarView);
                    final int rateIndex = rateStarView1.getRateIndex();
                    // An index of -1 skips isGoodRating and falls through to the same feedback
                    // texts as a poor rating.
                    if (rateIndex != -1) {
                        final RateStarView rateStarView2 = (RateStarView) findViewById(R.id.rateStarView);
                        if (rateStarView2.isGoodRating()) {
                            // For a good rating, state 2 makes the next right-button press go to
                            // the store, and the title, description and button text change to
                            // match.
                            state = 2;
                            final TextView textView5 = (TextView) findViewById(R.id.textTitle);
                            final TextView textView6 = (TextView) findViewById(R.id.textTitle);
                            final Context context1 = textView6.getContext();
                            textView5.setText(context1.getString(R.string.rate_good_title));
                            final TextView textView7 = (TextView) findViewById(R.id.textDesc);
                            final TextView textView8 = (TextView) findViewById(R.id.textDesc);
                            final Context context2 = textView8.getContext();
                            textView7.setText(context2.getString(R.string.rate_good_desc));
                            final TextView textView9 = (TextView) findViewById(R.id.btnRight);
                            final TextView textView10 = (TextView) findViewById(R.id.btnRight);
                            final Context context3 = textView10.getContext();
                            textView9.setText(context3.getString(R.string.rate_on_store));
                        }
                        else {
                            // Otherwise state 1 is set, so the next press opens feedback.
                            state = 1;
                            final TextView textView11 = (TextView) findViewById(R.id.textTitle);
                            final TextView textView12 = (TextView) findViewById(R.id.textTitle);
                            final Context context4 = textView12.getContext();
                            textView11.setText(context4.getString(R.string.feedback));
                            final TextView textView13 = (TextView) findViewById(R.id.textDesc);
                            final TextView textView14 = (TextView) findViewById(R.id.textDesc);
                            final Context context5 = textView14.getContext();
                            textView13.setText(context5.getString(R.string.rate_feedback_desc));
                            final TextView textView15 = (TextView) findViewById(R.id.btnRight);
                            final TextView textView16 = (TextView) findViewById(R.id.btnRight);
                            final Context context6 = textView16.getContext();
                            textView15.setText(context6.getString(R.string.feedback));
                        }
                    }
                    else {
                        state = 1;
                        final TextView textView18 = (TextView) findViewById(R.id.textTitle);
                        final TextView textView19 = (TextView) findViewById(R.id.textTitle);
                        final Context context9 = textView19.getContext();
                        textView18.setText(context9.getString(R.string.feedback));
                        final TextView textView20 = (TextView) findViewById(R.id.textDesc);
                        final TextView textView22 = (TextView) findViewById(R.id.textDesc);
                        final Context context10 = textView22.getContext();
                        textView20.setText(context10.getString(R.string.rate_feedback_desc));
                        final TextView textView23 = (TextView) findViewById(R.id.btnRight);
                        final TextView textView24 = (TextView) findViewById(R.id.btnRight);
                        final Context context11 = textView24.getContext();
                        textView23.setText(context11.getString(R.string.feedback));
                    }
                    // Logs the index plus one, so index 0 gives status 1 and -1 gives status 0.
                    EventTracker.INSTANCE.logEvent("rate_window_ok", TuplesKt.to("status",
                            String.valueOf(((RateStarView) findViewById(R.id.rateStarView)).getRateIndex() + 1)));
                }
            }
        });
    }

    @Override
    public void show() {
        // Returns before super.show, so neither the time nor the pop event is recorded when the
        // Activity is going away.
        if ((context instanceof Activity) && ((((Activity) context).isDestroyed()) || ((Activity) context).isFinishing())) {
            return;
        }
        super.show();
        // The time is saved in milliseconds since the epoch, as returned by
        // System.currentTimeMillis.
        DeveloperSettings.instance.setLastShowRateDialogTime(System.currentTimeMillis());
        EventTracker.INSTANCE.logEvent("rate_window_pop");
    }
}
