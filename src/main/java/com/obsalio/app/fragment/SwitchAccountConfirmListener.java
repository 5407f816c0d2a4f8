package com.obsalio.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;

final class SwitchAccountConfirmListener implements DialogInterface.OnClickListener {
    final UserCenterFragment fragment;

    SwitchAccountConfirmListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 继续切换：注销当前账号，打开账号列表
        dialog.dismiss();
        SDK7477.getInstance().logout(fragment.mContext);
        Intent intent = new Intent(fragment.mContext, SDKActivity.class);
        intent.putExtra("KEY_CANCELABLE", false);
        intent.putExtra("KEY_POSITION", 12);
        fragment.mContext.startActivity(intent);
        fragment.finishActivity();
    }
}
