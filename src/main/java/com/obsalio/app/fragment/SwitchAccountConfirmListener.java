/*
 * On confirm, closes the dialog, starts SDKActivity at the SWITCHACN position as not cancelable,
 * then finishes the current activity.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.obsalio.app.SDKActivity;

final class SwitchAccountConfirmListener implements DialogInterface.OnClickListener {
    final UserCenterFragment fragment;

    SwitchAccountConfirmListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 继续切换：打开账号列表，当前账号在第0行保持登录
        dialog.dismiss();
        Intent intent = new Intent(fragment.mContext, SDKActivity.class);
        intent.putExtra("KEY_CANCELABLE", false);
        // The extras use the same keys that SDKActivity reads; renaming one here breaks the
        // hand-off.
        intent.putExtra("KEY_POSITION", SDKActivity.SWITCHACN);
        fragment.mContext.startActivity(intent);
        fragment.finishActivity();
    }
}
