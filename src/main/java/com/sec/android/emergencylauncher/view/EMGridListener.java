/*
 * On each onChanged it posts an EMGridRefreshTask to the grid's handler, so checkOtherApps runs on
 * that handler's thread.
 */
package com.sec.android.emergencylauncher.view;

import com.sec.android.emergencylauncher.ChangeListener;

class EMGridListener implements ChangeListener {
    final EMGridView gridView;

    EMGridListener(EMGridView gridview) {
        gridView = gridview;
    }

    @Override
    public void onChanged() {
        gridView.handler.post(new EMGridRefreshTask(this));
    }
}
