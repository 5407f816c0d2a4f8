/*
 * Reacts to RegisterFragment's two checkboxes. The eye box shows or masks the password field, and
 * the agreement box keeps the next button enabled only while it is checked.
 */
package com.obsalio.app.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class RegisterCheckListener implements CompoundButton.OnCheckedChangeListener {
	final RegisterFragment fragment;
	
	RegisterCheckListener(RegisterFragment fmt) {
		this.fragment = fmt;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == fragment.eyeCheckBox) {
			if (isChecked) {
				fragment.passwordEdit
						.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				fragment.passwordEdit
						.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// Puts the cursor after the last character, so typing continues at the end once the
			// display mode has changed.
			fragment.passwordEdit.setSelection(fragment.passwordEdit.length());
		}

		if (buttonView == fragment.pactCheckBox) {
			if (isChecked) {
				fragment.nextButton.setEnabled(true);
			} else {
				fragment.nextButton.setEnabled(false);
			}
		}
	}
}
