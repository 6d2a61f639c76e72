/*
 * Shows the battery charge as a percentage on the launcher and, in modes 0 and 1, also passes the
 * level to updateBatteryUsageTime. prevBatteryLevel holds the last raw level seen, and work runs
 * only when a broadcast's level differs from it, so repeated broadcasts at the same level do
 * nothing.
 */
package com.sec.android.emergencylauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.android.emergencylauncher.apps.Config;

import java.util.Locale;

// Receiver reacts to Battery Level changes
    class BatteryReceiver extends BroadcastReceiver {

        final LauncherActivity activity;
        /**
         * Starts at -9 so that the first broadcast always differs and is shown, since a level
         * extra is 0 or more and a missing one reads as 0.
         */
        private int prevBatteryLevel = -9;

        BatteryReceiver(LauncherActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int batteryLevel = intent.getIntExtra("level", 0);
            Log.d("EmergencyLauncher.LauncherActivity", "onReceive() : batteryLevel=" + batteryLevel + "  prevBatteryLevel = "
                    + prevBatteryLevel);
            if (prevBatteryLevel != batteryLevel) {
                // Stored before the 0-to-1 change below, so a second broadcast of 0 still matches
                // the stored 0 and is skipped.
                prevBatteryLevel = batteryLevel;
                if (0 == batteryLevel)
                {
                    // A level of 0 is displayed and passed on as 1, so a 0 broadcast shows 1%.
                    batteryLevel = 1;
                } 

                if (LauncherActivity.debugLogging) {
                    Log.d("EmergencyLauncher.LauncherActivity", "onReceive() : locale=" + Locale.getDefault().toString());
                }
                
                String batteryPercentValue;
                // Only the exact tr_TR locale puts the sign first: level 45 shows as %45 there and
                // as 45% elsewhere, with the digits formatted by the activity's numberFormat.
                if (Locale.getDefault().toString().equals("tr_TR")) {
                    batteryPercentValue = "%" + activity.numberFormat.format(batteryLevel);
                } else {
                    batteryPercentValue = activity.numberFormat.format(batteryLevel) + "%";
                }

                if (Config.modeType == 0
                        || Config.modeType == 1) {
                    activity.batteryPercentText.setText(batteryPercentValue);
                    LauncherActivity.updateBatteryUsageTime(activity, batteryLevel);
                } else {
                    activity.batteryPercentText.setText(batteryPercentValue);
                }
            }
        }
    }
