package com.sec.android.emergencymode;

import android.net.Uri;

/**
 * Stand-in for the phone's emergency mode constants (a host part): the launcher tables of
 * LauncherProvider.
 */
public class EmergencyConstants {
    public static final String AUTHORITY = "com.sec.android.emergencymode";
    public static final Uri URI_LAUNCHER_DEFAULT = Uri.parse("content://" + AUTHORITY + "/launcher_default");
    public static final Uri URI_LAUNCHER_ADD = Uri.parse("content://" + AUTHORITY + "/launcher_add");
}
