package com.obsalio.util;

import android.content.DialogInterface;

/**
 * Newest version ClickListener
 */
final class NewestVersionClickListener implements DialogInterface.OnClickListener {

    final UpdateManager outer;

    NewestVersionClickListener(UpdateManager outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
