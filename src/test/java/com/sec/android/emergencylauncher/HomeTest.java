/*
 * Checks what each mode's home screen shows after start-up, and what start-up stores in Config for
 * region, slot counts, icon sizes and browser. Start.phone(n) leaves n in Config.modeType, as the
 * start-up test checks: 0 is emergency, 1 is UPSM and 2 is BCM. Other tests change system
 * properties, resource qualifiers or Config fields before the activity is built, then read grid
 * titles, texts, notifications and grid geometry.
 */
package com.sec.android.emergencylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sec.android.emergencylauncher.apps.Config;
import com.sec.android.emergencylauncher.apps.EmergencyUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Calendar;

public class HomeTest extends LauncherTestBase {

    private static String text(LauncherActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Reads the flag extra from the intent saved in the notification's content PendingIntent, or 0
     * if it has none.
     */
    private static int flagOf(int notificationId) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(notificationId);
        return shadowOf(n.contentIntent).getSavedIntent().getIntExtra("flag", 0);
    }

    @Test
    public void emergencyHomeShowsTheTableInItsSlotsAndWritesTheInternetApp() {
        Start.phone(0);
        // A row with no package at slot 5 leaves that slot empty, and it is drawn as the Add tile.
        Start.launcherRow(null, null, 5, 0, 0);
        LauncherActivity home = Start.home().get();
        GridView grid = home.appsGrid;
        assertEquals("Flashlight", title(grid, 0).getText().toString());
        assertEquals("Siren", title(grid, 1).getText().toString());
        assertEquals("Share my location", title(grid, 2).getText().toString());
        assertEquals("Phone", title(grid, 3).getText().toString());
        assertEquals("Internet", title(grid, 4).getText().toString());
        assertEquals("Add", grid.getAdapter().getView(5, null, grid).findViewById(R.id.icon).getContentDescription());
        // Start-up writes the browser row at slot 4 of the mode 0 rows.
        assertTrue(rows(0).contains("4:" + Start.BROWSER_ACTIVITY));
        assertEquals("Emergency mode", text(home, R.id.text_emergency_mode));
        assertTrue(text(home, R.id.text_description).startsWith("Emergency mode saves"));
        assertEquals("Emergency call", text(home, R.id.emergency_call_text));
    }

    @Test
    public void upsmHomeShowsStandbyTimeAndItsNotification() {
        Start.phone(1);
        Start.launcherRow(Start.CALENDAR, Start.CALENDAR + ".AllInOneActivity", 2, 0, 1);
        LauncherActivity home = Start.home().get();
        idle();
        assertEquals("Ultra power saving mode", text(home, R.id.text_emergency_mode));
        assertEquals("80%", text(home, R.id.text_battery_percentage));
        // The standby time of 80% in UPSM is shown as "1.1 days".
        assertEquals("1.1 days", text(home, R.id.text_battery_standbytime));
        assertEquals("Phone", title(home.appsGrid, 0).getText().toString());
        assertEquals("Calendar", title(home.appsGrid, 2).getText().toString());
        // Notification id 1 carries the UPSM flag 512. BCM uses id 2 with 2048.
        assertEquals(512, flagOf(1));
    }

    @Test
    public void bcmHomeShowsBothGridsClockBatteryAndItsNotification() {
        Start.phone(1);
        // The UPSM home is built first, and then BCM is started over it.
        Start.home();
        Start.phone(2);
        LauncherActivity home = Start.home().get();
        idle();
        assertFalse(home.getActionBar().isShowing());
        assertEquals(6, home.appsGrid.getAdapter().getCount());
        assertEquals("Messages", title(home.bcmAppsGrid, 0).getText().toString());
        assertEquals("Phone", title(home.bcmAppsGrid, 1).getText().toString());
        assertTrue(text(home, R.id.time).matches("\\d{1,2}:\\d\\d"));
        assertTrue(text(home, R.id.am_pm).matches("AM|PM"));
        assertFalse(text(home, R.id.date).isEmpty());
        assertEquals("80%", text(home, R.id.text_battery_percentage));
        assertEquals(2048, flagOf(2));
        assertFalse(home.findViewById(R.id.edit_done_button).isEnabled());
        // The done button starts disabled and dimmed to an alpha of 0.37.
        assertEquals(0.37f, home.findViewById(R.id.edit_done_button).getAlpha(), 0.001f);
    }

