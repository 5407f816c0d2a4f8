/*
 * Cancelling the user-center loading dialog only dismisses it; the fragment itself is left
 * untouched.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class UserCenterLoadingListener implements DialogInterface.OnCancelListener {
    UserCenterLoadingListener(UserCenterFragment fragment) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
