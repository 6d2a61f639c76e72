/*
 * On each content change it reloads the badge repository, when there is one, then posts a
 * BCMGridNotifyTask so the adapter refresh happens on the view's UI thread.
 */
package com.sec.android.emergencylauncher.view;

import android.database.ContentObserver;
import android.os.Handler;

class BCMGridObserver extends ContentObserver {
    final BCMGridView gridView;

    BCMGridObserver(BCMGridView gridview, Handler handler) {
        super(handler);
        gridView = gridview;
    }

    @Override
    public void onChange(boolean flag) {
        if (gridView.repository != null)
            gridView.repository.reload();
        gridView.post(new BCMGridNotifyTask(this));
    }
}
