/*
 * Shows the crash toast from its own thread. Looper.prepare gives the thread the looper that Toast
 * needs, and Looper.loop keeps the thread alive so the toast can appear.
 */
package com.obsalio.util;

import android.os.Looper;
import android.widget.Toast;

/**
 * 崩溃时显示提示
 */
final class CrashHandlerThread extends Thread {
    final CrashHandler outer;

    CrashHandlerThread(CrashHandler outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        Looper.prepare();
        Toast.makeText(outer.context, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
