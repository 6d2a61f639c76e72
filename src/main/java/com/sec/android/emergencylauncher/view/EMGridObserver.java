/*
 * On each content change it reloads the grid's repository, when there is one, then posts an
 * EMGridNotifyTask so the adapter refresh runs on the view's UI thread.
 */
package com.sec.android.emergencylauncher.view;

import android.database.ContentObserver;
import android.os.Handler;

class EMGridObserver extends ContentObserver {
    final EMGridView gridView;

    EMGridObserver(EMGridView gridview, Handler handler) {
        super(handler);
        gridView = gridview;
    }

    @Override
    public void onChange(boolean flag) {
        if (gridView.repository != null)
            gridView.repository.reload();
        gridView.post(new EMGridNotifyTask(this));
    }
}
