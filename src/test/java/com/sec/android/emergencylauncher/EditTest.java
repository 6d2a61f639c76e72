/*
 * Checks how apps are added to the launcher grid and removed from it. An empty slot starts
 * AllowedAppsListActivity for a result, with the slot in the EditPosition extra. Picking an app
 * writes its launcher row at once and finishes the list; the home grid shows the app only after
 * the result is delivered. EditModeActivity empties filled slots, keeping the change on OK or done
 * and undoing it on back. The apps offered come from AppController.allowedAppsMap, whose keys join
 * the title and package with a colon.
 */
package com.sec.android.emergencylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.GridView;
import android.widget.ListView;

import com.sec.android.emergencylauncher.apps.Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

public class EditTest extends LauncherTestBase {

    /**
     * Opens the allowed apps list from the home grid's empty slot at position, picks its first app
     * and returns home with the list's result.
     */
    static void addFirstAllowedApp(ActivityController<LauncherActivity> home, int position) {
        tap(home.get().appsGrid, position);
        // The tap starts the list for a result, and that intent builds the list activity so it
        // gets the same EditPosition extra.
        Intent list = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        AllowedAppsListActivity allowed = Robolectric.buildActivity(AllowedAppsListActivity.class, list).setup().get();
        ListView apps = allowed.findViewById(R.id.apps_list);
        // Home is paused while the list is on top, as on a device.
        home.pause();
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        started(allowed); // the list's own HOME start, so a later started() sees the next one
        // The result is delivered before resume, the order Android uses when a result comes back.
        shadowOf(home.get()).receiveResult(list, shadowOf(allowed).getResultCode(), shadowOf(allowed).getResultIntent());
        home.resume();
    }

    @Test
    public void anEmptySlotAddsAPickedAppToTheGrid() throws Exception {
        Start.phone(0);
        LauncherActivity home = Start.home().get();
        // Waits for the two allowed apps, Calendar and Clock, to be loaded before the empty slot
        // is used.
        awaitAllowedApps(2);
        tap(home.appsGrid, 5);
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(home).getNextStartedActivityForResult();
        // Request code 100 is the code the home activity uses when it opens the allowed list.
        assertEquals(100, forResult.requestCode);
        Intent list = forResult.intent;
        assertEquals(5, list.getIntExtra("EditPosition", -1));
        AllowedAppsListActivity allowed = Robolectric.buildActivity(AllowedAppsListActivity.class, list).setup().get();
        ListView apps = allowed.findViewById(R.id.apps_list);
        assertEquals(2, apps.getAdapter().getCount());
        assertEquals("Calendar", ((Item) apps.getAdapter().getItem(0)).getTitle());
        assertEquals("Clock", ((Item) apps.getAdapter().getItem(1)).getTitle());
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        // The pick finishes the list and starts HOME.
        assertTrue(allowed.isFinishing());
        assertTrue(shadowOf(allowed).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // The launcher row for slot 5 is written when the app is picked, before the home activity
        // receives any result.
        assertTrue(rows(0).endsWith("5:" + Start.CALENDAR + ".AllInOneActivity"));
        shadowOf(home).receiveResult(list, shadowOf(allowed).getResultCode(), shadowOf(allowed).getResultIntent());
        // Only after the result arrives does the home grid show the new title.
        assertEquals("Calendar", title(home.appsGrid, 5).getText().toString());
    }

    @Test
    public void aPickOnTheBcmHomeReloadsItsGridSoTheTileLaunches() throws Exception {
        // Mode 2 is BCM, where three apps are offered.
        Start.phone(2);
        ActivityController<LauncherActivity> home = Start.home();
        awaitAllowedApps(3);
        addFirstAllowedApp(home, 3);
        assertEquals("Calendar", title(home.get().appsGrid, 3).getText().toString());
        // After an app is added, the BCM done button is enabled.
        assertTrue(home.get().findViewById(R.id.edit_done_button).isEnabled());
        tap(home.get().appsGrid, 3);
        // Tapping the new tile launches the calendar activity, so the grid behind the tile was
        // reloaded and not just renamed.
        assertEquals(Start.CALENDAR + ".AllInOneActivity", started(home.get()).getComponent().getClassName());
    }

    @Test
    public void removedAppsStayRemovedOnOkAndComeBackOnBack() throws Exception {
        Start.phone(0);
        ActivityController<LauncherActivity> controller = Start.home();
        LauncherActivity home = controller.get();
        awaitAllowedApps(2);
        addFirstAllowedApp(controller, 5);
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        home.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_remove).isVisible());
        home.onOptionsItemSelected(menu.findItem(R.id.menu_remove));
        assertEquals(EditModeActivity.class.getName(), started(home).getComponent().getClassName());

