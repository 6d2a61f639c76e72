/*
 * Launches the app behind a tapped tile in the launcher's fixed grid. The item is taken from
 * appController.selectedApps by position and started through BadgeColorProvider.launchApp, with an
 * explicit component and FLAG_ACTIVITY_NEW_TASK. Unlike the favorite grid, there is no empty-slot
 * or special-class handling.
 */
package com.sec.android.emergencylauncher;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.sec.android.emergencylauncher.apps.Item;
import com.sec.android.emergencylauncher.icon.BadgeColorProvider;

class FixedAppClickListener implements AdapterView.OnItemClickListener {
        
        final LauncherActivity activity;
        
        FixedAppClickListener(LauncherActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView av, View view, int position, long id) {
            Log.d("EmergencyLauncher.LauncherActivity", "fixedAppClickListener - onItemClick() : position = " + position);
            ((Item)view.getTag()).getComponentName();

            // The item is read from selectedApps at the clicked position, not from the tag, so that
            // list must match the grid order.
            Item item = activity.appController.selectedApps.get(position);

            // Both the position and the title are logged on every tap, not only with debugLogging.
            Log.d("EmergencyLauncher.LauncherActivity", "fixedAppClickListener - onItemClick() : launching " + item.getTitle());
            Intent in = new Intent();
            in.setComponent(item.getComponentName());
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BadgeColorProvider.launchApp(in, activity.appContext);
        }
    }
