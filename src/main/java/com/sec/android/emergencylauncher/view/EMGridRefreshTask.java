/*
 * Posted by EMGridListener; when run, it calls checkOtherApps(false) on the grid that the listener
 * holds.
 */
package com.sec.android.emergencylauncher.view;

class EMGridRefreshTask implements Runnable {
    final EMGridListener owner;

    EMGridRefreshTask(EMGridListener emgridlistener) {
        owner = emgridlistener;
    }

    @Override
    public void run() {
        owner.gridView.checkOtherApps(false);
    }
}
