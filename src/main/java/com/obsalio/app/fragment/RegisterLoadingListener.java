/*
 * Cancelling the register loading dialog, for example by a back press, hands the cleanup to the
 * fragment's removeLoading.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class RegisterLoadingListener implements DialogInterface.OnCancelListener {
	private final RegisterFragment owner;

	RegisterLoadingListener(RegisterFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.removeLoading();
	}
}
