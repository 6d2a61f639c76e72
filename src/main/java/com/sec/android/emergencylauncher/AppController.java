/*
 * The application object, stored as a static singleton when the platform constructs it, which
 * other screens reach through getInstance. onCreate reads system settings to choose
 * battery-conserving, ultra-power-saving or normal mode and computes an icon density. It then
 * creates the shared app collections and fills static Config fields for display sizing, region and
 * default browser, in that order. fillOtherAppsList rebuilds the sorted allowedAppsMap from the
 * database list, resolving each label through PackageManager, and then notifies the registered
 * listener. addAppToMap and removeFromMap keep that map in step with
 * EmergencyManager.addAppToLauncher.
 */
package com.sec.android.emergencylauncher;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.sec.android.emergencylauncher.apps.Config;
import com.sec.android.emergencylauncher.apps.EmergencyDbUtils;
import com.sec.android.emergencylauncher.apps.EmergencyUtils;
import com.sec.android.emergencylauncher.apps.Item;
import com.sec.android.emergencymode.EmergencyManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentSkipListMap;

public class AppController extends Application {

    private static final String TAG = "EmergencyLauncher.AppController";
    private static final boolean debugEnabled = Config.debugEnabled;

    /**
     * Assigned in the constructor, so it is null only before the platform creates the Application.
     */
    private static AppController instance;

    public static String updateListDataAction = "UPdateListData";
    static boolean flag = false;

    /**
     * onConfigurationChanged replaces this with the locale string whenever the two differ.
     */
    public static String currentLanguage = "";

    /**
     * Keys have the form title:package and values are Item objects, sorted by AppNameComparator.
     */
    public ConcurrentSkipListMap allowedAppsMap;
    /**
     * Indexed by slot position through set(), so a position at or beyond the list size makes
     * ArrayList throw.
     */
    public ArrayList<Item> defaultApps;
    public static int gridIconDpi;
    /**
     * Replaced with a fresh instance for the new default locale when the language changes.
     */
    static Collator collator = Collator.getInstance();
    public ArrayList<Item> selectedApps;


    private PackageManager packageManager;

    private EmergencyDbUtils appLoader = null;

