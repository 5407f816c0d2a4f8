/*
 * Handles a FloatView's timer messages on the handler's thread. A hide message acts only while
 * mCanHide is set and then clears it, so repeated ticks do nothing until it is set again. It swaps
 * in the edge-specific icon, dims the window to 0.7 alpha through the window manager and collapses
 * the menu. A cancel-animation message clears mShowLoader.
 */
package com.obsalio.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obsalio.api.R;

final class TimerHandlerCallback implements Handler.Callback {
    final FloatView floatView;
    TimerHandlerCallback(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == FloatView.HANDLER_TYPE_HIDE_LOGO) {
            //在隐藏Logo的情况下不能再隐藏
            if (floatView.mCanHide) {
                floatView.mCanHide = false;
                if (floatView.mIsRight) {
                    floatView.mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon_right);
                } else {
                    //左侧
                    floatView.mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon_left);
                }
                floatView.mWmParams.alpha = 0.7f;
                floatView.mWindowManager.updateViewLayout(floatView, floatView.mWmParams);
                //关闭菜单
                floatView.refreshFloatMenu(floatView.mIsRight);
                floatView.mLlFloatMenu.setVisibility(View.GONE);
            }
        } else if (msg.what == FloatView.HANDLER_TYPE_CANCEL_ANIM) {
            floatView.mShowLoader = false;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
