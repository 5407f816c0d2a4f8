/*
 * Cancel listener for the follow-us loading dialog; it only dismisses the dialog.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class FollowUsLoadingListener implements DialogInterface.OnCancelListener {
    FollowUsLoadingListener(FollowUsFragment fragment) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
