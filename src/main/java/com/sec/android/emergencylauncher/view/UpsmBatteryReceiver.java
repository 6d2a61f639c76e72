package com.sec.android.emergencylauncher.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the battery level, as a percentage, to the standby image and asks it to redraw.
 */
class UpsmBatteryReceiver extends BroadcastReceiver {

    final UpsmUsageTimeView usageTimeView;

    UpsmBatteryReceiver(UpsmUsageTimeView usageTimeView) {
        this.usageTimeView = usageTimeView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            usageTimeView.batteryLevel = (int) (100f * intent.getIntExtra("level", 0) / intent.getIntExtra("scale", 100));
            usageTimeView.invalidate();
        }
    }
}
