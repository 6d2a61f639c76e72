/*
 * Click listener for the allowed-apps list that turns one tap into a slot assignment and then
 * returns to the home screen. It uses state held by the activity: the itemClicked flag, the
 * adapter and the intent that started the activity.
 */
package com.sec.android.emergencylauncher;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.sec.android.emergencylauncher.apps.Item;

/**
 * Handles a pick in the allowed-apps list. The item is placed at the slot passed as
 * "EditPosition", removed from the allowed map, and the home screen is started with RESULT_OK.
 */
class ItemClickHandler
        implements AdapterView.OnItemClickListener
{
    final AllowedAppsListActivity activity;

    ItemClickHandler(AllowedAppsListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l)
    {
        // itemClicked is set before any other work and never reset here. Later taps therefore do
        // nothing, even when the first tap was ignored because EditPosition was missing.
        if (!activity.itemClicked)
        {
            activity.itemClicked = true;
            if (AllowedAppsListActivity.debugEnabled)
            {
                Log.d("EmergencyLauncher.AllowedAppsListActivity", "onItemClick()");
            }
            if (activity.adapter != null)
            {
                int j = activity.getIntent().getIntExtra("EditPosition", -1);
                Log.d("EmergencyLauncher.AllowedAppsListActivity", "onItemClick() : editposition=" + j);
                if (j != -1)
                {
                    // The item gets its slot and is added to the screen before it leaves the
                    // allowed map. The log then reads that slot back from defaultApps.
                    Item item = activity.adapter.getItemAt(i);
                    item.setPosition(j);
                    activity.addNewAppToAppScreen(item);
                    ((AppController)activity.getApplicationContext()).removeFromMap(item);
                    Log.d("EmergencyLauncher.AllowedAppsListActivity", "defaultApps : pos =" + item.getPosition() + " pkg : " + AppController.getInstance().defaultApps.get(item.getPosition()).getPackageName());
                    Intent intent = new Intent("android.intent.action.MAIN", null);
                    intent.addCategory("android.intent.category.HOME");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    activity.startActivity(intent);
                    activity.setResult(AllowedAppsListActivity.RESULT_OK);
                    activity.finish();
                }
            }
        }
    }
}
