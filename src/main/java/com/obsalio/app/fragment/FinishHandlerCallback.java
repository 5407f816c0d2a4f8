/*
 * Handler callback that finishes the news fragment's activity on message code 1000 and ignores
 * every other code.
 */
package com.obsalio.app.fragment;

import android.os.Handler;
import android.os.Message;

final class FinishHandlerCallback implements Handler.Callback {

    final NewsFragment owner;

    FinishHandlerCallback(NewsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1000: the fragment's finish message
        if (msg.what == 1000) {
            owner.finishActivity();
        }
        // Returning false lets the Handler still run its own handleMessage after this callback.
        return false;
    }
}
