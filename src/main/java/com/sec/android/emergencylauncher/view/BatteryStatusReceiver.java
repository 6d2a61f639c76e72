/*
 * Keeps the latest ACTION_BATTERY_CHANGED values in package-visible fields for the meter view.
 * When level, plug source, health or status differs from the stored value, it refreshes the view's
 * content description and sends message 1 to the view's blinkHandler. It sends that message only
 * if one is not already pending.
 */
package com.sec.android.emergencylauncher.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

import com.sec.android.emergencylauncher.R;

class BatteryStatusReceiver extends BroadcastReceiver {

    boolean charging;

    /**
     * Starts at -1, outside the 0..100 percent range, so the first broadcast with an ordinary
     * level counts as a level change.
     */
    int level = -1;
    int plugged;
    int health;
    int status;
    int temperature;
    int voltage;
    String technology;

    final EmergencyLauncherBatteryMeterView meterView;

    BatteryStatusReceiver(EmergencyLauncherBatteryMeterView meterView) {
        this.meterView = meterView;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            // Level is a percent of scale, truncated. For example, level 45 with scale 50 gives
            // (int)(100f*45/50) = 90, and level 1 with scale 3 gives 33.
            boolean levelChanged = (level != (int) (100f * intent.getIntExtra("level", 0) / intent.getIntExtra("scale", 100)));
            if (levelChanged) {
                level = (int) (100f * intent.getIntExtra("level", 0) / intent.getIntExtra("scale", 100));
            }

            boolean pluggedChanged = (plugged != intent.getIntExtra("plugged", 0));
            if (pluggedChanged) {
                plugged = intent.getIntExtra("plugged", 0);
            }
            // Charging follows the plug source alone: any nonzero plugged value counts, whatever
            // the status extra says.
            charging = (plugged != 0);

            boolean healthChanged = (health != intent.getIntExtra("health",
                BatteryManager.BATTERY_HEALTH_UNKNOWN));
            if (healthChanged) {
                health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
            }

            boolean statuschanged = (status != intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN));
            if (statuschanged) {
                status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
            }

            // Technology, voltage and temperature are overwritten on every broadcast but never
            // count as a change that updates the view.
            technology = intent.getStringExtra("technology");

            voltage = intent.getIntExtra("voltage", 0);
            temperature = intent.getIntExtra("temperature", 0);

            Log.d("EmergencyLauncher.EmergencyLauncherBatteryMeterView", "ACTION_BATTERY_CHANGED : level:"
                    + level + " status:" + status
                    + " health:" + health);

            if (levelChanged || pluggedChanged || healthChanged || statuschanged) {
                meterView.setContentDescription(context.getString(
                        R.string.upsm_launcher_battery_percentage));
                Log.d("EmergencyLauncher.EmergencyLauncherBatteryMeterView", "setContentDescription");
                // The hasMessages check keeps at most one pending message 1, so a burst of
                // broadcasts before the handler runs yields a single redraw.
                if (!meterView.blinkHandler.hasMessages(1)) {
                    meterView.blinkHandler.sendEmptyMessage(1);
                }
            }
        }
    }
}
