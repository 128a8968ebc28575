/*
 * Hosts a screen that reports its create, resume and destroy events to the shared PageTracker. It
 * makes the status bar translucent before setting the layout.
 */
package com.zenbenia.logic.main.turnable;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.app.core.feature.page.tracker.PageTracker;
import com.free.vpn.library.base.BaseActivity;

import java.lang.reflect.Field;

public final class ProductActivity extends BaseActivity {
    // Makes the status bar translucent and clears the decor view's semi-transparent tint via reflection.
    private final void setupWindow() {
        // Below API 24, neither the flag nor the tint change is applied.
        if (Build.VERSION.SDK_INT >= 24) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            try {
                // The class and field are looked up by name. If the lookup or the write throws,
                // the exception is swallowed and the window keeps only the translucent flag.
                // Writing 0 makes the tint fully transparent.
                Class<?> cls = Class.forName("com.android.internal.policy.DecorView");
                Field field = cls.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), 0);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(2131427366);
        PageTracker.getInstance().onPageCreated();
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
