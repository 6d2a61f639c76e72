/*
 * Runnable that calls invalidateViews on the grid it was built with each time it runs.
 */
package com.sec.android.emergencylauncher.view;

class EMGridInvalidateTask  implements Runnable {

    final EMGridView gridView;

    EMGridInvalidateTask(EMGridView gridview) {
        gridView = gridview;
    }

    @Override
    public void run() {
        gridView.invalidateViews();
    }
}
