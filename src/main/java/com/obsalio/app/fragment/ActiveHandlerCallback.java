/*
 * Handler callback for the activation screen: on message 1000 it builds a UserInfo from the
 * LoginBean in msg.obj, stores it through Util.updateUserForActive, then closes the activity;
 * other messages are ignored.
 */
package com.obsalio.app.fragment;

import android.os.Handler;
import android.os.Message;

import com.obsalio.bean.LoginBean;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Util;

final class ActiveHandlerCallback implements Handler.Callback {

    final ActiveFragment fragment;

    ActiveHandlerCallback(ActiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1000: 激活完成，更新数据库后关闭页面
        if (msg.what == 1000) {
            Util.updateUserForActive(new UserInfo((LoginBean) msg.obj));
            fragment.finishActivity();
        }
        return false;
    }
}
