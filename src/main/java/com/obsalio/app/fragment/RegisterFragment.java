/*
 * Runs the registration screen in two steps that share the username and encoded-password fields.
 * The username step validates the input and encodes the password through ApiConfig.encodeUrlSafe.
 * It then either registers at once through sendNetwork and the base class's sendGET, or, when
 * Util.isOpenRgtFCM is true, switches to the ID-card step, which posts to rgtByRname with a
 * RegisterCallback. Both paths report to the LoginHandler made in initVariables, sending
 * MSG_LOGIN_RESULT or MSG_LOGIN_FAILED; onDetach releases that handler.
 */
package com.obsalio.app.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.login.LoginHandler;
import com.obsalio.util.Logger;
import com.obsalio.util.NetworkUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public final class RegisterFragment extends BaseFragment {
	final Logger logger = Logger.getInstance();
	/**
	 * Set to Build.MODEL and stored as the nickname of a newly registered account by both
	 * registration paths.
	 */
	String deviceModel;
	LoginHandler handler;
	private View unameLayout;
	private EditText usernameEdit;
	/**
	 * Package-visible so RegisterCheckListener can switch the password display and enable or
	 * disable the next button.
	 */
	EditText passwordEdit;
	CheckBox eyeCheckBox;
	CheckBox pactCheckBox;
	Button nextButton;

	private View idcardLayout;
	private EditText realnameEdit;
	private EditText idcardNumEdit;
	private Button idcardButton;
	/**
	 * Kept from the username step for the ID-card step, which has no username or password fields
	 * of its own. encryptedPassword is only ever assigned the encoded value, never the typed text.
	 */
	private String username;
	private String encryptedPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initVariables() {
		handler = new LoginHandler(mActivity, this);
		deviceModel = Build.MODEL;
	}

	@Override
	protected View initContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated and wired only on the first call. The button texts and header
		// toggles below are reapplied on every call.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.sdk7477_fmt_register,
					container, false);

			mImgLogoC = (ImageView) findViewById(R.id.sdk7477_header_logo_c);
			mImgLogoC.setVisibility(View.VISIBLE);

			mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
			mImgClose.setOnClickListener(this);
			mImgClose.setVisibility(View.GONE);

			mImgBack = (ImageView) findViewById(R.id.sdk7477_header_back);
			mImgBack.setOnClickListener(this);
			mImgBack.setVisibility(View.VISIBLE);

			mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
			mImgHelp.setOnClickListener(this);
			mImgHelp.setVisibility(View.GONE);

			mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
			mTVTitle.setText(getString(R.string.sdk7477_title_register_uname));

			pactCheckBox = (CheckBox) findViewById(R.id.sdk7477_pact_cbox);
			// checkedListener comes from a field initializer, so it already exists when the views
			// are wired here.
			pactCheckBox.setOnCheckedChangeListener(checkedListener);
			findViewById(R.id.sdk7477_pact_ll).setOnClickListener(
					this);

			// 账号注册布局
			unameLayout = findViewById(R.id.sdk7477_rgt_uname);
			usernameEdit = (EditText) findViewById(R.id.sdk7477_rgtname_acn);
			passwordEdit = (EditText) findViewById(R.id.sdk7477_rgtname_pwd);
			eyeCheckBox = (CheckBox) findViewById(R.id.sdk7477_rgtname_eye);
			eyeCheckBox.setOnCheckedChangeListener(checkedListener);
			nextButton = (Button) findViewById(R.id.sdk7477_rgtname_btn_enter);
			nextButton.setOnClickListener(this);

			// 实名注册布局
			idcardLayout = findViewById(R.id.sdk7477_rgt_idcard);
			realnameEdit = (EditText) findViewById(R.id.sdk7477_idcard_rname);
			idcardNumEdit = (EditText) findViewById(R.id.sdk7477_idcard_num);
			idcardButton = (Button) findViewById(R.id.sdk7477_idcard_operat);
			idcardButton.setOnClickListener(this);
		}

		// With isOpenRgtFCM both buttons are relabelled with the next-step and sign-up-now
		// strings.
		if (Util.isOpenRgtFCM(mContext)) {
			nextButton.setText(getString(R.string.sdk7477_next_step));
			idcardButton.setText(getString(R.string.sdk7477_sign_up_now));
		}

		// For a user who is already logged in, the close icon is shown instead of the help icon.
		if (Util.isLogined(mContext)) {
			mImgHelp.setVisibility(View.GONE);
			mImgClose.setVisibility(View.VISIBLE);
		}
		return mContentView;
	}

	private CompoundButton.OnCheckedChangeListener checkedListener = new RegisterCheckListener(this);

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		handler.release();
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		// Back from the ID-card step returns to the username step. Back from the username step
		// replaces this fragment with a LoginFragment whose arguments carry KEY_FMT_EXTRAS true.
		// Either way the method returns before super.onClick.
		if (v == mImgBack) {
			if (idcardLayout.getVisibility() == View.VISIBLE) {
				mTVTitle.setText(getString(R.string.sdk7477_title_register_uname));
				unameLayout.setVisibility(View.VISIBLE);
				idcardLayout.setVisibility(View.GONE);
			} else {
				Bundle bundle = new Bundle();
				bundle.putBoolean("KEY_FMT_EXTRAS", true);
				LoginFragment fragment = new LoginFragment();
				fragment.setArguments(bundle);
				replaceFragment(fragment, "LoginFragment");
			}
			return;
		} else if (resId == R.id.sdk7477_pact_ll) {
			// Repeat taps that Util.isFastDoubleClick reports are ignored. Otherwise SDKActivity
			// opens at HTMLWEB, full screen and non-cancelable, with ApiConfig's extraPath as
			// KEY_FMT_EXTRAS.
			if (Util.isFastDoubleClick()) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("KEY_FMT_EXTRAS", ApiConfig.getInstance().extraPath);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.putExtra("KEY_CANCELABLE", false);
			intent.putExtra("KEY_THEME", R.style.sdk7477_activity_full_screen);
			intent.putExtra("KEY_POSITION", SDKActivity.HTMLWEB);
			intent.setClass(mContext, SDKActivity.class);
			mContext.startActivity(intent);
		} else if (v == nextButton) {
			// Checks run in this order: empty username, empty password, then illegal characters in
			// each. The first failure stops with its own toast, so an empty username together with
			// an illegal password only reports the missing username.
			username = usernameEdit.getText().toString();
			String password = passwordEdit.getText().toString();

			if (TextUtils.isEmpty(username)) {
				showTipToast(getString(R.string.sdk7477_no_username_warning));
				return;
			}
			if (TextUtils.isEmpty(password)) {
				showTipToast(getString(R.string.sdk7477_no_password_warning));
				return;
			}

			if (Util.isTextIllegal(username)) {
				showTipToast(getString(R.string.sdk7477_username_wrong_char_warning));
				return;
			}
			if (Util.isTextIllegal(password)) {
				showTipToast(getString(R.string.sdk7477_password_wrong_char_warning));
				return;
			}
			// Only the encoded form is kept, and both paths send it as pr_info.
			encryptedPassword = ApiConfig.getInstance().encodeUrlSafe(password);

			// isOpenRgtFCM decides whether the ID-card step is needed. Without it the request goes
			// out at once, with the username and encoded password as params[0] and params[1].
			if (Util.isOpenRgtFCM(mContext)) {
				mTVTitle.setText(getString(R.string.sdk7477_title_idcard));
				idcardLayout.setVisibility(View.VISIBLE);
				unameLayout.setVisibility(View.GONE);
				return;
			} else {
				sendNetwork(ApiConfig.getInstance().registerUrl,
						getString(R.string.sdk7477_registering_progress),
						username, encryptedPassword);
			}
		} else if (v == idcardButton) {
			String realname = realnameEdit.getText().toString();
			String idcardNum = idcardNumEdit.getText().toString();

			// Under isOpenDVFCM, leaving both fields blank registers with the name and number
			// taken from string resources. Filling only one of them falls into the else branch,
			// which requires the other.
			if (Util.isOpenDVFCM(mContext)
					&& TextUtils.isEmpty(realname)
					&& TextUtils.isEmpty(idcardNum)) {
				// 未填写时使用默认实名信息
				String rname = getString(R.string.sdk7477_idcard_name);
				String idcardnum = getString(R.string.sdk7477_idcard_number);
				submitRealNameRegister(username, encryptedPassword, rname, idcardnum);
				return;
			} else {
				if (TextUtils.isEmpty(realname)) {
					showTipToast(getString(R.string.sdk7477_no_realname_warning));
					return;
				}
				if (TextUtils.isEmpty(idcardNum)) {
					showTipToast(getString(R.string.sdk7477_no_idcard_warning));
					return;
				}
				
				submitRealNameRegister(username, encryptedPassword, realname, idcardNum);
			}
		}
		// Reached after the agreement, next and ID-card branches unless they returned early, so
		// the base class also sees those clicks.
		super.onClick(v);
	}

	@Override
	public boolean getBackPressed() {
		return false;
	}

	// 实名注册接口
	private void submitRealNameRegister(String username, String password, String realname, String idcardNum) {
		// The Message is taken from the handler before the request is queued and given to
		// RegisterCallback, which fills and sends it. sign is computed over the entries present at
		// that moment: appid, username, pr_info, idcard and the current time in milliseconds.
		// realname is added after signing, so moving these lines changes what the signature
		// covers.
		Message message = handler.obtainMessage();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", SDK7477.getInstance().getAppId(mContext));
		params.put("username", username);
		params.put("pr_info", password);
		params.put("idcard", idcardNum);
		params.put("", String.valueOf(System.currentTimeMillis()));
		params.put("sign",
				Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
		params.put("realname", realname);
		
		Call<ObjectBean<LoginBean>> call = mHttpService.rgtByRname(params);
		call.enqueue(new RegisterCallback(this, password, idcardNum, message));
	}

	/**
	 * Only registerUrl is handled, and params must hold the username followed by the encoded
	 * password. Without a network it only shows a toast. A non-empty progressMsg shows a loading
	 * dialog with a RegisterLoadingListener. The signed GET is sent with this fragment as listener
	 * and registerUrl as the tag that onRequestSuccess compares against.
	 */
	@Override
	public final void sendNetwork(String url, String progressMsg,
			String... params) {
		// 网络没连接上
		if (NetworkUtil.isNetworkUnavailable(mContext)) {
			ToastUtil.show(mContext, getString(R.string.sdk7477_network_exception));
			return;
		}
		// 需要显示进度框
		if (Util.notEmpty(progressMsg)) {
			showLoading(progressMsg, new RegisterLoadingListener(this));
		}
		Map<String, String> requestParams = new HashMap<String, String>();
		// 注册接口
		if (ApiConfig.getInstance().registerUrl.equals(url)) {
			requestParams.put("appid",
					SDK7477.getInstance().getAppId(mContext));
			requestParams.put("username", params[0]);
			requestParams.put("pr_info", params[1]);
			requestParams.put("",
					String.valueOf(System.currentTimeMillis()));
			// The sign covers appid, username, pr_info and the time entry, which are the only
			// entries present when it is computed.
			requestParams.put("sign", Util.getSign(requestParams,
					SDK7477.getInstance().getAppKey(mContext)));
			sendGET(ApiConfig.getInstance().registerUrl, requestParams, this,
					ApiConfig.getInstance().registerUrl);
		}

	}

	@Override
	public void onRequestSuccess(String method, Object result) {
		super.onRequestSuccess(method, result);
		// The loading dialog is closed before the result is checked, so it also closes for a
		// nonzero ret or an unexpected result type.
		removeLoading();
		Message message = handler.obtainMessage();

		if (ApiConfig.getInstance().registerUrl.equals(method)) {
			try {
				// Unchecked cast: a result of another type throws, is caught below and leaves only
				// a stack trace. Unlike RegisterCallback, this path sets no ID card on the bean.
				ObjectBean<LoginBean> loginResult = (ObjectBean<LoginBean>) result;
				if (loginResult.getRet() == 0) {
					loginResult.data.setPrinfo(encryptedPassword);
					loginResult.data.setNickname(deviceModel);
					loginResult.data.setAccountType(1);

					message.obj = loginResult.data;
					message.arg1 = handler.ACTION_REGISTER;
					message.what = handler.MSG_LOGIN_RESULT;
					handler.sendMessage(message);
				} else {
					ToastUtil.show(mContext, loginResult.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onRequestFail(String method, Throwable t) {
		super.onRequestFail(method, t);
		removeLoading();
		ApiConfig.getInstance();
		// Any failure closes the loading dialog and sends the error text to the handler as
		// MSG_LOGIN_FAILED.
		Message message = handler.obtainMessage();
		message.obj = t.getMessage();
		message.what = handler.MSG_LOGIN_FAILED;
		handler.sendMessage(message);
	}
}
