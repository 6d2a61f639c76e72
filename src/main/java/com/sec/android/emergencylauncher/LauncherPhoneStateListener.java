/*
 * Reacts to call state changes for the launcher. callInProgress becomes true for any non-idle
 * state, but only when video calling is enabled. In upsmMode or bcmMode, the mode's notification
 * (id 1 or 2) is hidden while callInProgress is true and shown again once it turns false. In
 * neither mode, the siren is toggled around the call, with callRinging, callOffHook and
 * sirenToggledByCall, static flags on LauncherActivity, pairing the toggles.
 */
package com.sec.android.emergencylauncher;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sec.android.emergencylauncher.apps.Config;

class LauncherPhoneStateListener extends PhoneStateListener {

        final LauncherActivity activity;

        LauncherPhoneStateListener(LauncherActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Both conditions must hold: a ringing state with isVideoCallingEnabled false still
            // leaves callInProgress false.
            if (state != TelephonyManager.CALL_STATE_IDLE
                    && activity.telephonyManager.isVideoCallingEnabled()) {
                LauncherActivity.callInProgress = true;
            } else {
                LauncherActivity.callInProgress = false;
            }
            Log.d("EmergencyLauncher.LauncherActivity", "Call State Change : " + state + " Video Call is "
                    + LauncherActivity.callInProgress);
            if (Config.upsmMode) {
                Log.d("EmergencyLauncher.LauncherActivity", "bIsDisableNoti  " + LauncherActivity.notificationShown);
                // notificationShown keeps cancel and show from repeating, because a second
                // non-idle state finds it already false and does nothing.
                if (LauncherActivity.callInProgress && LauncherActivity.notificationShown) {
                    activity.notificationManager.cancel(1);
                    LauncherActivity.notificationShown = false;
                } else if (!LauncherActivity.callInProgress && !LauncherActivity.notificationShown) {
                    activity.showUpsmNotification();
                }
            } else if (Config.bcmMode) {
                Log.d("EmergencyLauncher.LauncherActivity", "bIsDisableNoti  " + LauncherActivity.notificationShown);
                if (LauncherActivity.callInProgress && LauncherActivity.notificationShown) {
                    activity.notificationManager.cancel(2);
                    LauncherActivity.notificationShown = false;
                } else if (!LauncherActivity.callInProgress && !LauncherActivity.notificationShown) {
                    activity.showBcmNotification();
                }
            } else if (state == TelephonyManager.CALL_STATE_RINGING) {
                LauncherActivity.callRinging = true;
                if (activity.toggleUtils != null && Config.sirenState == 1) {
                    // Records that a call toggled the siren; the idle branch uses this to decide
                    // whether to toggle it back.
                    LauncherActivity.sirenToggledByCall = true;
                    activity.toggleUtils.toggleSiren();
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                // On idle, the siren is toggled back only after ringing with no off-hook and a
                // recorded toggle. All three call flags are then reset.
                if (LauncherActivity.callRinging && !LauncherActivity.callOffHook
                        && LauncherActivity.sirenToggledByCall) {
                    activity.toggleUtils.toggleSiren();
                }
                LauncherActivity.callRinging = false;
                LauncherActivity.callOffHook = false;
                LauncherActivity.sirenToggledByCall = false;
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                // Off-hook blocks the idle toggle and toggles again when sirenState is 1. For
                // example, ringing then off-hook toggles twice, so idle leaves the siren alone.
                LauncherActivity.callOffHook = true;
                if (activity.toggleUtils != null && Config.sirenState == 1) {
                    LauncherActivity.sirenToggledByCall = true;
                    activity.toggleUtils.toggleSiren();
                }
            }
        }
    }
