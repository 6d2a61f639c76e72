/*
 * An activity that shows a ListView of apps backed by AppListAdapter, with an empty-state view and
 * click handling through ItemClickHandler. addNewAppToAppScreen writes a chosen item into the
 * AppController singleton's defaultApps list, then persists it with EmergencyDbUtils. onCreate
 * must run first: it sets up the view, the adapter, the action bar and the database helper that
 * this method uses.
 */
package com.sec.android.emergencylauncher;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.emergencylauncher.apps.Config;
import com.sec.android.emergencylauncher.apps.EmergencyDbUtils;
import com.sec.android.emergencylauncher.apps.EmergencyUtils;
import com.sec.android.emergencylauncher.apps.Item;

public class AllowedAppsListActivity extends Activity {

    private static final String TAG = "EmergencyLauncher.AllowedAppsListActivity";

    /**
     * Copied from Config when the class is initialised, so later changes to Config.debugEnabled do
     * not reach it.
     */
    final static boolean debugEnabled = Config.debugEnabled;

    private Context context;
    private ListView listView;
    private ActionBar actionBar;
    AppListAdapter adapter;

    boolean itemClicked = false;
    private EmergencyDbUtils appLoader = null;

    /**
     * Built at field initialisation with this activity, so it exists before onCreate hands it to
     * the list.
     */
    AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler(
            this);

    /**
     * Adds the item only if it is not already present. The item is stored in defaultApps at its
     * current position first, and only then is the position shifted by (defaultSlotCount - enabledSlotCount) and
     * persisted. Swapping these steps would index defaultApps with the shifted value.
     */
    final void addNewAppToAppScreen(Item item) {

        Log.d(TAG, "addNewAppToAppScreen()");
        // Falls back to the application singleton when onCreate has not set the context.
        if (context == null) {
            context = AppController.getInstance();
        }

        boolean isPresent = EmergencyUtils.isAlreadyPresent(item);

        if (!isPresent) {
            updateDefaultApps(item);
            // With hypothetical counts of 9 default and 6 enabled slots, an item at position 2 is
            // stored in defaultApps at index 2 and then persisted with position 5.
            item.setPosition(item.getPosition()
                    + (Config.defaultSlotCount - Config.enabledSlotCount));
            // appLoader is only assigned at the end of onCreate, so this call needs onCreate to
            // have finished.
            appLoader.updateDefaultAppsInfo(item, context);

            // The survey log is sent only in ultra power saving mode, and only for newly added
            // items.
            if (Config.upsmMode) {
                EmergencyUtils.sendSurveyLog(item.getPackageName(), 1);
            }
        }
    }

    private void populateData() {
        if (debugEnabled)
            Log.d(TAG, "populateData()");

        // Looks the list up again if onDestroy has cleared it.
        if (listView == null)
            listView = (ListView) findViewById(R.id.apps_list);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void updateDefaultApps(Item item) {
        Log.d(TAG, "updateDefaultApps()");

        AppController.getInstance().defaultApps.set(item.getPosition(), item);
    }

    public void onCreate(Bundle savedInstance) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstance);

        context = getApplicationContext();

        setContentView(R.layout.allowed_apps_layout);
        listView = (ListView) findViewById(R.id.apps_list);
        // Built from the application context rather than the activity.
        adapter = new AppListAdapter(context);
        TextView empty = (TextView) findViewById(R.id.empty);
        // The empty view is attached only if the layout provides it; otherwise an empty adapter
        // shows a blank list.
        if (empty != null)
            listView.setEmptyView(empty);
        if (adapter != null)
            listView.setAdapter(adapter);

        populateData();
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            Drawable d = getResources().getDrawable(R.drawable.actionbar_bg);
            actionBar.setLogo(d);
        }

        // Set last, after all view setup.
        appLoader = EmergencyDbUtils.getInstance();
    }

    protected void onDestroy() {
        // Clears the adapter's items and drops view references so nothing outlives the activity.
        if (adapter != null)
            adapter.clearItems();
        listView = null;
        adapter = null;
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (debugEnabled)
            Log.d(TAG, "onOptionsItemSelected()");
        switch (item.getItemId()) {

        // The Up button behaves like Back, and the event still falls through to the superclass
        // return value.
        case android.R.id.home:
            if (debugEnabled)
                Log.d(TAG, "onOptionsItemSelected() : id.home");
            onBackPressed();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");
    }
}
