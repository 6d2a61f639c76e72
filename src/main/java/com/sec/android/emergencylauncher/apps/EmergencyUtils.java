/*
 * Static helpers for the emergency launcher: pixel conversion, date and time formats, standby-time
 * text for display and speech, locale and build checks, package checks and a survey-log broadcast.
 * Most of them read global state from AppController, Config, FloatingFeature or the default Locale
 * instead of taking it as arguments. getStandbyTimeStrings combines several of them:
 * isStandbyTimeRemained picks its data source, and isSpecialLocale decides whether a space goes
 * between number and unit.
 */
package com.sec.android.emergencylauncher.apps;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.DVFSHelper;
import android.os.SmartManager;
import android.os.SystemProperties;
import android.util.Log;

import com.samsung.android.feature.FloatingFeature;
import com.sec.android.emergencylauncher.AppController;
import com.sec.android.emergencylauncher.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class EmergencyUtils {

    private static final boolean debugEnabled = Config.debugEnabled;

    public EmergencyUtils() {
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
     * and adding 0.5 gives 5.
     */
    public static int dpToPx(Resources res, float dp) {
        float scale = res.getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static String getRegionalDateFormat(Context context) {
        String returnDateFormat;
        Calendar calendar = Calendar.getInstance();
        int monthCount = 0;
        String month = "", day = "";
        calendar.setTimeInMillis(System.currentTimeMillis());

        String str = (new SimpleDateFormat()).format(calendar.getTime());
        // The fixed month-day-year pattern always yields two-digit month and day strings, whose
        // positions can then be looked up in the locale's default format string.
        String strMMdd = (new SimpleDateFormat("MM-dd-yyyy")).format(calendar.getTime());
        // Characters before the first separator build month and those between the first and second
        // build day; the loop exits on the first digit after the second separator.
        for (int i = 0; i < strMMdd.length(); i++) {
            if ((strMMdd.charAt(i) == '/') || (strMMdd.charAt(i) == '-') || (strMMdd.charAt(i) == '.')) {
                monthCount++;
            } else {
                switch (monthCount) {
                    case 0:
                        month += strMMdd.charAt(i);
                        break;
                    case 1:
                        day += strMMdd.charAt(i);
                        break;
                }
                if (monthCount == 2) {
                    break;
                }
            }
        }

        boolean isRTLlanguage = isRtlLanguage();
        // Whichever of the two appears first in the locale string decides the order: for month 03
        // and day 07, a default string starting "07/03" puts day first. When month and day are the
        // same digits, both indices match and left-to-right languages take the day-month branch.
        // Right-to-left languages get the opposite resource in each branch.
        if (str.indexOf(month) < str.indexOf(day)) {
            if (isRTLlanguage) {
                returnDateFormat = context.getString(R.string.status_bar_date_format_day_month);
            } else {
                returnDateFormat = context.getString(R.string.status_bar_date_format_month_day);
            }
        } else {
            if (isRTLlanguage) {
                returnDateFormat = context.getString(R.string.status_bar_date_format_month_day);
            } else {
                returnDateFormat = context.getString(R.string.status_bar_date_format_day_month);
            }
        }
        Log.d("EmergencyLauncher.EmergencyUtils", "regionalDateFormat = " + str + " isRTLlanguage = " + isRTLlanguage + " returnDateFormat = "
                + returnDateFormat);
        return returnDateFormat;
    }


    /**
     * Sends only when the survey-mode floating feature is on. Caller 0 tags the feature UMEX, 1
     * tags it UMAD, and any other value sends no feature key; the broadcast goes only to the
     * context provider package.
     */
    public static void sendSurveyLog(String str, int caller) {
        if (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE")) {
            Log.d("EmergencyLauncher.EmergencyUtils", "sendLoggingEnableEmergencyMode package = " + str + " caller = " + caller);
            ContentValues values = new ContentValues();
            values.put("app_id", "com.sec.android.emergencylauncher");
            if (caller == 0) {
                values.put("feature", "UMEX");
            } else if (caller == 1) {
                values.put("feature", "UMAD");
            }
            values.put("extra", str);

            Intent intent = new Intent();
            intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
            intent.putExtra("data", values);
            intent.setPackage("com.samsung.android.providers.context");
            AppController.getInstance().sendBroadcast(intent);
        }
    }

    public static boolean isSpecialLocale() {
        boolean specialLocale = false;
        // Compares the full language_COUNTRY string, so a bare language such as "en", or a locale
        // with a variant, does not match.
        if ((Locale.getDefault().toString()).equals("fi_FI") ||
                (Locale.getDefault().toString()).equals("iw_IL") ||
                (Locale.getDefault().toString()).equals("en_US") ||
                (Locale.getDefault().toString()).equals("en_AU") ||
                (Locale.getDefault().toString()).equals("en_GB") ||
                (Locale.getDefault().toString()).equals("en_CA") ||
                (Locale.getDefault().toString()).equals("en_NZ") ||
                (Locale.getDefault().toString()).equals("en_SG") ||
                (Locale.getDefault().toString()).equals("en_IE") ||
                (Locale.getDefault().toString()).equals("en_ZA") ||
                (Locale.getDefault().toString()).equals("nb_NO") ||
                (Locale.getDefault().toString()).equals("ar_AE") ||
                (Locale.getDefault().toString()).equals("fr_FR") ||
                (Locale.getDefault().toString()).equals("pl_PL")) {
            specialLocale = true;
        } else {
            specialLocale = false;
        }

        return specialLocale;
    }

    /**
     * Compares package names, ignoring case, against AppController's defaultApps. Entries with a
     * null package, such as the placeholder from createAddItem, are skipped, and a null package in
     * info never matches.
     */
    public static boolean isAlreadyPresent(Item info) {
        Log.d("EmergencyLauncher.EmergencyUtils", "isAlreadyPresent()");
        boolean exist = false;
        ArrayList<Item> defaultApps = AppController.getInstance().defaultApps;

        if (debugEnabled) {
            Log.d("EmergencyLauncher.EmergencyUtils", "fillOtherAppsList - Add  : " + info.toString());
        }
        for (int j = 0; j < defaultApps.size(); j++) {
            Item app = defaultApps.get(j);
            if (debugEnabled) {
                Log.d("EmergencyLauncher.EmergencyUtils", "Compare  : " + app.toString());
            }
            if (app.getPackageName() != null && (app.getPackageName()).equalsIgnoreCase(info.getPackageName())) {
                exist = true;
                Log.d("EmergencyLauncher.EmergencyUtils", "already exist : " + app.getPackageName());
                break;
            }
        }

        return exist;
    }

    /**
     * Both the explicitly enabled state and the default state count as enabled; disabled states,
     * and any exception from the package manager, give false.
     */
    public static boolean isPackageEnabled(String pkgName) {
        boolean isEnabled = false;
        Context context = AppController.getInstance();
        try {
            PackageManager pm = context.getPackageManager();
            int state = pm.getApplicationEnabledSetting(pkgName);
            if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                isEnabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isEnabled;
    }

    /**
     * Returns a two-element array: index 0 is the text shown and index 1 the spoken form. Index 1
     * falls back to index 0 when no spoken text was built. A source result of -1 returns "-1" with
     * an empty spoken string straight away.
     */
    public static String[] getStandbyTimeStrings(int caller) {
        Context context = AppController.getInstance();
        Resources res = context.getResources();
        int standByTime = 0;
        String[] tmpStandByTimeStr = new String[2];
        float standByTimeF = 0;
        String strSpace = "";

        if (isSpecialLocale()) {
            strSpace = " ";
        } else {
            strSpace = "";
        }

        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
        tmpStandByTimeStr[0] = "";
        tmpStandByTimeStr[1] = "";

        try {
            // A floating feature selects the source. If either call throws, standByTime stays 0
            // and the result is the zero-minutes text.
            if (isStandbyTimeRemained()) {
                standByTime = SmartManager.getBatteryRemainingUsageTime(context, 2);
            } else {
                standByTime = DVFSHelper.getStandbyTimeInUltraPowerSavingMode();
            }
            if (standByTime == -1) {
                tmpStandByTimeStr[0] = "-1";
                return tmpStandByTimeStr;
            } else {
                standByTimeF = standByTime;
                Log.d("EmergencyLauncher.EmergencyUtils", "onReceive() : returned value(standby) = " + standByTime);
            }
        } catch (Exception e) {
            Log.e("EmergencyLauncher.EmergencyUtils", "onReceive() : getStandbyTime() failed");
            e.printStackTrace();
        }

        // Values are minutes. Scaling by 10 before rounding keeps one decimal of days: 2000
        // minutes gives 20000/1440 = 13.89, which rounds to 14 and shows as 1.4. Exactly 1440
        // gives 10, shown as 1.0, which takes the singular unit.
        if (standByTime >= 1440) {
            int displayInt = Math.round(standByTimeF * 10 / 1440) / 10;
            int displayInt2 = Math.round(standByTimeF * 10 / 1440) % 10;
            // Config.siIn puts the unit before the number. Neither day branch builds a spoken
            // string, so index 1 later copies index 0.
            if (!Config.siIn) {
                if ((displayInt == 1) && (displayInt2 == 0)) {
                    tmpStandByTimeStr[0] = nf.format(displayInt) + "."
                            + nf.format(displayInt2) + strSpace
                            + res.getString(R.string.launcher_day);
                } else {
                    tmpStandByTimeStr[0] = nf.format(displayInt) + "."
                            + nf.format(displayInt2) + strSpace
                            + res.getString(R.string.launcher_days);
                }
            } else {
                if ((displayInt == 1) && (displayInt2 == 0)) {
                    tmpStandByTimeStr[0] = res.getString(R.string.launcher_day) + strSpace
                            + nf.format(displayInt) + "."
                            + nf.format(displayInt2);
                } else {
                    tmpStandByTimeStr[0] = res.getString(R.string.launcher_days) + strSpace
                            + nf.format(displayInt) + "."
                            + nf.format(displayInt2);
                }
            }
        } else if (standByTime >= 60 && standByTime < 1440) {
            // For example, 135 minutes becomes 2 hours and 15 minutes. The spoken hour unit is
            // plural unless hours equal 1, and the minute unit is singular for 0 or 1.
            int time_hour = standByTime / 60;
            int time_min = standByTime % 60;

            // The Finnish layout writes both units out with spaces between the parts and leaves
            // the spoken string empty.
            if (Config.fiFi) {
                tmpStandByTimeStr[0] = nf
                        .format(time_hour)
                        + " "
                        + res.getString(R.string.upsm_launcher_hour_h)
                        + " "
                        + nf.format(time_min)
                        + " "
                        + res.getString(R.string.launcher_battery_info_min);
            } else {
                tmpStandByTimeStr[0] = res.getString(R.string.launcher_h_m,
                        time_hour, time_min);

                if (time_hour == 1) {
                    tmpStandByTimeStr[1] += time_hour
                            + res.getString(R.string.upsm_launcher_hour_tts) + " ";
                } else {
                    tmpStandByTimeStr[1] += time_hour
                            + res.getString(R.string.upsm_launcher_hours_tts) + " ";
                }
                if (time_min < 2) {
                    tmpStandByTimeStr[1] += time_min
                            + res.getString(R.string.upsm_launcher_minute_tts);
                } else {
                    tmpStandByTimeStr[1] += time_min
                            + res.getString(R.string.upsm_launcher_minutes_tts);
                }
            }
        } else {
            // Below 60 minutes, which includes 0 after a failed read and negative values other
            // than -1, the count is shown with the minute unit; a count under 2 takes the singular
            // spoken form.
            tmpStandByTimeStr[0] = nf.format(standByTime) + strSpace
                    + res.getString(R.string.launcher_battery_info_min);

            if (standByTime < 2) {
                tmpStandByTimeStr[1] += standByTime
                        + res.getString(R.string.upsm_launcher_minute_tts);
            } else {
                tmpStandByTimeStr[1] += standByTime
                        + res.getString(R.string.upsm_launcher_minutes_tts);
            }
        }

        if (tmpStandByTimeStr[1].isEmpty()) {
            tmpStandByTimeStr[1] = tmpStandByTimeStr[0];
        }

        return tmpStandByTimeStr;
    }

    public static boolean isSpecialMode() {
        return (Config.regionCode == 1 ||
                Config.regionCode == 2 ||
                Config.regionCode == 3 ||
                Config.regionCode == 4);
    }

    /**
     * Builds the placeholder entry for adding an app. Its null component name makes Item.getIcon
     * return an add icon, and its null package means isAlreadyPresent never matches it.
     */
    public static Item createAddItem() {
        Item info = new Item("Add");
        info.setPackageName(null);
        info.setComponentName(null);
        info.setClassName(null);
        info.setTitle("");

        return info;
    }

    public static boolean isStandbyTimeRemained() {
        String remainTime = FloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_UPSM_CONFIG_REMAINED_TIME");
        // True unless the feature string equals "standby_time" ignoring case; a missing value also
        // gives true, which selects the SmartManager source in getStandbyTimeStrings.
        return remainTime == null || !remainTime.equalsIgnoreCase("standby_time");
    }

    public static boolean isRtlLanguage() {
        Locale loc = Locale.getDefault();
        // Judges text direction from only the first character of the default locale's display
        // name.
        return (Character.getDirectionality(loc.getDisplayName().charAt(0)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                Character.getDirectionality(loc.getDisplayName().charAt(0)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC);
    }

    public static SimpleDateFormat getTimeFormat() {
        // A default locale of plain Japanese, or of Japan, gets English symbols so the AM/PM
        // marker is in English; every other locale uses its own symbols.
        return (Locale.JAPANESE.equals(Locale.getDefault()) || Locale.JAPAN.equals(Locale.getDefault())) ?
                new SimpleDateFormat("h:mm aa", Locale.ENGLISH) : new SimpleDateFormat("h:mm aa");
    }

    public static boolean isScafeVersion2016() {
        String version = SystemProperties.get("ro.build.scafe.version");
        // The check passes only when the property starts with the literal prefix; Item uses it to
        // pick its icon sets.
        return (version != null && version.startsWith("2016"));
    }
}
