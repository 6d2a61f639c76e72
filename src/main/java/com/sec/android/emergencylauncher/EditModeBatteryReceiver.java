/*
 * Turns each battery broadcast into a percentage string for the edit screen's BCM battery label.
 * The digits are formatted with the activity's locale number format.
 */
package com.sec.android.emergencylauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.android.emergencylauncher.apps.Config;

import java.util.Locale;

class EditModeBatteryReceiver extends BroadcastReceiver {
    final EditModeActivity activity;


    EditModeBatteryReceiver(EditModeActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing level extra reads as 0, and like a real 0 it is shown as 1, so the label never
        // reads 0%.
        int batteryLevel = intent.getIntExtra("level", 0);
        Log.d("EmergencyLauncher.EditModeActivity", "onReceive() : batteryLevel=" + batteryLevel);
        if (batteryLevel == 0) {
            batteryLevel = 1;
        }
        if (EditModeActivity.debug) {
            Log.d("EmergencyLauncher.EditModeActivity", "onReceive() : locale=" + Locale.getDefault().toString());
        }
        String batteryPercentValue;
        // The tr_TR locale puts the percent sign first, so level 45 becomes "%45". Every other
        // locale gives "45%".
        if (Locale.getDefault().toString().equals("tr_TR")) {
            batteryPercentValue = "%" + this.activity.numberFormat.format(batteryLevel);
        } else {
            batteryPercentValue = this.activity.numberFormat.format(batteryLevel) + "%";
        }
        Log.d("EmergencyLauncher.EditModeActivity", "onReceive() : mTextBatteryPercentage =" + batteryPercentValue);
        if (Config.bcmMode) {
            this.activity.batteryPercentText.setText(batteryPercentValue);
        }
    }

}
