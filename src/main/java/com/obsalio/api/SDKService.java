/*
 * Unbound, short-lived service that only relays an exit request: each start command opens
 * SDKActivity at its EXIT position as a non-cancelable screen, then stops itself.
 */
package com.obsalio.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obsalio.app.SDKActivity;

/**
 * 退出流程：由 SDK7477.exitApp 启动，打开退出界面后结束自己
 */
public class SDKService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent exit = new Intent(this, SDKActivity.class);
        // NEW_TASK is needed because the activity is started from a service context, which has no
        // task of its own.
        exit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        exit.putExtra("KEY_POSITION", SDKActivity.EXIT);
        exit.putExtra("KEY_CANCELABLE", false);
        startActivity(exit);
        stopSelf();
        return START_NOT_STICKY;
    }
}
