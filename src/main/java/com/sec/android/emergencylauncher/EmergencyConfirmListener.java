/*
 * Positive button of the emergency call confirm dialog. It cancels the dialog before calling
 * callEmergencyNumber, so the dialog is closed when the call starts, and logs the click only with
 * debugLogging.
 */
package com.sec.android.emergencylauncher;

import android.content.DialogInterface;
import android.util.Log;

class EmergencyConfirmListener implements DialogInterface.OnClickListener {

        final LauncherActivity activity;

        EmergencyConfirmListener(LauncherActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            if (LauncherActivity.debugLogging)
                Log.d("EmergencyLauncher.LauncherActivity", "onClick()-confirmDialog : perform Emergency call");
            activity.callEmergencyNumber();
        }
    }
