/*
 * Feeds a switch-account list in which each row shows the username, a tourist tag for one account
 * type, the uid, a date formatted from the extra field and a logged-in checkbox. It binds straight
 * to the caller's list and also tracks a selected position that callers set and read back. The
 * delete listener from setDeleteListener is attached to each delete button only when its row is
 * first inflated, so it has to be set before the list first draws.
 */
package com.obsalio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.data.UserInfo;
import com.obsalio.util.DateUtil;

import java.util.List;

public final class AccountSwitchAdapter extends BaseAdapter {

	/**
	 * Starts at 0, so getSelectedAccount returns the first account until setSelectedPosition is
	 * called; an out-of-range value throws only when getSelectedAccount reads it.
	 */
	private int selectedPosition;

	private List<UserInfo> accounts;
	private Context context;
	private LayoutInflater inflater;

	private OnClickListener deleteListener;

	public AccountSwitchAdapter(Context context, List<UserInfo> accounts) {
		this.context = context;
		this.accounts = accounts;
		this.inflater = LayoutInflater.from(this.context);
	}

	public List<UserInfo> getAccounts() {
		return accounts;
	}

	@Override
	public int getCount() {
		return this.accounts == null ? 0 : this.accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getAccount(position);
	}

	public UserInfo getAccount(int position) {
		return this.accounts == null ? null : this.accounts.get(position);
	}

	public void clearLoginFlags() {
		// Clears the logged-in flag on each account in place; the list must not be null here.
		for (int index = 0; index < this.accounts.size(); index++) {
			this.accounts.get(index).setLoggedIn(false);
		}
	}

	public UserInfo getSelectedAccount() {
		return accounts.get(selectedPosition);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setDeleteListener(OnClickListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountViewHolder holder;
		if (convertView == null) {
			holder = new AccountViewHolder();
			convertView = inflater.inflate(R.layout.sdk7477_item_lv_acns, parent, false);
			holder.usernameView = (TextView) convertView
					.findViewById(R.id.sdk7477_switchacn_item_tv_username);
			holder.midView = (TextView) convertView
					.findViewById(R.id.sdk7477_switchacn_item_tv_mid);
			holder.loginCheckBox = (CheckBox) convertView
					.findViewById(R.id.sdk7477_switchacn_item_islogin);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.sdk7477_switchacn_item_tv_date);
			holder.deleteButton = (LinearLayout) convertView
					.findViewById(R.id.sdk7477_switchacn_item_delete);
			// Recycled rows keep the listener they got at inflation, so a later setDeleteListener
			// reaches only rows inflated after it.
			holder.deleteButton.setOnClickListener(this.deleteListener);
			convertView.setTag(holder);
		} else {
			holder = (AccountViewHolder) convertView.getTag();
		}

		UserInfo info = this.getAccount(position);
		StringBuffer names = new StringBuffer(info.getUsername());
		// Tourist accounts get the label in parentheses after the name, so user1 becomes
		// user1(label).
		if (info.isAccountTypeTwo()) {
			names.append("("
					+ this.context.getString(R.string.sdk7477_tourist_account)
					+ ")");
		}
		holder.usernameView.setText(names.toString());
		holder.midView.setText("(" + info.getUid() + ")");
		// extra must hold a decimal number or parseLong throws NumberFormatException; the value is
		// divided by 1000 before formatting, so "5000" yields 5.
		holder.dateView.setText(DateUtil.formatTimestamp(Long.parseLong(info
				.getExtra()) / 1000));

		// only the first row is the logged-in account; recycled rows must be reset
		holder.loginCheckBox.setChecked(position == 0);

		return convertView;
	}

	final class AccountViewHolder {

		TextView usernameView;
		TextView midView;
		CheckBox loginCheckBox;
		TextView dateView;
		LinearLayout deleteButton;
	}
}
