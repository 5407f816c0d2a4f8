/*
 * Shows a field's clear button only while that field has focus and holds text; the phone field
 * must also be enabled. Both edit fields share this one listener and are told apart by reference.
 */
package com.obsalio.app.fragment;

import android.text.TextUtils;
import android.view.View;

final class PhoneFocusListener implements View.OnFocusChangeListener {
    final ActiveFragment owner;

    PhoneFocusListener(ActiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == owner.phoneEdit) {
            if (hasFocus && !TextUtils.isEmpty(owner.phoneEdit.getText().toString()) && owner.phoneEdit.isEnabled()) {
                owner.deletePhoneLayout.setVisibility(View.VISIBLE);
            } else {
                owner.deletePhoneLayout.setVisibility(View.GONE);
            }
        } else if (v == owner.phonePwdEdit) {
            if (hasFocus && !TextUtils.isEmpty(owner.phonePwdEdit.getText().toString())) {
                owner.deletePwdLayout.setVisibility(View.VISIBLE);
            } else {
                owner.deletePwdLayout.setVisibility(View.GONE);
            }
        }
    }
}
