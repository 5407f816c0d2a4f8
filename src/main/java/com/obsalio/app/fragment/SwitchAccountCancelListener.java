/*
 * Handles the dialog's negative button: it closes the dialog first, then opens login settings when
 * isAccountTypeTwo is true, or else finishes the activity.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class SwitchAccountCancelListener implements DialogInterface.OnClickListener {
    final UserCenterFragment fragment;

    SwitchAccountCancelListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 游客为"立即激活"，其他为"返回游戏"
        if (fragment.getUserInfo().isAccountTypeTwo()) {
            fragment.openLoginSettings();
        } else {
            fragment.finishActivity();
        }
    }
}
