/*
 * Touch listener for edit-mode grid cells that reads the cell's Item tag and consumes ACTION_DOWN
 * for items whose kind is above 0, so those cells don't start a touch gesture.
 */
package com.sec.android.emergencylauncher.view;

import android.view.MotionEvent;
import android.view.View;

import com.sec.android.emergencylauncher.apps.Item;

class FixedItemTouchListener implements View.OnTouchListener {

    private final EMGridViewAdapter mAdapter;

    FixedItemTouchListener(EMGridViewAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Item info = (Item) v.getTag();

        // do not move a fixed item
        if (info != null) {
            // Only the down event of a kind above 0 is consumed; kind 0 items, and later events,
            // return false and fall through to the view's normal handling.
            if (event.getAction() == MotionEvent.ACTION_DOWN && info.getKind() > 0 ) {
                return true;
            }
            return false;
        }

        // A cell with no Item tag consumes every event.
        return true;
    }
}
