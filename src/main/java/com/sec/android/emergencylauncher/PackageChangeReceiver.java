/*
 * Handles package broadcasts by logging only. It takes the intent's data string, splits it on
 * colons and, when debugLogging is set, logs the part after the first colon. A missing data
 * string, or one without a colon, is skipped.
 */
package com.sec.android.emergencylauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class PackageChangeReceiver extends BroadcastReceiver {

        final LauncherActivity activity;
        
        PackageChangeReceiver(LauncherActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String packagename[] = null;
            String pkgname = intent.getDataString();
            if (pkgname != null) {
                // For example "package:com.example.app" splits into two parts, and the second,
                // com.example.app, is the one logged.
                packagename = pkgname.split(":");
            }
            if (packagename != null) {
                if (packagename.length > 1) {
                    if (null != packagename[1] && LauncherActivity.debugLogging) {
                        Log.d("EmergencyLauncher.LauncherActivity", "Pacakge Updated----" + packagename[1] + "screen-1");
                    }
                }
            }
        }
        
    }
