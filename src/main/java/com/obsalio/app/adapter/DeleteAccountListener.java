package com.obsalio.app.adapter;

import android.view.View;

import com.obsalio.data.UserInfo;
import com.obsalio.userdb.UserStore;

/**
 * Deletes the account of the row whose position is the clicked button's tag, from the store and
 * from the list.
 */
final class DeleteAccountListener implements View.OnClickListener {

	final AccountPopupAdapter adapter;

	DeleteAccountListener(AccountPopupAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The button tag must hold the row position as an Integer. A missing tag throws on
		// unboxing.
		int position = (Integer) v.getTag();
		UserInfo account = this.adapter.getAccount(position);
		UserStore.getInstance().deleteUser(account.getUid());
		// The store is updated before the list; notifyDataSetChanged redraws rows so their
		// position tags match again.
		this.adapter.accounts.remove(account);
		this.adapter.notifyDataSetChanged();
	}
}
