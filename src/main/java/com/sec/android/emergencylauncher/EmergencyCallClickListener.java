/*
 * Emergency call button handler. It works with LauncherTouchListener, which stores the touch-down
 * Y in the static touchDownY that this click reads. Nothing happens while emergencyCallPending is
 * set. Otherwise, depending on Config.callMode and Config.usa, it opens an emergency contact list,
 * shows a confirm dialog or dials at once.
 */
package com.sec.android.emergencylauncher;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.sec.android.emergencylauncher.apps.Config;

class EmergencyCallClickListener implements View.OnClickListener {

        final LauncherActivity activity;
        
        EmergencyCallClickListener(LauncherActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (LauncherActivity.debugLogging) {
                Log.d("EmergencyLauncher.LauncherActivity", "onClick() : Y=" + LauncherActivity.touchDownY);
            }
            if (activity.emergencyCallPending) {
                Log.d("EmergencyLauncher.LauncherActivity", "onClick() : already running emergency call");
            } else {
                // Only touches that went down at or above the button bound act. With a bound of
                // 200, a down at Y 150 proceeds, while a down at 250 does nothing here and was
                // already consumed by the touch listener.
                if (LauncherActivity.touchDownY <= Config.emergencyButtonBottom) {
                    // Call modes 1, 2 and 4 open the contact list dialog instead of dialing; any
                    // other mode takes the dialog-or-dial path below.
                    if (Config.callMode == 1 || Config.callMode == 2
                                        || Config.callMode == 4) {
                        Log.d("EmergencyLauncher.LauncherActivity", "onClick() : launching primary contacts");
                        Intent in = new Intent(
                                        "com.samsung.contacts.action.SHOW_EMERGENCY_CONTACT_LIST_DIALOG");
                        activity.startActivity(in);
                    } else {
                        // With usa, a new dialog is built from the shared builder
                        // each time. Otherwise the number is dialed at once.
                        if (Config.usa) {
                            activity.emergencyCallDialog = activity.emergencyCallDialogBuilder
                                    .create();
                            activity.emergencyCallDialog.show();

                        } else {
                            Log.d("EmergencyLauncher.LauncherActivity", "onClick() : perform Emergency call");
                            activity.callEmergencyNumber();
                        }
                    }
                }

            }
        }
    }
