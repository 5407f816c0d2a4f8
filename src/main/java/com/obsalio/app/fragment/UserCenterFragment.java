/*
 * Presents the user center for the user returned by getUserInfo, with account, safety, password
 * and logout entries plus a hidden username label and user-info entry. Each initContentView call
 * shows a loading dialog and queues a signed getUserInfo request handled by UserInfoCallback. The
 * static updateRemarks fills the three remark texts. Clicks branch on isAccountTypeTwo: those
 * accounts get activation prompts or login settings, and others go to SafetyFragment and
 * ChangePasswordFragment. Logout confirms through a MessageDialog whose listeners receive this
 * fragment.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.dialog.MessageDialog;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

public final class UserCenterFragment extends BaseFragment {
	final Logger logger = Logger.getInstance();

	TextView accountRemarkText;
	TextView accountRemarkText2;
	TextView safetyRemarkText;

	private View userInfoLayout;
	private TextView usernameText;
	private View accountLayout;
	private View safetyLayout;
	private View changePwdLayout;
	private View logoutLayout;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	protected void initVariables() {
		// Without a current user the hosting activity is finished and no other setup is done here.
		if (getUserInfo() == null) {
			logger.error("UserInfo uiDo is null");
			this.finishActivity();
			return;
		}
	}

	@Override
	protected View initContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Views are inflated and wired only once, but the user-info request below runs on every
		// call.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.sdk7477_fmt_usercenter,
					container, false);

			mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
			mImgLogoL.setVisibility(View.VISIBLE);

			mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
			mImgClose.setOnClickListener(this);
			mImgClose.setVisibility(View.VISIBLE);

			mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
			mImgHelp.setOnClickListener(this);
			mImgHelp.setVisibility(View.GONE);

			usernameText = (TextView) findViewById(R.id.sdk7477_userct_tv_acn);
			usernameText.setText(getUserInfo().getUsername());
			// The username label and user-info entry are wired but set to GONE, so they take no
			// taps while hidden.
			usernameText.setVisibility(View.GONE);

			// 用户信息
			userInfoLayout = findViewById(R.id.sdk7477_userct_userinfo);
			userInfoLayout.setOnClickListener(this);
			userInfoLayout.setVisibility(View.GONE);

			// 账号设置
			accountLayout = findViewById(R.id.sdk7477_userct_account);
			accountLayout.setOnClickListener(this);

			accountRemarkText = (TextView) findViewById(R.id.sdk7477_userct_account_remark);
			accountRemarkText2 = (TextView) findViewById(R.id.sdk7477_userct_account_remark2);

			// 安全设置
			safetyLayout = findViewById(R.id.sdk7477_userct_safety);
			safetyLayout.setOnClickListener(this);

			safetyRemarkText = (TextView) findViewById(R.id.sdk7477_userct_safety_remark2);

			// 密码管理
			changePwdLayout = findViewById(R.id.sdk7477_userct_changepwd);
			changePwdLayout.setOnClickListener(this);

			// 注销
			logoutLayout = findViewById(R.id.sdk7477_userct_logout);
			logoutLayout.setOnClickListener(this);
		}

		String username = getUserInfo().getUsername();
		// The loading dialog is shown before the request is queued, and its listener receives this
		// fragment.
		showLoading("", new UserCenterLoadingListener(this));

		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", SDK7477.getInstance().getAppId(mContext));
		params.put("username", username);
		params.put("", String.valueOf(System.currentTimeMillis()));
		// sign covers appid, username and the current-time entry, which is everything the map
		// holds at that point.
		params.put("sign",
				Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));

		mHttpService.getUserInfo(params).enqueue(new UserInfoCallback(this));
		return mContentView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == userInfoLayout) {
			replaceFragment(new UserInfoFragment(), "UserInfoFragment");
		} else if (v == accountLayout) {
			// Only isAccountTypeTwo accounts react to the account entry, by opening
			// LoginSetFragment. Other accounts get nothing beyond super.onClick.
			if (getUserInfo().isAccountTypeTwo()) {
				openLoginSettings();
			}
		} else if (v == safetyLayout) { // 安全设置
			// Accounts for which isAccountTypeTwo holds get the activation dialog instead of the
			// safety screen; the password entry below does the same.
			if (getUserInfo().isAccountTypeTwo()) {
				showActivateDialog();
			} else {
				replaceFragment(new SafetyFragment(), "SafetyFragment");
			}
		} else if (v == changePwdLayout) {
			if (getUserInfo().isAccountTypeTwo()) {
				showActivateDialog();
			} else {
				replaceFragment(new ChangePasswordFragment(), "ChangePwdFragment");
			}
		} else if (v == logoutLayout) {
			final String msg;
			final String cancel;
			// The warning and cancel texts depend on account type. Type-two accounts see the
			// switch warning with an activate-now cancel label, others see the second warning with
			// a back-to-game label. The OK text is the same for both.
			if (getUserInfo().isAccountTypeTwo()) {
				msg = getString(R.string.sdk7477_switch_account_warning);
				cancel = getString(R.string.sdk7477_active_now);
			} else {
				msg = getString(R.string.sdk7477_switch_account_warning2);
				cancel = getString(R.string.sdk7477_back_game);
			}
			MessageDialog dialog = new MessageDialog(mContext);
			dialog.setTitle(getString(R.string.sdk7477_warn));
			dialog.setMessage(msg);
			dialog.setCancelText(cancel);
			dialog.setOkText(getString(R.string.sdk7477_continue_switch));
			dialog.setOkListener(new SwitchAccountConfirmListener(this));
			dialog.setCancelListener(new SwitchAccountCancelListener(this));
			dialog.show();
			// Set after show, so the dialog can be dismissed by back or by tapping outside it.
			dialog.setCancelable(true);
		}
	}

	private void showActivateDialog() {
		MessageDialog dialog = new MessageDialog(mContext);
		dialog.setTitle(getString(R.string.sdk7477_tips));
		dialog.setMessage(getString(R.string.sdk7477_tips_active_account));
		dialog.setOkListener(new ActivateConfirmListener(this));
		dialog.setCancelListener(new ActivateCancelListener(this));
		dialog.show();
	}

	// 打开账号设置界面
	final void openLoginSettings() {
		// Replaces this fragment with LoginSetFragment, passing KEY_FMT_EXTRAS true in its
		// arguments.
		Bundle bundle = new Bundle();
		bundle.putBoolean("KEY_FMT_EXTRAS", true);
		
		LoginSetFragment loginSetFragment = new LoginSetFragment();
		loginSetFragment.setArguments(bundle);
		replaceFragment(loginSetFragment, "LoginSetFragment");
	}

	// 刷新账号和安全提示，名称为空时显示用户名
	static void updateRemarks(UserCenterFragment fragment, String displayName) {
		// An empty or null displayName falls back to the username; for example, "" shows
		// getUserInfo().getUsername(). The second account remark shows the tourist string only for
		// isAccountTypeTwo. The safety remark is cleared when isPhoneTypeOne holds and shows the
		// danger string otherwise.
		if (TextUtils.isEmpty(displayName)) {
			fragment.accountRemarkText.setText(fragment.getUserInfo().getUsername());
		} else {
			fragment.accountRemarkText.setText(displayName);
		}
		if (fragment.getUserInfo().isAccountTypeTwo()) {
			fragment.accountRemarkText2.setText(R.string.sdk7477_tourist_);
		} else {
			fragment.accountRemarkText2.setText("");
		}
		if (fragment.getUserInfo().isPhoneTypeOne()) {
			fragment.safetyRemarkText.setText("");
			return;
		}
		fragment.safetyRemarkText.setText(R.string.sdk7477_danger_);
	}
}
