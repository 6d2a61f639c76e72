package android.os;

import android.app.ActivityThread;

/**
 * Stand-in for the phone's performance helper (a host part): the UPSM standby time comes from the
 * same estimate as SmartManager's.
 */
public class DVFSHelper {
    public static int getStandbyTimeInUltraPowerSavingMode() {
        return SmartManager.getBatteryRemainingUsageTime(ActivityThread.currentApplication(), 1);
    }
}
