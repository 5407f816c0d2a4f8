/*
 * Confirm-button handler of the update dialog: it closes the dialog, then starts the download
 * through UpdateManager.showDownloadDialog when storage is available, or else shows a warning
 * message dialog. It reaches the manager's context through package-private fields.
 */
package com.obsalio.util;

import android.content.DialogInterface;

import com.obsalio.api.R;
import com.obsalio.app.dialog.MessageDialog;

/**
 * Update ClickListener
 */
final class UpdateClickListener implements DialogInterface.OnClickListener {

    final UpdateManager outer;
    UpdateClickListener(UpdateManager outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (StorageUtil.isSdcardAvailable(outer.context)) {
            try {
                // 显示下载对话框
                UpdateManager.showDownloadDialog(outer);
            } catch (Exception e) {
                // If opening the progress dialog or starting the download thread throws, the error
                // is printed and no download begins.
                e.printStackTrace();
            }
        } else {
            MessageDialog messageDialog = new MessageDialog(outer.context);
            messageDialog.setTitle(outer.context.getString(R.string.sdk7477_warn));
            messageDialog.setMessage(outer.context.getString(R.string.sdk7477_no_sdcard));
            messageDialog.show();
        }
    }

}
