package com.obsalio.util;

import android.content.DialogInterface;

/**
 * Update cancel ClickListener
 */
final class UpdateCancelClickListener implements DialogInterface.OnClickListener {

    final UpdateManager outer;

    UpdateCancelClickListener(UpdateManager outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
