package android.os;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Stand-in for the phone's battery estimator (a host part): the remaining minutes are worked out
 * from the sticky battery level, at a fixed rate per percent.
 */
public class SmartManager {
    static final int MINUTES_PER_PERCENT = 20;

    /** Returns -1 while the battery level is unknown. */
    public static int getBatteryRemainingUsageTime(Context context, int mode) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int percent = 100 * battery.getIntExtra("level", 0) / battery.getIntExtra("scale", 100);
        return percent * MINUTES_PER_PERCENT;
    }
}
