/*
 * Cancelling the user-info loading dialog only dismisses it; the fragment is left alone.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class UserInfoLoadingListener implements DialogInterface.OnCancelListener {
    UserInfoLoadingListener(UserInfoFragment fragment) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
