package com.sec.android.emergencylauncher;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that redraws the edit screen's date and time on any message, whatever its code.
 */
class EditModeHandler extends Handler {

        final EditModeActivity activity;
        
        EditModeHandler(EditModeActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void handleMessage(Message msg) {
            activity.updateDateTime();
        }
    }
