/*
 * Undoes launcher setup when the emergency state broadcast arrives with reason 4. It cancels the
 * notification of the active mode (id 1 for upsmMode, 2 for bcmMode), clears notificationShown,
 * unregisters the static emergencyStateReceiver and stops call state callbacks. It then toggles
 * the torch and siren when their Config state is 1 and, if turnOffAllSounds is set, broadcasts a
 * mute request. Any other action or reason is ignored.
 */
package com.sec.android.emergencylauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.util.Log;

import com.sec.android.emergencylauncher.apps.Config;

class EmergencyStateReceiver extends BroadcastReceiver {

        final LauncherActivity activity;

        EmergencyStateReceiver(LauncherActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.samsung.intent.action.EMERGENCY_STATE_CHANGED")) {
                // A missing reason reads as 0 and takes no action.
                int reason = intent.getIntExtra("reason", 0);
                Log.d("EmergencyLauncher.LauncherActivity", "onReceive() : reason = " + reason);

                if (reason == 4) {
                    if (Config.upsmMode) {
                        activity.notificationManager.cancel(1);
                        // notificationShown is shared with LauncherPhoneStateListener, which reads
                        // it to decide whether to cancel or show a notification.
                        LauncherActivity.notificationShown = false;
                        Log.d("EmergencyLauncher.LauncherActivity", "onReceive() : notification cancel");
                    } else if (Config.bcmMode) {
                        activity.notificationManager.cancel(2);
                        LauncherActivity.notificationShown = false;
                        Log.d("EmergencyLauncher.LauncherActivity", "onReceive() : notification cancel");
                    }
                    // This unregisters the static receiver field rather than this object. If it
                    // throws, for example because that receiver is not registered, the error is
                    // logged and the rest of the teardown still runs.
                    if (LauncherActivity.emergencyStateReceiver != null) {
                        try {
                            activity.unregisterReceiver(LauncherActivity.emergencyStateReceiver);
                        } catch (Exception e) {
                            Log.e("EmergencyLauncher.LauncherActivity",
                                    "onReceive() :  unregisterReceiver(mEmergencyModeReceiver) failed");
                            e.printStackTrace();
                        }
                    } else {
                        Log.d("EmergencyLauncher.LauncherActivity", "onReceive() : mEmergencyModeReceiver is null");
                    }
                    // LISTEN_NONE stops all callbacks to callStateListener, so later call state
                    // changes no longer reach it.
                    activity.telephonyManager.listen(activity.callStateListener, PhoneStateListener.LISTEN_NONE);

                    // toggleUtils is null-checked, and each toggle runs only when its Config state
                    // is 1.
                    if (activity.toggleUtils != null && Config.torchState == 1) {
                        activity.toggleUtils.toggleLedTorch();
                    }
                    if (activity.toggleUtils != null && Config.sirenState == 1) {
                        activity.toggleUtils.toggleSiren();
                    }
                    if (LauncherActivity.turnOffAllSounds) {
                        Intent soundOff = new Intent("android.settings.ALL_SOUND_MUTE");
                        // The mute extra is set to 1 on the sound-mute broadcast, which goes out
                        // through appContext.
                        soundOff.putExtra("mute", 1);
                        activity.appContext.sendBroadcast(soundOff);
                    }
                }
            }
        }
    }
