/*
 * Negative action for the activation prompt in UserCenterFragment: it ignores the fragment and
 * only dismisses the dialog.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class ActivateCancelListener implements DialogInterface.OnClickListener {

    ActivateCancelListener(UserCenterFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
