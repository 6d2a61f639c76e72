/*
 * On any message, closes the launcher's progress dialog and then calls launchInternet. If
 * progressDialog is null nothing happens, so the launch only follows when a dialog exists.
 */
package com.sec.android.emergencylauncher;

import android.os.Handler;
import android.os.Message;

class LauncherDismissHandler extends Handler {

        final LauncherActivity activity;

        LauncherDismissHandler(LauncherActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.launchInternet();
            }
        }
    }
