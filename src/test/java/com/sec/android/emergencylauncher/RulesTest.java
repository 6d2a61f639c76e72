/*
 * Tests the rules the launcher keeps beyond a single tap: how standby time is written, how stored
 * positions map to grid positions in each mode, how default rows are trimmed and replaced, where
 * the recipient limit comes from, the country-specific map link, the battery percent and meter
 * drawing, the date pattern, how allowed apps are ordered, and the BCM notification teardown. Each
 * test first calls Start.phone with mode 0, 1 or 2 to register providers, install apps and write
 * rows, and then usually Start.home to launch the activity. The base class's @Before puts Config's
 * static fields back, so values set here do not leak into the next test.
 */
package com.sec.android.emergencylauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;

import com.sec.android.emergencylauncher.apps.Config;
import com.sec.android.emergencylauncher.apps.EmergencyDbUtils;
import com.sec.android.emergencylauncher.apps.EmergencyUtils;
import com.sec.android.emergencylauncher.apps.Item;
import com.sec.android.emergencylauncher.view.EmergencyLauncherBatteryMeterView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Locale;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest extends LauncherTestBase {

    /**
     * The sticky battery broadcast is sent with the same level that is passed in, so the battery
     * state and the argument agree.
     */
    private static String[] standby(int level) {
        Start.battery(level);
        return EmergencyUtils.getStandbyTimeStrings(level);
    }

    @Test
    public void standbyTimeIsWrittenInMinutesHoursOrDays() {
        // The expected pairs hold a short form first and a long form second, and they fit 20
        // minutes per percent: 10% gives 200 minutes, written 3 h 20 min; 72% gives 1440 minutes,
        // one day; 100% gives 2000 minutes, 1.39 days, shown as 1.4.
        Start.phone(0);
        assertArrayEquals(new String[] { "40 min", "40 minutes" }, standby(2));
        assertArrayEquals(new String[] { "1 h 0 min", "1 hour 0 minute" }, standby(3));
        assertArrayEquals(new String[] { "3 h 20 min", "3 hours 20 minutes" }, standby(10));
        assertArrayEquals(new String[] { "1.0 day", "1.0 day" }, standby(72));
        assertArrayEquals(new String[] { "1.4 days", "1.4 days" }, standby(100));
        // With Config.fiFi and Config.siIn set, the long form is expected to equal the short form,
        // and the day text puts the number after the word.
        Config.fiFi = true;
        Config.siIn = true;
        assertArrayEquals(new String[] { "3 h 20 min", "3 h 20 min" }, standby(10));
        assertEquals("days 1.4", standby(100)[0]);
    }

    @Test
    public void upsmShiftsStoredPositionsPastDisabledBuiltInsAndBack() throws Exception {
        // In mode 1, Start.phone stores Phone at 0 and Messages at 1, both fixed; Calendar is
        // added here as a non-fixed row at position 3.
        Start.phone(1);
        Start.launcherRow(Start.CALENDAR, Start.CALENDAR + ".AllInOneActivity", 3, 0, 1);
        // Disabling the Messages package leaves one of the two built-in slots unusable, which is
        // what defaultSlotCount 2 and enabledSlotCount 1 below expect.
        RuntimeEnvironment.getApplication().getPackageManager().setApplicationEnabledSetting(Start.MMS,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        org.robolectric.android.controller.ActivityController<LauncherActivity> controller = Start.home();
        LauncherActivity home = controller.get();
        // Phone, stored at 0, stays at 0, while Calendar, stored at 3, is expected at grid
        // position 2 because the disabled Messages slot is dropped from the grid.
        assertEquals("Phone", title(home.appsGrid, 0).getText().toString());
        assertEquals("Calendar", ((Item) home.appsGrid.getAdapter().getItem(2)).getTitle());
        assertEquals(2, Config.defaultSlotCount);
        assertEquals(1, Config.enabledSlotCount);
        // Two allowed apps are expected before an app is added; Calendar already has a row, so the
        // row check below expects Clock, which sorts first by title.
        awaitAllowedApps(2);
        // Adding at grid position 3 is expected to be stored at position 4, which is the grid
        // position plus the one disabled slot it was shifted past.
        EditTest.addFirstAllowedApp(controller, 3);
        assertTrue(rows(1).contains("4:" + Start.CLOCK));
    }

    @Test
    public void aMissingAppLeavesAnAddTile() {
        Start.phone(0);
        // The row names a package that is not installed, so its slot 5 must still show a tile, and
        // that tile is expected to be the add tile.
        Start.launcherRow("com.example.gone", "com.example.gone.Main", 5, 0, 0);
        LauncherActivity home = Start.home().get();
        assertEquals("Add", home.appsGrid.getAdapter().getView(5, null, home.appsGrid).findViewById(R.id.icon).getContentDescription());
    }

    @Test
    public void bcmPutsPositionsAboveFiveInTheFixedGrid() {
        // In mode 2, Start.phone stores Messages at 6 and Phone at 7; this test adds Calendar at
        // 2, a fixed row for an uninstalled app at 8, and a row at 4 with no package or class.
        Start.phone(2);
        Start.launcherRow(Start.CALENDAR, Start.CALENDAR + ".AllInOneActivity", 2, 0, 2);
        Start.launcherRow("com.example.gone", "com.example.gone.Main", 8, 1, 2);
        Start.launcherRow(null, null, 4, 0, 2);
        LauncherActivity home = Start.home().get();
        assertEquals("Calendar", ((Item) home.appsGrid.getAdapter().getItem(2)).getTitle());
        // Positions above five go to the fixed grid, but only the two installed apps are expected
        // there, so the missing app at 8 adds no tile.
        assertEquals(2, home.bcmAppsGrid.getAdapter().getCount());
        assertTrue(home.findViewById(R.id.edit_done_button).isEnabled());
    }

    @Test
    public void theDefaultListIsTrimmedToTheLowestPositions() {
        Start.phone(0);
        Context context = RuntimeEnvironment.getApplication();
        // Mode 0 stores Torch 0, Siren 1, Messages 2 and Phone 3; asking for three keeps positions
        // 0 to 2, and asking for ten returns only the four rows that exist.
        ArrayList<?> three = EmergencyDbUtils.getInstance().getDefaultAppsList(context, 3);
        assertEquals(3, three.size());
        assertEquals(2, ((Item) three.get(2)).getPosition());
        assertEquals(4, EmergencyDbUtils.getInstance().getDefaultAppsList(context, 10).size());
    }

    @Test
    public void updatingAnAppReplacesItsRowAndAnEmptySlotClearsIt() {
        Start.phone(0);
        Context context = RuntimeEnvironment.getApplication();
        Item clock = new Item("Clock");
        clock.setPackageName(Start.CLOCK);
        clock.setClassName(Start.CLOCK + ".ClockPackage");
        clock.setPosition(5);
        // Saving Clock at 5 and then at 4 must leave one Clock row, at 4, so the second update
        // replaces the first instead of adding to it.
        EmergencyDbUtils.getInstance().updateDefaultAppsInfo(clock, context);
        clock.setPosition(4);
        EmergencyDbUtils.getInstance().updateDefaultAppsInfo(clock, context);
        assertTrue(rows(0).endsWith("3:" + Start.PHONE + " 4:" + Start.CLOCK + ".ClockPackage"));
        Item empty = EmergencyUtils.createAddItem();
        empty.setPosition(1);
        // An add item saved at position 1 clears Siren's row, while Torch at 0 is left as it was.
        EmergencyDbUtils.getInstance().updateDefaultAppsInfo(empty, context);
        assertFalse(rows(0).contains("Siren"));
        assertTrue(rows(0).contains("0:com.sec.android.emergencylauncher.Torch"));
    }

    @Test
    public void theRecipientLimitComesFromTheStoredPreference() {
        Start.phone(0);
        // The limit of 2 is read from the stored preference: with two ICE contacts the tap texts
        // them directly, and with a third one the next tap is expected to carry maxRecipientCount
        // 2.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("csc_pref_key_max_recipient", 2).commit();
        TileTest.iceContact(1, "Ann", "111");
        TileTest.iceContact(2, "Bob", "222");
        LauncherActivity home = Start.home().get();
        tap(home.appsGrid, 2);
        assertEquals(Intent.ACTION_SENDTO, started(home).getAction());
        TileTest.iceContact(3, "Cy", "333");
        tap(home.appsGrid, 2);
        assertEquals(2, started(home).getIntExtra("maxRecipientCount", 0));
    }

    @Test
    public void chinaSendsAnAmapLink() {
        // With the country code overridden, the body is expected to end in a link with the
        // coordinates written as given, not in the seven-decimal maps link that TileTest expects.
        ShadowSystemProperties.override("ro.csc.country_code", "CHINA");
        Start.phone(0);
        TileTest.lastLocation(39.9, 116.4);
        LauncherActivity home = Start.home().get();
        tap(home.appsGrid, 2);
        assertTrue(started(home).getStringExtra("sms_body").endsWith("http://mo.amap.com/?q=39.9,116.4&name=Emergency_Alert&dev=1"));
    }

    @Test
    public void theBcmEditScreenShowsTheBatteryPercent() {
        Start.phone(2);
        Start.home();
        EditModeActivity edit = Robolectric.buildActivity(EditModeActivity.class).setup().get();
        // Battery level 0 is sent after the edit screen is up, and the percent text is expected to
        // read 1%.
        Start.battery(0);
        idle();
        assertEquals("1%", edit.batteryPercentText.getText().toString());
    }

    @Test
    public void theDateOrderFollowsTheLocale() {
        Start.phone(0);
        Context context = RuntimeEnvironment.getApplication();
        // The US pattern expected today depends on whether the month number equals the day of the
        // month, so the expected result is worked out from the current date.
        java.util.Calendar now = java.util.Calendar.getInstance();
        boolean sameNumber = now.get(java.util.Calendar.MONTH) + 1 == now.get(java.util.Calendar.DAY_OF_MONTH);
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            assertEquals(sameNumber ? "EEE, d MMM" : "EEE, MMM d", EmergencyUtils.getRegionalDateFormat(context));
            Locale.setDefault(Locale.GERMANY);
            assertEquals("EEE, d MMM", EmergencyUtils.getRegionalDateFormat(context));
        } finally {
            // The default locale is put back even if an assertion fails, so later tests keep it.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theMeterFillsFullAboveNinetyFiveAndEmptyAtFour() {
        Start.phone(0);
        LauncherActivity home = Start.home().get();
        View meter = BatteryTest.find(home.getWindow().getDecorView(), EmergencyLauncherBatteryMeterView.class);
        // The pixels are sampled in the middle column at half the meter's width.
        int x = meter.getWidth() / 2;
        Start.battery(96);
        idle();
        Bitmap full = BatteryTest.drawn(meter);
        // At 96% both the second row from the top and the row a fifth of the way down are expected
        // to be opaque white, so the fill reaches the top.
        assertEquals(0xffffffff, full.getPixel(x, 1));
        assertEquals(0xffffffff, full.getPixel(x, meter.getHeight() / 5));
        Start.battery(4);
        idle();
        // At 4% the pixel near the bottom-left corner is expected to have this exact value.
        assertEquals(0xff757575, BatteryTest.drawn(meter).getPixel(meter.getWidth() / 5, meter.getHeight() - 2));
    }

    @Test
    public void allowedAppsAreKeyedByTitleAndSortedByCollation() {
        Start.phone(0);
        AppController controller = AppController.getInstance();
        // The map is cleared and filled directly, without the thread that fills it when the app
        // starts.
        controller.allowedAppsMap.clear();
        for (String key : new String[] { "zebra:a", "Apple:b", "\u00e1ngel:c", "Apple:d" }) {
            controller.allowedAppsMap.put(key, new Item());
        }
        // Keys compare only by the title before the colon, so "Apple:d" does not add a second
        // entry and "Apple:b" stays; the collation also ignores case and accents, so "ángel" sorts
        // before "Apple" because n comes before p.
        assertEquals("[\u00e1ngel:c, Apple:b, zebra:a]", controller.allowedAppsMap.keySet().toString());
    }

    @Test
    public void bcmTeardownCancelsTheBcmNotification() {
        Start.phone(2);
        LauncherActivity home = Start.home().get();
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // A mode 2 home is expected to post one notification, and the state-change broadcast with
        // reason 4 is expected to cancel it.
        assertEquals(1, shadowOf(nm).size());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.samsung.intent.action.EMERGENCY_STATE_CHANGED").putExtra("reason", 4));
        idle();
        assertEquals(0, shadowOf(nm).size());
    }
}
