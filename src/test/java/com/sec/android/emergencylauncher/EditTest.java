package com.sec.android.emergencylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.sec.android.emergencylauncher.apps.Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

public class EditTest extends LauncherTestBase {

    /** Opens the allowed apps list from the empty slot at position and picks its first app. */
    static AllowedAppsListActivity addFirstAllowedApp(LauncherActivity home, GridView grid, int position) {
        tap(grid, position);
        Intent list = shadowOf(home).getNextStartedActivityForResult().intent;
        AllowedAppsListActivity allowed = Robolectric.buildActivity(AllowedAppsListActivity.class, list).setup().get();
        ListView apps = allowed.findViewById(R.id.apps_list);
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        return allowed;
    }

    @Test
    public void anEmptySlotAddsAPickedAppToTheGrid() throws Exception {
        Start.phone(0);
        LauncherActivity home = Start.home().get();
        awaitAllowedApps(2);
        tap(home.appsGrid, 5);
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(100, forResult.requestCode);
        Intent list = forResult.intent;
        assertEquals(5, list.getIntExtra("EditPosition", -1));
        AllowedAppsListActivity allowed = Robolectric.buildActivity(AllowedAppsListActivity.class, list).setup().get();
        ListView apps = allowed.findViewById(R.id.apps_list);
        assertEquals(2, apps.getAdapter().getCount());
        assertEquals("Calendar", ((Item) apps.getAdapter().getItem(0)).getTitle());
        assertEquals("Clock", ((Item) apps.getAdapter().getItem(1)).getTitle());
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        assertTrue(allowed.isFinishing());
        assertTrue(shadowOf(allowed).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(rows(0).endsWith("5:" + Start.CALENDAR + ".AllInOneActivity"));
        home.onActivityResult(100, Activity.RESULT_OK, null);
        assertEquals("Calendar", title(home.appsGrid, 5).getText().toString());
    }

    @Test
    public void removedAppsStayRemovedOnOkAndComeBackOnBack() throws Exception {
        Start.phone(0);
        LauncherActivity home = Start.home().get();
        awaitAllowedApps(2);
        addFirstAllowedApp(home, home.appsGrid, 5);
        home.onActivityResult(100, Activity.RESULT_OK, null);
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        home.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_remove).isVisible());
        home.onOptionsItemSelected(menu.findItem(R.id.menu_remove));
        assertEquals(EditModeActivity.class.getName(), started(home).getComponent().getClassName());

        EditModeActivity edit = Robolectric.buildActivity(EditModeActivity.class).setup().get();
        GridView grid = edit.findViewById(R.id.apps_grid);
        tap(grid, 5);
        assertEquals("", title(grid, 5).getText().toString());
        assertFalse(rows(0).contains("Calendar"));
        assertTrue(AppController.getInstance().allowedAppsMap.containsKey("Calendar:" + Start.CALENDAR));
        edit.findViewById(R.id.btn_ok).performClick();
        assertTrue(edit.isFinishing());
        assertFalse(rows(0).contains("Calendar"));

        edit = Robolectric.buildActivity(EditModeActivity.class).setup().get();
        tap((GridView) edit.findViewById(R.id.apps_grid), 4);
        assertFalse(rows(0).contains(Start.BROWSER_ACTIVITY));
        edit.onBackPressed();
        assertTrue(rows(0).contains("4:" + Start.BROWSER_ACTIVITY));
        assertFalse(AppController.getInstance().allowedAppsMap.containsKey("Internet:" + Start.BROWSER));
    }

    @Test
    public void anEmptySlotOnTheEditScreenOpensTheAllowedList() {
        Start.phone(0);
        Start.home();
        EditModeActivity edit = Robolectric.buildActivity(EditModeActivity.class).setup().get();
        tap((GridView) edit.findViewById(R.id.apps_grid), 5);
        Intent list = started(edit);
        assertEquals(AllowedAppsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(5, list.getIntExtra("EditPosition", -1));
    }

    @Test
    public void upsmEditMenuCancelsDonesDisablesAndOpensSettings() {
        Start.phone(1);
        Start.home();
        EditModeActivity edit = Robolectric.buildActivity(EditModeActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(edit);
        edit.onCreateOptionsMenu(menu);
        edit.onPrepareOptionsMenu(menu);
        assertEquals(4, menu.size());
        assertFalse(menu.findItem(R.id.done).isEnabled());
        edit.onOptionsItemSelected(menu.findItem(R.id.menu_disable_upsm_mode));
        assertEquals(512, lastBroadcast().getIntExtra("flag", 0));
        edit.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
        assertEquals(android.provider.Settings.ACTION_SETTINGS, started(edit).getAction());
        edit.onOptionsItemSelected(menu.findItem(R.id.cancel));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void allowedAppsAreInstalledLauncherAddRowsNotOnTheGrid() throws Exception {
        Start.addableRow("com.example.gone", "com.example.gone.Main", 0);
        Start.phone(0);
        Start.home();
        awaitAllowedApps(2);
        assertEquals("[Calendar:" + Start.CALENDAR + ", Clock:" + Start.CLOCK + "]",
                AppController.getInstance().allowedAppsMap.keySet().toString());
    }

    @Test
    public void surplusEmptySlotsAreTrimmedToTheAppsLeftToAdd() throws Exception {
        Start.phone(1);
        LauncherActivity home = Start.home().get();
        awaitAllowedApps(3);
        assertEquals(6, home.appsGrid.getAdapter().getCount());
        AppController.getInstance().allowedAppsMap.remove("Clock:" + Start.CLOCK);
        AppController.getInstance().allowedAppsMap.remove("Calendar:" + Start.CALENDAR);
        AppController.getInstance().allowedAppsMap.remove("Internet:" + Start.BROWSER);
        AppController.getInstance().listener.onChanged();
        idle();
        assertEquals(5, home.appsGrid.getAdapter().getCount());
    }
}
