/*
 * Forwards every broadcast it receives, whatever its action, to the launcher's refreshHandler as
 * an empty message with code 0, so the refresh itself runs in that handler.
 */
package com.sec.android.emergencylauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LauncherRefreshReceiver extends BroadcastReceiver {

    final LauncherActivity activity;

    LauncherRefreshReceiver(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
        public void onReceive(Context context, Intent intent) {
            activity.refreshHandler.sendEmptyMessage(0);
        }
    }
