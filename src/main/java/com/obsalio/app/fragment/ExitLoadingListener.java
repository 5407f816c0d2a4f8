/*
 * When the exit loading dialog is canceled, it asks ExitFragment to remove its loading state.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class ExitLoadingListener implements DialogInterface.OnCancelListener {
	private final ExitFragment owner;

	ExitLoadingListener(ExitFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.removeLoading();
	}
}
