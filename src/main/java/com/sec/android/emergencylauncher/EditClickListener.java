/*
 * Opens the edit screen. A click builds an explicit intent for EditModeActivity on the launcher's
 * appContext and starts it from the launcher activity, logging first when debugLogging is set.
 */
package com.sec.android.emergencylauncher;

import android.content.Intent;
import android.util.Log;
import android.view.View;

class EditClickListener implements View.OnClickListener {

        final LauncherActivity activity;

        EditClickListener(LauncherActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onClick(View v) {
            if (LauncherActivity.debugLogging)
                Log.d("EmergencyLauncher.LauncherActivity", "mEditClickListeneron.Click()");
            Intent in = new Intent();
            in.setClass(activity.appContext, EditModeActivity.class);
            activity.startActivity(in);
        }
    }
