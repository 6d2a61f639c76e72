/*
 * On any message, whatever its code, calls setDateTime on the launcher activity.
 */
package com.sec.android.emergencylauncher;

import android.os.Handler;
import android.os.Message;

class LauncherUpdateHandler extends Handler {

        final LauncherActivity activity;

        LauncherUpdateHandler(LauncherActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.setDateTime();
        }
    }
