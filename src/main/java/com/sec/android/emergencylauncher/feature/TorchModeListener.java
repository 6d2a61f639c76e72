/*
 * Forwards camera2 torch changes to EmergencyToggleUtils.setTorchView, so the torch tile and
 * Config.torchState follow the torch whoever switches it.
 */
package com.sec.android.emergencylauncher.feature;

import android.hardware.camera2.CameraManager;
import android.util.Log;

class TorchModeListener extends CameraManager.TorchCallback {
    final EmergencyToggleUtils emergencyToggle;

    TorchModeListener(EmergencyToggleUtils emergencyToggle) {
        this.emergencyToggle=emergencyToggle;
    }
    @Override
    public void onTorchModeChanged(String cameraId, boolean enabled) {
        Log.d("EmergencyLauncher.EmergencyToggleUtils","onTorchModeChanged cameraId" + cameraId + " enabled = " + enabled);
        emergencyToggle.setTorchView(enabled);
        super.onTorchModeChanged(cameraId, enabled);
    }

    /**
     * Unavailability is ignored, and the tile keeps its last state.
     */
    @Override
    public void onTorchModeUnavailable(String cameraId) {

    }
}
