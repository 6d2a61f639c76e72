/*
 * Registers the toggle object's torch callback with its camera manager, with callbacks delivered
 * through that object's handler; registerTorchListener runs it on a new thread.
 */
package com.sec.android.emergencylauncher.feature;

class TorchRegisterTask implements Runnable {
    final EmergencyToggleUtils emergencyToggle;

    TorchRegisterTask(EmergencyToggleUtils emergencyToggle) {
        this.emergencyToggle = emergencyToggle;
    }

    @Override
    public void run() {
        emergencyToggle.cameraManager.registerTorchCallback(
                emergencyToggle.torchCallback,
                emergencyToggle.handler);
    }
}