        EditModeActivity edit = Robolectric.buildActivity(EditModeActivity.class).setup().get();
        GridView grid = edit.findViewById(R.id.apps_grid);
        // Tapping a filled slot on the edit screen empties it right away: the title is cleared and
        // the row is dropped. The app goes back into allowedAppsMap.
        tap(grid, 5);
        assertEquals("", title(grid, 5).getText().toString());
        assertFalse(rows(0).contains("Calendar"));
        assertTrue(AppController.getInstance().allowedAppsMap.containsKey("Calendar:" + Start.CALENDAR));
        edit.findViewById(R.id.btn_ok).performClick();
        assertTrue(edit.isFinishing());
        // OK keeps the removal.
        assertFalse(rows(0).contains("Calendar"));

        edit = Robolectric.buildActivity(EditModeActivity.class).setup().get();
        // Position 4 holds Internet, so this removes the browser row.
        tap((GridView) edit.findViewById(R.id.apps_grid), 4);
        assertFalse(rows(0).contains(Start.BROWSER_ACTIVITY));
        edit.onBackPressed();
        // Back undoes the removal. The browser row is written again at slot 4, the home grid shows
        // Internet again, and the browser is not left among the apps that can be added.
        assertTrue(rows(0).contains("4:" + Start.BROWSER_ACTIVITY));
        assertEquals("Internet", title(home.appsGrid, 4).getText().toString());
        assertFalse(AppController.getInstance().allowedAppsMap.containsKey("Internet:" + Start.BROWSER));
    }

    @Test
    public void anEmptySlotOnTheEditScreenOpensTheAllowedList() {
        Start.phone(0);
        Start.home();
        EditModeActivity edit = Robolectric.buildActivity(EditModeActivity.class).setup().get();
        tap((GridView) edit.findViewById(R.id.apps_grid), 5);
        // On the edit screen an empty slot opens the allowed list with the slot position in the
        // EditPosition extra.
        Intent list = started(edit);
        assertEquals(AllowedAppsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(5, list.getIntExtra("EditPosition", -1));
    }

    @Test
    public void upsmEditMenuCancelsDonesDisablesAndOpensSettings() {
        Start.phone(1);
        Start.launcherRow(Start.CALENDAR, Start.CALENDAR + ".AllInOneActivity", 2, 0, 1);
        LauncherActivity home = Start.home().get();
        EditModeActivity edit = Robolectric.buildActivity(EditModeActivity.class).setup().get();
        GridView grid = edit.findViewById(R.id.apps_grid);
        assertEquals("Calendar", title(grid, 2).getText().toString());
        idle();
        Menu menu = shadowOf(edit).getOptionsMenu();
        // The UPSM edit menu has four items: done, cancel, disable UPSM and settings. Done stays
        // disabled until something is changed.
        assertEquals(4, menu.size());
        assertFalse(menu.findItem(R.id.done).isEnabled());
        tap(grid, 2);
        menu = shadowOf(edit).getOptionsMenu();
        assertTrue(menu.findItem(R.id.done).isEnabled());
        edit.onOptionsItemSelected(menu.findItem(R.id.done));
        // Done applies the removal to the home grid and deletes Calendar from the mode 1 rows.
        assertEquals("", title(home.appsGrid, 2).getText().toString());
        assertFalse(rows(1).contains("Calendar"));
        edit.onOptionsItemSelected(menu.findItem(R.id.menu_disable_upsm_mode));
        assertEquals(512, lastBroadcast().getIntExtra("flag", 0));
        edit.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
        assertEquals(android.provider.Settings.ACTION_SETTINGS, started(edit).getAction());
        edit.onOptionsItemSelected(menu.findItem(R.id.cancel));
        // Cancel finishes the edit screen.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void allowedAppsAreInstalledLauncherAddRowsNotOnTheGrid() throws Exception {
        // A row for a package that is not installed is not offered.
        Start.addableRow("com.example.gone", "com.example.gone.Main", 0);
        Start.phone(0);
        Start.home();
        awaitAllowedApps(2);
        // Internet is already on the emergency grid at slot 4, so it is left out too. That leaves
        // Calendar and Clock, in that order.
        assertEquals("[Calendar:" + Start.CALENDAR + ", Clock:" + Start.CLOCK + "]",
                AppController.getInstance().allowedAppsMap.keySet().toString());
    }

    @Test
    public void surplusEmptySlotsAreTrimmedToTheAppsLeftToAdd() throws Exception {
        Start.phone(1);
        LauncherActivity home = Start.home().get();
        awaitAllowedApps(3);
        // With three apps left to add, the UPSM grid has 6 cells.
        assertEquals(6, home.appsGrid.getAdapter().getCount());
        AppController.getInstance().allowedAppsMap.remove("Clock:" + Start.CLOCK);
        AppController.getInstance().allowedAppsMap.remove("Calendar:" + Start.CALENDAR);
        AppController.getInstance().allowedAppsMap.remove("Internet:" + Start.BROWSER);
        // Once all three allowed apps are gone, the change listener trims the surplus empty slots
        // and the grid drops from 6 cells to 4.
        AppController.getInstance().listener.onChanged();
        idle();
        assertEquals(4, home.appsGrid.getAdapter().getCount());
    }
}
