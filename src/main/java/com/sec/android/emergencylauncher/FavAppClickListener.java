/*
 * Handles taps on the launcher's favorite grid. A slot whose tag item has no component opens the
 * app list. Otherwise the item at that position in defaultApps is dispatched by exact class name:
 * messaging goes through sendMessage, the Torch and Siren entries toggle through toggleUtils, the
 * emergency people activity is started directly, and anything else goes through
 * BadgeColorProvider.launchApp. setforceBlockUserPkg(false, ...) runs before every such dispatch.
 */
package com.sec.android.emergencylauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.sec.android.emergencylauncher.apps.Config;
import com.sec.android.emergencylauncher.apps.EmergencyUtils;
import com.sec.android.emergencylauncher.apps.Item;
import com.sec.android.emergencylauncher.icon.BadgeColorProvider;

class FavAppClickListener implements AdapterView.OnItemClickListener {

        final LauncherActivity activity;

        FavAppClickListener(LauncherActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onItemClick(AdapterView av, View view, int position, long id) {
            Log.d("EmergencyLauncher.LauncherActivity", "favAppClickListener - onItemClick() : position = " + position);
            ComponentName component = ((Item)view.getTag()).getComponentName();
            // Set on every tap, including launches, so it always holds the last tapped slot.
            activity.editPosition = position;
            if (null == component) {
                activity.showAppsList();
            } else {
                // Called once per non-empty tap, before the class-name dispatch and whichever
                // branch then runs, including the torch and siren toggles.
                activity.emergencyManager.setforceBlockUserPkg(false, activity.appContext);
                // The component was read from the view tag, while the item is read by position, so
                // defaultApps must match the grid order.
                Item item = activity.appController.defaultApps.get(position);
                // Survey logging runs only when upsmMode is set, the same flag the
                // notification logic uses.
                if (Config.upsmMode) {
                    EmergencyUtils.sendSurveyLog(item.getPackageName(), 0);
                }

                // Class names are compared in order and the first match wins; a name matching none
                // falls to the general launch at the end.
                if (item.getClassName().equals("com.android.mms.ui.ConversationComposer")) {
                    activity.sendMessage();
                } else if (item.getClassName().equals("com.sec.android.emergencylauncher.Torch")) {
                    activity.toggleUtils.toggleLedTorch();
                } else if (item.getClassName().equals("com.sec.android.emergencylauncher.Siren")) {
                    activity.toggleUtils.toggleSiren();
                } else if (Config.sirenOnFavorite
                        && item.getClassName().equals("com.sec.android.emergencylauncher.Siren")) {
                    activity.toggleUtils.toggleSiren();
                } else if (item.getClassName().equals(
                        "com.samsung.contacts.activities.EmergencyPeopleActivity")) {
                    // Both launch paths set FLAG_ACTIVITY_NEW_TASK. This one starts from the
                    // activity itself, while the last branch goes through launchApp with
                    // appContext.
                    Intent in = new Intent();
                    in.setComponent(item.getComponentName());
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (LauncherActivity.debugLogging) {
                        Log.d("EmergencyLauncher.LauncherActivity", "favAppClickListener - onItemClick() : launching "
                                + item.getComponentName());
                    }
                    activity.startActivity(in);
                } else {
                    // The title is logged on every general launch, not only with debugLogging.
                    Log.d("EmergencyLauncher.LauncherActivity", "favAppClickListener - onItemClick() : launching "
                            + item.getTitle());
                    Intent in = new Intent();
                    in.setComponent(item.getComponentName());
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BadgeColorProvider.launchApp(in, activity.appContext);
                }
            }
        }
    }
