package com.obsalio.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the text as a short toast when message 1 arrives.
 */
final class FloatToastHandler extends Handler {
    final FloatView floatView;
    private final String text;

    FloatToastHandler(FloatView floatView, Looper looper, String text) {
        super(looper);
        this.floatView = floatView;
        this.text = text;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Toast.makeText(floatView.mContext, text, Toast.LENGTH_SHORT).show();
        }
    }
}
