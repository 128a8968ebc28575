/*
 * Receiver that asks ExtFileHelper to refresh when external media is mounted or ejected; any other
 * action, a null intent or a null action is ignored.
 */
package com.zenbenia.feature.extfilehelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ExtFileHelper$initMediaMountedReceiver$1 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent){
        String action = intent != null ? intent.getAction() : null;
        if (action == null){
            return;
        }
        // Each case confirms the action with equals, so a different string that shares the same
        // hash cannot trigger a refresh.
        switch (action.hashCode()){
            case -1514214344:
                if (action.equals("android.intent.action.MEDIA_MOUNTED")){
                    ExtFileHelper.INSTANCE.refresh();
                }
                break;
            case -625887599:
                if (action.equals("android.intent.action.MEDIA_EJECT")){
                    ExtFileHelper.INSTANCE.refresh();
                }
                break;
        }
    }
}
