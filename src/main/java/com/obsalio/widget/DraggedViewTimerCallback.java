package com.obsalio.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obsalio.api.R;

/**
 * Message 100 switches the dragged view to the half icon at 0.7 alpha and closes the menu.
 */
final class DraggedViewTimerCallback implements Handler.Callback {
    final FloatingDraggedView view;

    DraggedViewTimerCallback(FloatingDraggedView view) {
        this.view = view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == FloatingDraggedView.HANDLER_TYPE_HIDE_LOGO && view.mCanHide) {
            view.mCanHide = false;
            if (view.mIsRight) {
                view.mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon_right);
            } else {
                view.mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon_left);
            }
            view.mIvFloatLogo.setAlpha(0.7f);
            view.refreshFloatMenu(view.mIsRight);
            view.mLlFloatMenu.setVisibility(View.GONE);
        }
        return false;
    }
}
