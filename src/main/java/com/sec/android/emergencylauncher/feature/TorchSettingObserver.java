/*
 * Watches the torch_light system setting for the non-camera2 torch path and mirrors its value into
 * the torch tile through setTorchView.
 */
package com.sec.android.emergencylauncher.feature;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

class TorchSettingObserver extends ContentObserver {
    final EmergencyToggleUtils emergencyToggle;

    TorchSettingObserver(EmergencyToggleUtils emergencyToggle,Handler handler) {
        super(handler);
        this.emergencyToggle=emergencyToggle;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Reads the setting afresh instead of using the URI: only the value 1 counts as on, and a
        // missing setting reads as 0, which is off.
        boolean torchState = (Settings.System.getInt(emergencyToggle.context.getContentResolver(),
                "torch_light", 0) == 1);
        Log.d("EmergencyLauncher.EmergencyToggleUtils","torchState  : "+torchState);
        emergencyToggle.setTorchView(torchState);
    }
}
