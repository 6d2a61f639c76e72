/*
 * On any message, whatever its code, refreshes the launcher's two app grids. Each adapter is told
 * its data changed and each grid is redrawn, so the views pick up list changes made elsewhere.
 * Every adapter and grid is checked for null first, so a missing one is skipped.
 */
package com.sec.android.emergencylauncher;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class AppsLoaderHandler extends Handler {

        final LauncherActivity activity;

        AppsLoaderHandler(LauncherActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (LauncherActivity.debugLogging)
                Log.d("EmergencyLauncher.LauncherActivity", "mAppsloaderHandler message recieved now invalidating the view");
            if (activity.appsAdapter != null) {
                activity.appsAdapter.notifyDataSetChanged();
            }
            if (activity.appsGrid != null) {
                activity.appsGrid.invalidate();
            }
            if (activity.bcmAppsAdapter != null) {
                activity.bcmAppsAdapter.notifyDataSetChanged();
            }
            if (activity.bcmAppsGrid != null) {
                activity.bcmAppsGrid.invalidateViews();
            }
        }
    }
