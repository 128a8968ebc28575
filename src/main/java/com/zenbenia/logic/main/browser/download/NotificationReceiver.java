/*
 * Handles a broadcast from a download notification. It may reset the completed-downloads counter
 * and then opens BrowserActivity with a flag asking it to go to the downloads screen.
 */
package com.zenbenia.logic.main.browser.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.logging.library.android.util.AppLogger;

import kotlin.jvm.internal.Intrinsics;

import com.zenbenia.logic.main.browser.BrowserActivity;

public final class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // A missing extra reads as 0, which matches neither special source and only gets logged.
        int downloadFrom = intent.getIntExtra("download_from", 0);
        // A source value of 2 clears DownloadService's shared completed count, so later tallies
        // start again from zero.
        if (downloadFrom == 2) {
            DownloadService.Companion.getCompletedCount().set(0);
        }
        AppLogger.log("NotificationReceiver", "from=" + downloadFrom);
        Intent browserIntent = new Intent(context, BrowserActivity.class);
        browserIntent.putExtra("nav_to_dl", true);
        // A receiver's context is not an activity, so starting an activity from it needs NEW_TASK.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browserIntent);
    }
}
