package com.sec.android.emergencymode;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Stand-in for the phone's emergency settings store (a host part): values are kept in the
 * system settings.
 */
public class EmergencySettings {

    public static String getEmergencyNumber(ContentResolver cr, String key) {
        return Settings.System.getString(cr, key);
    }

    public static void put(ContentResolver cr, String key, double value) {
        Settings.System.putString(cr, key, String.valueOf(value));
    }

    public static String getString(ContentResolver cr, String key, String defaultValue) {
        String value = Settings.System.getString(cr, key);
        return value == null ? defaultValue : value;
    }
}
