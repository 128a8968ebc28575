package com.zenbenia.logic.main.browser.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.logging.library.android.util.AppLogger;

import kotlin.jvm.internal.Intrinsics;

import com.zenbenia.logic.main.browser.BrowserActivity;

/**
 * Opens BrowserActivity with nav_to_dl set to true whenever a broadcast arrives.
 */
public final class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // A missing extra reads as 0. Only the value 2 resets the completed-download counter
        // before the activity opens.
        int intExtra = intent.getIntExtra("download_from", 0);
        if (intExtra == 2) {
            DownloadService.Companion.getCompletedCount().set(0);
        }
        AppLogger.log("NotificationReceiver", "from=" + intExtra);
        Intent intent2 = new Intent(context, BrowserActivity.class);
        intent2.putExtra("nav_to_dl", true);
        intent2.addFlags(268435456);
        context.startActivity(intent2);
    }
}
