/*
 * Posted by EMGridObserver to the grid view; if the adapter is set, it calls notifyDataSetChanged
 * and invalidate so the grid redraws from the reloaded repository.
 */
package com.sec.android.emergencylauncher.view;

import android.util.Log;

class EMGridNotifyTask  implements Runnable {
    final EMGridObserver observer;

    EMGridNotifyTask(EMGridObserver gridobserver) {
        observer = gridobserver;
    }

    @Override
    public void run() {
        if (EMGridView.debug) {
        	 Log.d("EmergencyLauncher.EMGridView", "MainFragment.getInstance().mDefaultsGrid.post(new Runnable()");
        }
        if (observer.gridView.adapter != null) {
        	observer.gridView.adapter.notifyDataSetChanged();
        	observer.gridView.invalidate();
        }
    }
}
