/*
 * Cancel action for the call prompt in ContactServiceFragment; it only dismisses the dialog.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class CancelCallListener implements DialogInterface.OnClickListener {
    CancelCallListener(ContactServiceFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
