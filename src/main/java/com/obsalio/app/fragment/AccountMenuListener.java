/*
 * Handles taps and swipe-menu actions on an AccountListFragment's saved-account list, using that
 * fragment's adapter, context and logger directly. Menu index 0, which plain row taps also use,
 * switches account. Position 0 is treated as the account already in use and only closes the
 * activity, while any other row opens LoginActivity for that saved account. Index 1 deletes a
 * saved account from UserStore and from the adapter.
 */
package com.obsalio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obsalio.api.SDK7477;
import com.obsalio.app.LoginActivity;
import com.obsalio.data.UserInfo;
import com.obsalio.userdb.UserStore;
import com.obsalio.util.ToastUtil;
import com.obsalio.widget.swipe.SwipeMenu;
import com.obsalio.widget.swipe.SwipeMenuListView;

final class AccountMenuListener implements SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener {
	
	final AccountListFragment fragment;
	
	AccountMenuListener(AccountListFragment fmt) {
		this.fragment = fmt;
	}
	
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch (index) {
			case 0: //点击列表，作为当前登录账户登录
				fragment.adapter.setSelectedPosition(position);
				
				// Any row but 0 clears SDK7477.isLoginSuccess and starts a non-cancelable
				// LoginActivity carrying that row's UserInfo as "param1". The activity finishes in
				// both cases.
				if (position != 0) {
					SDK7477.isLoginSuccess = false;
					Intent intent = new Intent(fragment.mContext,
							LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("param1", fragment.adapter.getAccount(position));
					intent.putExtras(bundle);
					intent.putExtra("KEY_CANCELABLE", false);
					intent.putExtra("KEY_POSITION", LoginActivity.LOGINUNAME);
					fragment.mContext.startActivity(intent);
				}
				fragment.finishActivity();
				break;
			case 1:// 删除记住信息
				fragment.logger.debug(position + "");
				// Row 0 cannot be deleted while SDK7477.isLoginSuccess is true. Any other row is
				// deleted by uid from UserStore, then from the adapter's backing list, and
				// notifyDataSetChanged redraws the list.
				if (position == 0 && SDK7477.isLoginSuccess) {
					ToastUtil.show(fragment.mContext, "当前账号正在使用");
				} else {
					UserInfo item = fragment.adapter.getAccount(position);
					
					UserStore.getInstance()
							.deleteUser(item.getUid());
					fragment.adapter.getAccounts().remove(item);
					fragment.adapter.notifyDataSetChanged();
				}
				break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A plain row tap behaves exactly like choosing that row's first swipe action.
		onMenuItemClick(position, null, 0);
	}
}
