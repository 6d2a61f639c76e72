package com.sec.android.emergencylauncher;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that reloads the edit screen's items on any message, whatever its code.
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
