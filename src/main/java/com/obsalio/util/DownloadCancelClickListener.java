package com.obsalio.util;

import android.content.DialogInterface;

/**
 * Download cancel ClickListener
 */
final class DownloadCancelClickListener implements DialogInterface.OnClickListener {

    final UpdateManager outer;

    DownloadCancelClickListener(UpdateManager outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpdateManager.setCancelled(outer);
        dialog.dismiss();
    }
}