    public AppController() {
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    /**
     * Copies element by element with a cast, so any non-Item element raises ClassCastException.
     */
    private ArrayList toAppList(ArrayList mItems) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < mItems.size(); i++) {
            list.add((Item) mItems.get(i));
        }
        return list;
    }

    /**
     * Maps screen density to icon size and spacing. For example, DENSITY_HIGH gives size 200 and
     * spacing 80. Any density not listed, lower ones included, gets the same values as XXHIGH.
     */
    private void initBoundary() {
        WindowManager windowManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // size measurement
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        Log.d(TAG, "initBoundaty() : densityDpi=" + displayMetrics.densityDpi);

        switch (displayMetrics.densityDpi) {
        case DisplayMetrics.DENSITY_XHIGH:
            Config.iconSizeBase = 350;
            Config.iconSpacing = 110;
            break;
        case DisplayMetrics.DENSITY_HIGH:
            Config.iconSizeBase = 200;
            Config.iconSpacing = 80;
            break;
        case DisplayMetrics.DENSITY_XXHIGH:
            Config.iconSizeBase = 560;
            Config.iconSpacing = 140;
            break;
        default:
            Config.iconSizeBase = 560;
            Config.iconSpacing = 140;
            break;

        }
    }

    /**
     * Reads the CSC country and sales codes from system properties. A Japanese sales code not
     * listed leaves regionCode unchanged, but defaultAppCount is still set.
     */
    private void initRegion() {
        String countryCode = SystemProperties.get("ro.csc.country_code");
        String salesCode = SystemProperties.get("ro.csc.sales_code");

        if ("JP".equalsIgnoreCase(countryCode)) {
            if ("DCM".equalsIgnoreCase(salesCode)) {
                Log.i(TAG, "initRegion() : jpn-dcm");
                Config.regionCode = 1;
            }
            else if("KDI".equalsIgnoreCase(salesCode)) {
                Log.i(TAG, "initRegion() : jpn-kdi");
                Config.regionCode = 2;
                Config.kdiRegion = true;
            } else if ("XJP".equalsIgnoreCase(salesCode)) {
                Log.i(TAG, "initRegion() : jpn-xjp");
                Config.regionCode = 3;
            } else if ("SBM".equalsIgnoreCase(salesCode)) {
                Log.i(TAG, "initRegion() : jpn-sbm");
                Config.regionCode = 4;
            }

            if (Config.upsmMode) {
                Config.defaultAppCount = 6;
            } else if (Config.bcmMode) {
                Config.defaultAppCount = 6;
            } else {
                Config.defaultAppCount = 9;
                // Overrides the spacing initBoundary chose, which is why initRegion runs after it.
                Config.iconSpacing = 200;
            }

        } else {
            if ("CHINA".equalsIgnoreCase(countryCode)) {
                Log.i(TAG, "initRegion() : China");
                Config.china = true;
            } else if ("USA".equalsIgnoreCase(countryCode)) {
                Config.usa = true;

                if ("VZW".equalsIgnoreCase(salesCode)) {
                    Log.i(TAG, "initRegion() : USA-VZW");
                    Config.usaVzw = true;
                }
            }

            // Only this branch takes its count from a resource, so it can differ by build.
            if (Config.upsmMode) {
                Config.defaultAppCount = getResources().getInteger(
                        R.integer.config_defaultAppCountUpsm);
            } else if (Config.bcmMode) {
                Config.defaultAppCount = 6;
            } else {
                // torchNotSupported was set from the device name in onCreate before this method
                // runs.
                if (Config.torchNotSupported) {
                    Config.defaultAppCount = 6;
                    Config.torchVariant = 3;
                } else {
                    Config.defaultAppCount = 6;
                }
            }

        }
        // Exact string match, so a bare "fi" locale leaves the flag false.
        Config.fiFi = Locale.getDefault().toString().equals("fi_FI");
        Config.siIn = Locale.getDefault().toString().equals("si_IN");
        Log.d(TAG, "initRegion() : isUPSM = " +Config.upsmMode);
    }

    /**
     * Builds the same title:package key and does nothing when it already exists. Otherwise it asks
     * EmergencyManager with false and stores the item only if that call returns true.
     */
    void addAppToMap(Item item) {
        if (debugEnabled)
            Log.d(TAG, "addAppToMap() : getClassName="
                    + item.getClassName());

        String key = item.getTitle() + ":" + item.getPackageName();

        if (!allowedAppsMap.containsKey(key)) {

            boolean result = EmergencyManager.getInstance(this)
                    .addAppToLauncher(item.getPackageName(), false);

            Log.d(TAG, "addAppToMap() : remove app result=" + result);

            if (result) {
                allowedAppsMap.put(key, item);
            }
        }
    }

    /**
     * Notified at the end of each fillOtherAppsList run, and may stay null.
     */
    ChangeListener listener = null;

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Depends on usaVzw, so it must run after initRegion, and on packageManager being set. If the
     * activity is not found, browserLabel keeps its previous value and the error is logged only in
     * debug builds.
     */
    void initDefaultBrowser() {
        if (Config.usaVzw) {
            Config.browserPackage = "com.android.chrome";
            Config.browserClass = "com.google.android.apps.chrome.Main";
        } else {
            Config.browserPackage = "com.sec.android.app.sbrowser";
            Config.browserClass = "com.sec.android.app.sbrowser.SBrowserMainActivity";
        }

        ComponentName compName = new ComponentName(Config.browserPackage,
                Config.browserClass);
        ActivityInfo actInfo;
        try {
            actInfo = packageManager.getActivityInfo(compName,
                    PackageManager.GET_INTENT_FILTERS);

            Config.browserLabel = actInfo.loadLabel(packageManager).toString();
            Log.i(TAG, "init() : default browser name = " + Config.browserLabel);

        } catch (NameNotFoundException e) {
            if (debugEnabled) {
                Log.e(TAG, "Package Name Not Found for component : "
                        + compName.toString());
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Asks EmergencyManager with true. Whatever the result, the key is absent from the map
     * afterwards.
     */
    void removeFromMap(Item item) {
        if (debugEnabled)
            Log.d(TAG, "removefromMap() : getClassName="
                    + item.getClassName());

        // Same key format as addAppToMap, so it finds the entry that method stored.
        String key = item.getTitle() + ":" + item.getPackageName();

        boolean result = EmergencyManager.getInstance(this).addAppToLauncher(
                item.getPackageName(), true);

        Log.d(TAG, "removefromMap() : add app result=" + result);

        if (result) {
            allowedAppsMap.put(key, item);
        }
        if (allowedAppsMap.containsKey(key)) {
            allowedAppsMap.remove(key);
        }
    }

    /**
     * Returns at once; the map work runs on a new thread that receives this instance.
     */
    void fillAllowedAppsMap() {
        Log.d(TAG, "fillAllowedAppsMap()");

        final MapFiller mapFiller = new MapFiller(this);
        Thread thread = new Thread(mapFiller);

        thread.start();
    }

    /**
     * Clears the map first, so it ends up holding only items from the current database list. Items
     * with a null package or class are skipped, and so are items whose activity cannot be
     * resolved. Two items whose title and package match collapse into one entry. The listener is
     * called even when the list is empty.
     */
    void fillOtherAppsList() {
        ArrayList mItems = toAppList(appLoader.getAllowedAppsList(getApplicationContext()));

        Log.d(TAG, "fillOtherAppsList(), size = " + mItems.size());
        allowedAppsMap.clear();
        for (int i = 0; i < mItems.size(); i++) {
            Item item = (Item) mItems.get(i);
            String key;
            if (item.getPackageName() != null && item.getClassName() != null) {
                ComponentName compName = new ComponentName(
                        item.getPackageName(), item.getClassName());
                try {

                    // Disabled activities are still resolved.
                    ActivityInfo actInfo = packageManager.getActivityInfo(
                            compName, PackageManager.GET_DISABLED_COMPONENTS
                            | PackageManager.GET_INTENT_FILTERS);
                    // Replaces the stored title with the label PackageManager reports.
                    item.setTitle(actInfo.loadLabel(packageManager).toString());

                    item.setComponentName(compName);

                    Log.d(TAG, "fillOtherAppsList() : package name = "
                            + item.getPackageName());

                    if (!EmergencyUtils.isAlreadyPresent(item)) {
                        // Built after setTitle, so the key uses the resolved label.
                        key = item.getTitle() + ":" + item.getPackageName();
                        allowedAppsMap.put(key, item);
                        Log.d(TAG, "fillOtherAppsList() : put to mOtherAppsList. key = " + key);
                    }
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        if (listener != null)
            listener.onChanged();
    }

    /**
     * Scales device density by the ratio of this app's grid icon size to the system icon size,
     * then rounds up to a density bucket. For example, a 72px grid icon, a 48px system icon and
     * 320 dpi give a ratio of 1.5, an adjusted 480 and XXHIGH. Equal sizes use the device dpi
     * directly. A result at or below LOW stays LOW, and null resources give HIGH.
     */
    public int computeIconDensity() {
        int result = DisplayMetrics.DENSITY_HIGH;
        Resources sourceResources = getResources();
        Resources systemResources = Resources.getSystem();

        if (sourceResources != null) {
            int desiredDensity = DisplayMetrics.DENSITY_LOW;
            int sourceIconSize = sourceResources
                    .getDimensionPixelSize(R.dimen.grid_app_icon_size);
            int systemIconSize = systemResources
                    .getDimensionPixelSize(android.R.dimen.app_icon_size);
            DisplayMetrics metrics = sourceResources.getDisplayMetrics();

            if (sourceIconSize == systemIconSize) {
                desiredDensity = metrics.densityDpi;
            } else {
                // The float cast keeps a fractional ratio such as 1.5 from truncating to 1.
                float ratio = (float) sourceIconSize / systemIconSize;
                int adjustedDensity = (int) (metrics.densityDpi * ratio);
                if (adjustedDensity > DisplayMetrics.DENSITY_LOW) {
                    if (adjustedDensity <= DisplayMetrics.DENSITY_MEDIUM) {
                        desiredDensity = DisplayMetrics.DENSITY_MEDIUM;
                    } else if (adjustedDensity <= DisplayMetrics.DENSITY_HIGH) {
                        desiredDensity = DisplayMetrics.DENSITY_HIGH;
                    } else if (adjustedDensity <= DisplayMetrics.DENSITY_XHIGH) {
                        desiredDensity = DisplayMetrics.DENSITY_XHIGH;
                    } else if (adjustedDensity <= DisplayMetrics.DENSITY_XXHIGH) {
                        desiredDensity = DisplayMetrics.DENSITY_XXHIGH;
                    } else {
                        desiredDensity = DisplayMetrics.DENSITY_XXXHIGH;
                    }
                }
            }
            result = desiredDensity;
        }

        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Locale currentLocale = newConfig.locale;

        if (debugEnabled)
            Log.d(TAG, "mCurrentLanguage" + currentLanguage
                    + "..." + currentLocale.toString());

        // Collator.getInstance uses the current default locale, so a language change takes a new
        // collator.
        if (currentLanguage != null
                && !currentLanguage.equals(currentLocale.toString())) {
            collator = Collator.getInstance();

            currentLanguage = currentLocale.toString();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");
        EmergencyManager.getInstance(this);
        boolean isUPSM = false;
        boolean isBCM = false;

        if (EmergencyManager.supportGrayScreen()) {
            Config.grayScreen = true;
        }

        Log.d(TAG, "onCreate() : isSupportmDNIe=" + Config.grayScreen);

        // A missing setting defaults to 0, which reads as off.
        isUPSM = (Settings.System.getInt(getContentResolver(), "ultra_powersaving_mode", 0)!= 0);

        isBCM = (Settings.System.getInt(getContentResolver(), "battery_conserving_mode",0)!= 0);
        Log.d(TAG, "onCreate() : isBCM=" + isBCM + "mUPSM  =" + isUPSM);

        // Battery-conserving mode is checked first, so if both settings are on, upsmMode stays
        // false.
        if (isBCM) {
            Config.bcmMode = true;
            Config.modeType = 2;
            Log.d(TAG, "onCreate() : isBCM=" + Config.bcmMode
                    + ", modetype=" + Config.modeType);
        } else if (isUPSM) {
            Config.upsmMode = true;
            Config.modeType = 1;
            // The torch is forced off in ultra power saving mode, whatever the device.
            Config.torchEnabled = false;
            Log.d(TAG, "onCreate() : isUPSM=" + Config.upsmMode
                    + ", modetype=" + Config.modeType);
        } else {
            Config.modeType = 0;
            // These device prefixes mark hardware without torch support. initRegion reads
            // torchNotSupported later.
            if (SystemProperties.get("ro.product.device").startsWith("m2alte") ||
                    SystemProperties.get("ro.product.device").startsWith("m2a3g") ||
                    SystemProperties.get("ro.product.device").startsWith("novellte")) {
                Config.torchNotSupported = true;
                Log.d(TAG, "onCreate() : IS_TORCH_NOT_SUPPORT = " + Config.torchNotSupported);

            } else {
                if(debugEnabled)
                    Log.d(TAG, "onCreate() : device = " + SystemProperties.get("ro.product.device"));
            }


            // In normal mode the torch is enabled unless the device prefix check marked it
            // unsupported.
            Config.torchEnabled = !Config.torchNotSupported;
            Log.d(TAG, "onCreate() : isUPSM=" + Config.upsmMode
                    + ", modetype=" + Config.modeType);
        }

        appLoader = EmergencyDbUtils.getInstance();
        // Computed before any Config sizing, from resources alone.
        gridIconDpi = computeIconDensity();

        // The concurrent map lets the thread started by fillAllowedAppsMap work on it. Order
        // follows AppNameComparator.
        allowedAppsMap = new ConcurrentSkipListMap<>(new AppNameComparator());
        defaultApps = new ArrayList();
        selectedApps = new ArrayList();
        currentLanguage = getResources().getConfiguration().locale
                .getDisplayLanguage();
        // Must be set before initDefaultBrowser, which calls it.
        packageManager = getApplicationContext()
                .getPackageManager();

        // Density sizing applies only in modeType 0. initRegion must follow it so its region
        // values win.
        if (Config.modeType == 0) {
            initBoundary();
        }
        initRegion();
        initDefaultBrowser();
    }

    public void onTerminate() {
        // Clears the map before dropping it, so code still holding a reference sees it empty.
        if (allowedAppsMap != null)
            allowedAppsMap.clear();
        allowedAppsMap = null;
        super.onTerminate();
    }
}
