/*
 * Forwards each broadcast it receives, which for the edit screen means a time tick, time zone
 * change or time change, to the activity's handler as message 0. The handler does the actual
 * redraw.
 */
package com.sec.android.emergencylauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimeTickReceiver extends BroadcastReceiver {
    final EditModeActivity activity;


    TimeTickReceiver(EditModeActivity activity) {
        super();
        this.activity = activity;
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.handler.sendEmptyMessage(0);
    }
}
