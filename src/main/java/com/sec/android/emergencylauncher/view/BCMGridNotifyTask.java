/*
 * Runs on the grid view's UI thread after BCMGridObserver posts it; when an adapter is set, it
 * calls notifyDataSetChanged and invalidate so cells rebind with the reloaded badge counts.
 */
package com.sec.android.emergencylauncher.view;

import android.util.Log;

class BCMGridNotifyTask  implements Runnable {
    final BCMGridObserver observer;

    BCMGridNotifyTask(BCMGridObserver gridobserver) {
        observer = gridobserver;
    }

    @Override
    public void run() {
        if (BCMGridView.debug) {
        	 Log.d("EmergencyLauncher.BCMGridView", "MainFragment.getInstance().mDefaultsGrid.post(new Runnable()");
        }
        if (observer.gridView.adapter != null) {
        	observer.gridView.adapter.notifyDataSetChanged();
        	observer.gridView.invalidate();
        }
    }
}
