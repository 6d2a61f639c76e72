/*
 * Stores where each touch goes down in the static touchDownY, which EmergencyCallClickListener
 * reads on click. A down below Config.emergencyButtonBottom is consumed by returning true. Other
 * actions, and downs at or above that bound, return false and pass through.
 */
package com.sec.android.emergencylauncher;

import android.view.MotionEvent;
import android.view.View;

import com.sec.android.emergencylauncher.apps.Config;

class LauncherTouchListener implements View.OnTouchListener {

        final LauncherActivity activity;

        LauncherTouchListener(LauncherActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean eaten = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LauncherActivity.touchDownY = event.getY();
                    if (LauncherActivity.touchDownY > Config.emergencyButtonBottom) {
                        eaten = true;
                    }
            }
            return eaten;
        }
    }
