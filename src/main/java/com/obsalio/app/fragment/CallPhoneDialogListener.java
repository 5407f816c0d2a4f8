package com.obsalio.app.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.obsalio.util.PermissionUtil;
import com.obsalio.util.ToastUtil;

/**
 * Click handler for the call confirmation dialog. It dials through the fragment only after the
 * CALL_PHONE permission is confirmed or requested.
 */
final class CallPhoneDialogListener implements DialogInterface.OnClickListener {
    final ContactServiceFragment fragment;

    /*
     * Constructor of the <tt>CallPhoneDialogListener</tt>.
     */
    CallPhoneDialogListener(final ContactServiceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     * 
     * @param dialog
     *            the dialog that received the click.
     * @param which
     *            the button that was clicked (ex. {@code DialogInterface.BUTTON_POSITIVE}) or
     *            the position of the item clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (PermissionUtil.needRuntimePermission()) {
            // If the permission is not yet granted, no call is placed here. Dialing resumes in
            // ContactServiceFragment.onRequestPermissionsResult once the user grants it.
            if (fragment.mContext.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                    ToastUtil.show(fragment.mContext, "Please grant the permission this time");
                }
                // Request code 1 must match the case handled in
                // ContactServiceFragment.onRequestPermissionsResult.
                fragment.requestPermissions(new String[] {Manifest.permission.CALL_PHONE}, 1);
            } else {
                fragment.dialPhone();
            }

        } else {
            fragment.dialPhone();
        }
    }
}
