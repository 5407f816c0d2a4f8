/*
 * Positive action for the activation prompt: dismisses the dialog first, then asks
 * UserCenterFragment to open the login settings screen.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class ActivateConfirmListener implements DialogInterface.OnClickListener {
    final UserCenterFragment fragment;

    ActivateConfirmListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.openLoginSettings();
    }
}
