/*
 * Enables BindPhoneFragment's submit button exactly while the pact checkbox is checked.
 */
package com.obsalio.app.fragment;

import android.widget.CompoundButton;

final class PactCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BindPhoneFragment owner;

    PactCheckListener(BindPhoneFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes from any other compound button are ignored.
        if (buttonView == owner.pactCheckBox) {
            if (isChecked) {
                owner.enterButton.setEnabled(true);
            } else {
                owner.enterButton.setEnabled(false);
            }
        }
    }
}
