/*
 * Done button handler for the edit screen. A click logs when the edit activity's debug flag is set
 * and then hands control back through returnToLauncher.
 */
package com.sec.android.emergencylauncher;

import android.util.Log;
import android.view.View;

class EditModeDoneClickListener implements View.OnClickListener {

        final EditModeActivity activity;

        EditModeDoneClickListener(EditModeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (EditModeActivity.debug)
                Log.d("EmergencyLauncher.EditModeActivity",
                        "mDoneClickListeneron.Click()");
            activity.returnToLauncher();
        }
    }
