/*
 * Shows each field's clear button only while that field has focus and contains text; for the phone
 * field, the field must also be enabled.
 */
package com.obsalio.app.fragment;

import android.text.TextUtils;
import android.view.View;

final class EditFocusListener implements View.OnFocusChangeListener {
    final BindPhoneFragment owner;

    EditFocusListener(BindPhoneFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the fragment's two input fields are handled; focus changes on any other view are
        // ignored.
        if (v == owner.phoneEdit) {
            if (hasFocus) {
                // Losing focus always hides the clear button.
                if (!TextUtils.isEmpty(owner.phoneEdit.getText().toString()) && owner.phoneEdit.isEnabled()) {
                    owner.deletePhoneLayout.setVisibility(View.VISIBLE);
                } else {
                    owner.deletePhoneLayout.setVisibility(View.GONE);
                }
            } else {
                owner.deletePhoneLayout.setVisibility(View.GONE);
            }
        } else if (v == owner.pwdEdit) {
            if (hasFocus && !TextUtils.isEmpty(owner.pwdEdit.getText().toString())) {
                owner.deletePwdLayout.setVisibility(View.VISIBLE);
            } else {
                owner.deletePwdLayout.setVisibility(View.GONE);
            }
        }
    }
}
