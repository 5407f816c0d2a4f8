/*
 * Positive action for a MessageDialog in ContactServiceFragment: puts the dialog's message on the
 * clipboard using the fragment's context, confirms with a toast, then dismisses.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

import com.obsalio.api.R;
import com.obsalio.app.dialog.MessageDialog;
import com.obsalio.util.ClipboardUtil;
import com.obsalio.util.ToastUtil;

/**
 * Copies the diagnostics text of the dialog to the clipboard.
 */
final class CopyInfoListener implements DialogInterface.OnClickListener {
    final ContactServiceFragment fragment;
    final MessageDialog tipsDialog;

    CopyInfoListener(ContactServiceFragment fragment, MessageDialog tipsDialog) {
        this.fragment = fragment;
        this.tipsDialog = tipsDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text comes from the captured tipsDialog, not from the dialog argument passed to
        // onClick.
        ClipboardUtil.copyToClipboard(fragment.mContext, tipsDialog.getMessage());
        ToastUtil.show(fragment.mContext, R.string.sdk7477_copy_to_clipboard);
        dialog.dismiss();
    }
}
