package com.zenbenia.logic.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import lib.core.app.data.config.ConfigManager;
import lib.core.app.data.stats.event.Analytics;
import lib.ui.widget.view.click.ClickHelper;

import bkcm.bkcD.bkcj.bkcs_2;
import bkcm.bkcD.bkcj.bkct_2;
import bkcm.bkcw;

import com.zenbenia.logic.R$id;
import com.zenbenia.logic.VpnApplication;
import com.free.vpn.library.base.BaseActivity;

/**
 * Full-screen prompt with Ignore and Check buttons. Each way out is gated by the configured hold
 * time, counted from onCreate.
 */
public final class VpnQualityDialogActivity extends BaseActivity {

    /**
     * Wall-clock start time set in onCreate. Buttons and back only close the screen once more than
     * the configured hold time has passed since then.
     */
    private long holdTime;

    public VpnQualityDialogActivity() {
        super(2131427376);
    }

    @Override
    public void initViews() {
        final class IgnoreClick extends bkct_2 implements bkcm.bkcD.bkci.bkcg {
            IgnoreClick() {
                super(0);
            }

            @Override
            public bkcw invoke() {
                performClick();
                return bkcw.bkcg;
            }

            private void performClick() {
                // The event is logged on every click, including clicks that the hold-time check
                // below ignores.
                Analytics.logEvent("connect_quality", bkcm.bkct_2.bkcg("page", "cq_out_window_act"), bkcm.bkct_2.bkcg("result", "ignore"));
                // Clicks only take effect once the dialog has been shown for the configured hold time
                if (System.currentTimeMillis() - holdTime > ConfigManager.INSTANCE.getDialogHoldTime()) {
                    finish();
                }
            }
        }
        ((TextView) findViewById(R$id.btnIgnore)).setOnClickListener(ClickHelper.listenerOf(new IgnoreClick()));
        final class CheckClick extends bkct_2 implements bkcm.bkcD.bkci.bkcg {
            CheckClick() {
                super(0);
            }

            @Override
            public bkcw invoke() {
                performClick();
                return bkcw.bkcg;
            }

            private void performClick() {
                Analytics.logEvent("connect_quality", bkcm.bkct_2.bkcg("page", "cq_out_window_act"), bkcm.bkct_2.bkcg("result", "check"));
                // Same gate as Ignore. Only after it passes does the screen finish and open
                // MainActivity with action "check".
                if (System.currentTimeMillis() - holdTime > ConfigManager.INSTANCE.getDialogHoldTime()) {
                    finish();
                    Intent intent = new Intent(VpnQualityDialogActivity.this, MainActivity.class);
                    intent.setAction("check");
                    startActivity(intent);

                }
            }
        }
        ((TextView) findViewById(R$id.btnCheck)).setOnClickListener(ClickHelper.listenerOf(new CheckClick()));
        Analytics.logEvent("connect_quality", bkcm.bkct_2.bkcg("page", "cq_out_window_show"));
    }

    @Override
    public void onBackPressed() {
        // Back presses within the hold time are swallowed.
        if (System.currentTimeMillis() - holdTime > ConfigManager.INSTANCE.getDialogHoldTime()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hideSystemUiForFullscreen();
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        bkcs_2.bkcj(window, "window");
        window.setStatusBarColor(Color.parseColor("#80000000"));
        // Set on every onCreate, so a recreated activity restarts the hold period.
        holdTime = System.currentTimeMillis();
        // Other parts of the app are told through this broadcast, with key_cmd "dialog_create",
        // that the dialog was created.
        Intent intent = new Intent("com.free.vpn.bunny.VPN_SERVICE_RECEIVER");
        intent.putExtra("key_cmd", "dialog_create");
        VpnApplication.Companion.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The screen closes whenever it loses the foreground, even inside the hold time, so it
        // never stays behind other screens.
        finish();
    }
}
