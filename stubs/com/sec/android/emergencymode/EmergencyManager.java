package com.sec.android.emergencymode;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

/**
 * Stand-in for the phone's emergency mode service (a host part, not this app's code): it enables
 * and disables launcher apps through the PackageManager and starts emergency calls.
 */
public class EmergencyManager {
    private static EmergencyManager instance;
    private final Context context;
    private boolean userPackagesBlocked = true;

    private EmergencyManager(Context context) {
        this.context = context;
    }

    public static synchronized EmergencyManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new EmergencyManager(appContext);
        }
        return instance;
    }

    /** This phone's screen has no gray-scale mode. */
    public static boolean supportGrayScreen() {
        return false;
    }

    /** Enables (add) or disables the package; false when it is not installed. */
    public boolean addAppToLauncher(String packageName, boolean add) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        pm.setApplicationEnabledSetting(packageName, add ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        return true;
    }

    public void requestCallPrivileged(String number) {
        Intent intent = new Intent("android.intent.action.CALL_PRIVILEGED", Uri.fromParts("tel", number, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setforceBlockUserPkg(boolean block, Context context) {
        userPackagesBlocked = block;
        Log.d("EmergencyManager", "user packages blocked = " + userPackagesBlocked);
    }
}
