package com.sec.android.emergencylauncher.apps;

/**
 * The launcher's static settings. AppController.onCreate sets the mode, region, slot and browser
 * values at startup; the rest are product constants.
 */
public class Config {

    public static boolean debugEnabled = false;

    // mode: modeType is 0 for emergency, 1 for UPSM and 2 for BCM
    public static boolean upsmMode = false;
    public static boolean bcmMode = false;
    public static int modeType = 0;
    public static boolean grayScreen = false;

    // torch and siren tiles: 1 while on, 0 while off
    public static int torchState = 0;
    public static int sirenState = 0;
    public static boolean torchEnabled = false;
    public static boolean torchNotSupported = false;
    public static int torchVariant = 0;
    public static boolean sirenOnTorchSlot = false;
    public static boolean sirenOnFavorite = false;

    // region: regionCode 1 to 4 for Japan's carriers
    public static int regionCode = 0;
    public static boolean kdiRegion = false;
    public static boolean china = false;
    public static boolean usa = false;
    public static boolean usaVzw = false;
    public static boolean fiFi = false;
    public static boolean siIn = false;

    // grid slots
    public static int defaultAppCount = 0;
    public static int defaultSlotCount = 0;
    public static int enabledSlotCount = 0;
    public static int bcmAppCount = 8;
    public static int bcmFixedSlots = 2;
    public static int internetPosition = 4;
    public static boolean showOtherApps = true;
    public static int otherAppsStart = 4;
    public static int visibleCount = 0;
    public static int totalCount = 0;
    public static int hiddenCount = 0;
    public static int iconSizeBase = 0;
    public static int iconSpacing = 0;

    // default browser
    public static String browserPackage;
    public static String browserClass;
    public static String browserLabel;

    // looks and behaviour
    public static int callMode = 0;
    public static int messagingMode = 0;
    public static int layoutMode = 0;
    public static int emergencyButtonBottom = 10000;
    public static boolean lightTheme = true;
    public static boolean legacyMode = false;
    public static boolean hideTitles = false;
    public static boolean isAltLayout = false;
    public static boolean useDefaultIconStyle = false;
    public static boolean useOverrideBadges = false;
    public static boolean locationShareEnabled = false;
    public static boolean locationUnavailable = false;
}
