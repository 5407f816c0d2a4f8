/*
 * Cancel listener for the change-password loading dialog; canceling only dismisses it, without
 * touching the fragment.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class ChangePasswordLoadingListener implements DialogInterface.OnCancelListener {
    ChangePasswordLoadingListener(ChangePasswordFragment fragment) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
