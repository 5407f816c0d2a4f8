/*
 * Supplies the rows of an account popup list, each showing a username and a delete control. The
 * adapter keeps the very list object the caller passes in and reads it on every call, so changes
 * to that list show once the adapter is told the data changed. One DeleteAccountListener, built
 * with this adapter, serves the delete button of every row; getView stores the row position in
 * that button's tag so the listener can tell which row was tapped.
 */
package com.obsalio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.data.UserInfo;

import java.util.List;

public final class AccountPopupAdapter extends BaseAdapter {

	/**
	 * Package-private because DeleteAccountListener removes rows from it.
	 */
	List<UserInfo> accounts;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * One listener instance is shared by all rows and is created with this adapter so it can reach
	 * accounts.
	 */
	private OnClickListener clickListener = new DeleteAccountListener(this);

	public AccountPopupAdapter(Context context, List<UserInfo> accounts) {
		this.context = context;
		this.accounts = accounts;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return this.accounts == null ? 0 : this.accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getAccount(position);
	}

	public UserInfo getAccount(int position) {
		// Returns null only when the list itself is null; an out-of-range position throws from
		// List.get.
		return this.accounts == null ? null : this.accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so later rows get new ids when an earlier one is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopupViewHolder holder;
		if (convertView == null) {
			holder = new PopupViewHolder();
			convertView = this.inflater.inflate(R.layout.sdk7477_item_lv_acnspop, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.sdk7477_itemacns_tv_acn);
			holder.deleteButton = (LinearLayout) convertView.findViewById(R.id.sdk7477_itemacns_ll_delete);
			holder.deleteButton.setOnClickListener(this.clickListener);
			convertView.setTag(holder);
		} else {
			holder = (PopupViewHolder) convertView.getTag();
		}
		// the delete button carries the row position, also on recycled rows
		holder.deleteButton.setTag(position);
		
		UserInfo account = this.getAccount(position);
		holder.nameView.setText(account.getUsername());
		
		return convertView;
	}

	final class PopupViewHolder {
		
		TextView nameView;
		LinearLayout deleteButton;
	}
}
