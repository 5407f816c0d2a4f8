/*
 * Listens on two checkboxes of ActiveFragment. The eye box switches the password field between
 * plain and masked text. The agreement box enables or disables the enter button of the current
 * mode.
 */
package com.obsalio.app.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final ActiveFragment fragment;

    PasswordVisibilityListener(ActiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The null check allows a layout without the eye box; in that case only the agreement
        // branch can apply.
        if (fragment.eyeCheckBox != null && buttonView == fragment.eyeCheckBox) {
            if (isChecked) {
                fragment.unamePwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                fragment.unamePwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end of the password after its display changes.
            fragment.unamePwdEdit.setSelection(fragment.unamePwdEdit.length());
        }

        if (buttonView == fragment.pactCheckBox) {
            if (isChecked) {
                // isRegister picks the username enter button, otherwise the phone enter button;
                // the other button is left as it was.
                if (fragment.isRegister) {
                    fragment.unameEnterButton.setEnabled(true);
                } else {
                    fragment.phoneEnterButton.setEnabled(true);
                }
            } else {
                if (fragment.isRegister) {
                    fragment.unameEnterButton.setEnabled(false);
                } else {
                    fragment.phoneEnterButton.setEnabled(false);
                }
            }
        }
    }
}
