/*
 * Handles messages posted to UpdateManager's handler, on the thread whose Looper that handler was
 * bound to. A progress message updates the dialog, a finished message closes the dialog and
 * installs the APK, and a no-network message shows a toast; other codes are ignored.
 */
package com.obsalio.util;

import android.os.Handler;
import android.os.Message;

import com.obsalio.api.R;

/**
 * Update HandlerCallback
 */
final class UpdateHandlerCallback implements Handler.Callback {

    final UpdateManager outer;

    UpdateHandlerCallback(UpdateManager outer) {
        this.outer = outer;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
        case UpdateManager.msgProgress:
            // progressDialog is set by showDownloadDialog before the download thread starts.
            outer.progressDialog.setProgress(outer.progress);
            outer.progressDialog.setProgressText(outer.progress + "%");
            break;
        case UpdateManager.msgFinished:
            if (outer.progressDialog != null) {
                outer.progressDialog.dismiss();
            }
            UpdateManager.installApk(outer);
            break;

        case UpdateManager.msgNoNetwork:
            ToastUtil.show(outer.context, outer.context.getString(R.string.sdk7477_check_network_connection));
            break;

        default:
            break;
        }
        // Returning false lets Handler also run its own handleMessage, which does nothing in the
        // base Handler.
        return false;
    }

}
