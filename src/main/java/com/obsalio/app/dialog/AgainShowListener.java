/*
 * Writes the state of the MessageDialog checkbox to preferences under the bulletin key, storing
 * the inverse of the check so that unchecked means show again. The identity test ignores any other
 * button this listener is attached to.
 */
package com.obsalio.app.dialog;

import android.widget.CompoundButton;

import com.obsalio.util.PrefsUtil;

final class AgainShowListener implements CompoundButton.OnCheckedChangeListener {
	
	final MessageDialog dialog;

	AgainShowListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// a checked box means the bulletin should not be shown again
		if (buttonView == this.dialog.checkBox) {
			if (isChecked) {
				PrefsUtil.putBoolean(this.dialog.context,
						"7477_bulletin_againshow", false);
			} else {
				PrefsUtil.putBoolean(this.dialog.context,
						"7477_bulletin_againshow", true);
			}
		}
	}
}
