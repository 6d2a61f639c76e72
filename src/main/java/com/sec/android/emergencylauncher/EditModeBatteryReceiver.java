package com.sec.android.emergencylauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.android.emergencylauncher.apps.Config;

import java.util.Locale;

/**
 * Formats the battery level as a locale-digit percentage for the BCM screen.
 */
class EditModeBatteryReceiver extends BroadcastReceiver {
    final EditModeActivity activity;


    EditModeBatteryReceiver(EditModeActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        int i = intent.getIntExtra("level", 0);
        Log.d("EmergencyLauncher.EditModeActivity", "onReceive() : batteryLevel=" + i);
        // A missing extra and a real 0 both display as 1%.
        if (i == 0) {
            i = 1;
        }
        if (EditModeActivity.debug) {
            Log.d("EmergencyLauncher.EditModeActivity", "onReceive() : locale=" + Locale.getDefault().toString());
        }
        String s;
        // Only the exact tr_TR locale puts the sign first: 45 becomes "%45" there and "45%"
        // elsewhere.
        if (Locale.getDefault().toString().equals("tr_TR")) {
            s = "%" + this.activity.numberFormat.format(i);
        } else {
            s = this.activity.numberFormat.format(i) + "%";
        }
        Log.d("EmergencyLauncher.EditModeActivity", "onReceive() : mTextBatteryPercentage =" + s);
        // batteryPercentText is assigned only in initBcmViews, which runs in BCM mode.
        if (Config.bcmMode) {
            this.activity.batteryPercentText.setText(s);
        }
    }

}
