/*
 * Dialog button handler that only cancels the dialog it was pressed in; the stored activity is not
 * used by the click.
 */
package com.sec.android.emergencylauncher;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
        
        final LauncherActivity activity;

        CancelDialogListener(LauncherActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    }
