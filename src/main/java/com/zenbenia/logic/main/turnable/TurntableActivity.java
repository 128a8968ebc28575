/*
 * Opens the turntable screen in full screen and records in UserPrefs that it has been opened. It
 * reports lifecycle events to PageTracker and, 100 ms after creation, runs WheelAdTrigger, which
 * may show an interstitial.
 */
package com.zenbenia.logic.main.turnable;

import android.os.Bundle;

import com.app.core.feature.page.tracker.PageTracker;
import com.app.core.prefs.UserPrefs;
import com.free.vpn.library.base.BaseActivity;

public final class TurntableActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUiForFullscreen();
        setContentView(2131427374);
        UserPrefs.INSTANCE.setTurntableOpened(true);
        PageTracker.getInstance().onPageCreated();
        postDelayed(100L, WheelAdTrigger.INSTANCE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PageTracker.getInstance().onPageDestroyed();
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.getInstance().onPageResumed();
    }
}