    @Test
    public void timeTicksRedrawTheBcmClockOnHomeAndEditScreens() {
        Start.phone(2);
        LauncherActivity home = Start.home().get();
        EditModeActivity edit = Robolectric.buildActivity(EditModeActivity.class).setup().get();
        for (TextView date : new TextView[] { home.findViewById(R.id.date), edit.findViewById(R.id.date) }) {
            // The dates are cleared so that only a redraw caused by the tick can fill them in
            // again.
            date.setText("");
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        String expected = new java.text.SimpleDateFormat("EEE, MMM d").format(Calendar.getInstance().getTime());
        assertEquals(expected, ((TextView) home.findViewById(R.id.date)).getText().toString());
        assertEquals(expected, ((TextView) edit.findViewById(R.id.date)).getText().toString());
        // The am/pm text is the second space-separated part of the launcher's time format, so
        // "9:05 PM" gives "PM".
        assertEquals(EmergencyUtils.getTimeFormat().format(Calendar.getInstance().getTime()).split(" ")[1],
                ((TextView) edit.findViewById(R.id.am_pm)).getText().toString());
    }

    @Test
    public void startUpReadsRegionSlotsDensityAndBrowser() {
        ShadowSystemProperties.override("ro.csc.country_code", "JP");
        ShadowSystemProperties.override("ro.csc.sales_code", "DCM");
        Start.phone(0);
        // Country JP with sales code DCM gives region code 1, 9 default apps, an icon spacing of
        // 200 and the browser label "Internet".
        assertEquals(1, Config.regionCode);
        assertEquals(9, Config.defaultAppCount);
        assertEquals(200, Config.iconSpacing);
        assertEquals("Internet", Config.browserLabel);

        // regionCode is put back to 0 so the second start-up begins from the default region value.
        Config.regionCode = 0;
        ShadowSystemProperties.override("ro.csc.country_code", "USA");
        ShadowSystemProperties.override("ro.csc.sales_code", "VZW");
        Start.phone(1);
        assertTrue(Config.usa && Config.usaVzw);
        // The USA VZW start-up picks Chrome as the browser and 6 default apps.
        assertEquals("com.android.chrome", Config.browserPackage);
        assertEquals(6, Config.defaultAppCount);
        assertEquals(1, Config.modeType);
    }

    @Test
    public void aJapaneseHomeShowsATileAgainInACellThatWasHidden() {
        ShadowSystemProperties.override("ro.csc.country_code", "JP");
        ShadowSystemProperties.override("ro.csc.sales_code", "DCM");
        Start.phone(0);
        // These counts make the grid hide some of its cells, and cell 5 is one of them.
        Config.visibleCount = 6;
        Config.totalCount = 8;
        Config.hiddenCount = 4;
        GridView grid = Start.home().get().appsGrid;
        View cell = grid.getAdapter().getView(5, null, grid);
        assertEquals(View.GONE, cell.getVisibility());
        // When the hidden cell is reused for position 0, the adapter must make it visible again.
        // Otherwise a recycled view would stay GONE.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, cell, grid).getVisibility());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xhdpi")
    public void startUpSizesIconsByDensity() {
        Start.phone(0);
        // At xhdpi density, start-up sets the icon base to 350 and the spacing to 110.
        assertEquals(350, Config.iconSizeBase);
        assertEquals(110, Config.iconSpacing);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "keysexposed")
    public void anExposedKeyboardTakesTheMobileKeyboardLayouts() {
        Start.phone(0);
        // With the keyboard exposed, both the home and edit grids use 3 columns. The BCM grids on
        // both screens hold 2 apps.
        assertEquals(3, Start.home().get().appsGrid.getNumColumns());
        EditModeActivity edit = Robolectric.buildActivity(EditModeActivity.class).setup().get();
        assertEquals(3, ((GridView) edit.findViewById(R.id.apps_grid)).getNumColumns());

        Start.phone(2);
        LauncherActivity bcm = Start.home().get();
        assertEquals(2, bcm.bcmAppsGrid.getAdapter().getCount());
        assertTrue(text(bcm, R.id.time).matches("\\d{1,2}:\\d\\d"));
        edit = Robolectric.buildActivity(EditModeActivity.class).setup().get();
        assertEquals(2, ((GridView) edit.findViewById(R.id.apps_grid_bcm)).getAdapter().getCount());
    }
}
