package com.obsalio.widget;

import java.util.TimerTask;

/**
 * Sends the hide message (100) to the float view's handler.
 */
final class HideTimerTask extends TimerTask {
    final FloatView floatView;

    HideTimerTask(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void run() {
        floatView.mTimerHandler.sendEmptyMessage(FloatView.HANDLER_TYPE_HIDE_LOGO);
    }
}
