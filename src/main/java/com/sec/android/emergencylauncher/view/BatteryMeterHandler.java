/*
 * Turns message code 1 into a postInvalidate of the battery meter view, so redraws queued by the
 * battery receiver run through this handler's message queue.
 */
package com.sec.android.emergencylauncher.view;

import android.os.Handler;
import android.os.Message;

class BatteryMeterHandler extends Handler {
    final EmergencyLauncherBatteryMeterView meterView;

    BatteryMeterHandler(EmergencyLauncherBatteryMeterView meterView) {
        this.meterView = meterView;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                meterView.postInvalidate();
                break;
        }
    }
}
