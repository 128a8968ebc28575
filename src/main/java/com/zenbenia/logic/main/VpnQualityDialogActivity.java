/*
 * Shows a full-screen prompt about connection quality and records what the user does with it.
 * Creating the activity logs a start time and broadcasts a "dialog_create" command. initViews then
 * logs a show event and wires an Ignore and a Check button. Both buttons and the back key only
 * close the prompt once the RemoteConfig hold time has passed since that start time. Check also
 * opens MainActivity with the action "check", and the activity finishes itself whenever it is
 * paused.
 */
package com.zenbenia.logic.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import android.view.View;

import app.event.EventTracker;
import core.ui.widget.click.ext.ClickExtKt;
import lib.core.app.data.config.RemoteConfig;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.zenbenia.logic.R;
import com.zenbenia.logic.VpnApplication;
import com.free.vpn.library.base.BaseActivity;

public final class VpnQualityDialogActivity extends BaseActivity {

    /**
     * Start of the hold window, set in onCreate. Example: with a hold time of 3000 ms, a click
     * 2500 ms after creation does nothing, and one at 3100 ms closes the prompt.
     */
    private long shownAtMillis;

    public VpnQualityDialogActivity() {
        super(2131427376);
    }

    @Override
    public void initViews() {
        // The ignore event is logged on every click, including clicks made during the hold window
        // that leave the prompt open.
        final class IgnoreClick extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
            IgnoreClick() {
                super(0);
            }

            @Override
            public Unit invoke() {
                performClick();
                return Unit.INSTANCE;
            }

            private void performClick() {
                EventTracker.logEvent("connect_quality", TuplesKt.to("page", "cq_out_window_act"), TuplesKt.to("result", "ignore"));
                // Clicks only take effect once the dialog has been shown for the configured hold time
                if (System.currentTimeMillis() - shownAtMillis > RemoteConfig.getInstance().getDialogHoldTime()) {
                    finish();
                }
            }
        }
        ((TextView) findViewById(R.id.btnIgnore)).setOnClickListener(ClickExtKt.singleClick(new IgnoreClick()));
        // Like IgnoreClick, this logs on every click. Past the hold time it finishes this activity
        // and then starts MainActivity with the action "check".
        final class CheckClick extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
            CheckClick() {
                super(0);
            }

            @Override
            public Unit invoke() {
                performClick();
                return Unit.INSTANCE;
            }

            private void performClick() {
                EventTracker.logEvent("connect_quality", TuplesKt.to("page", "cq_out_window_act"), TuplesKt.to("result", "check"));
                if (System.currentTimeMillis() - shownAtMillis > RemoteConfig.getInstance().getDialogHoldTime()) {
                    finish();
                    Intent intent = new Intent(VpnQualityDialogActivity.this, MainActivity.class);
                    intent.setAction("check");
                    startActivity(intent);

                }
            }
        }
        ((TextView) findViewById(R.id.btnCheck)).setOnClickListener(ClickExtKt.singleClick(new CheckClick()));
        // Logged once for each initViews call, separately from the per-click result events.
        EventTracker.logEvent("connect_quality", TuplesKt.to("page", "cq_out_window_show"));
    }

    @Override
    public void onBackPressed() {
        // During the hold window the back key is swallowed, so the user cannot leave the prompt
        // early.
        if (System.currentTimeMillis() - shownAtMillis > RemoteConfig.getInstance().getDialogHoldTime()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUiForFullscreen();
        Window window = getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "window");
        window.setStatusBarColor(Color.parseColor("#80000000"));
        // Read by both click handlers and onBackPressed.
        shownAtMillis = System.currentTimeMillis();
        // Notifies whatever receiver listens for this action that the prompt was created, passing
        // the command under the extra "key_cmd".
        Intent intent = new Intent("com.free.vpn.bunny.VPN_SERVICE_RECEIVER");
        intent.putExtra("key_cmd", "dialog_create");
        VpnApplication.Companion.getApplication().sendBroadcast(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing on pause closes the prompt whenever it loses the foreground, including when
        // Check launches MainActivity on top of it.
        finish();
    }
}
