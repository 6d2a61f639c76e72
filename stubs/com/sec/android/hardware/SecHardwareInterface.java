package com.sec.android.hardware;

import android.util.Log;

/**
 * Stand-in for the phone's hardware interface (a host part): there is no torch LED here, so the
 * level is only logged.
 */
public class SecHardwareInterface {
    public static void setTorchLight(int level) {
        Log.d("SecHardwareInterface", "torch light = " + level);
    }
}
