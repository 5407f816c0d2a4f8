/*
 * Turns login messages into stored user state, analytics events and a result code for the SDK's
 * login listener. A server login saves a UserInfo built from the LoginBean, makes it the current
 * user, closes the activity, reports an event chosen by account type and msg.arg1, then calls back
 * 2000. A cached login skips the save and always reports onLogin. Cancel and failure call back
 * 2002 and 2001 with a message. Each branch catches and prints its own exceptions, so an exception
 * partway through leaves the listener uncalled.
 */
package com.obsalio.login;

import android.os.Message;

import com.obsalio.analytics.AccountManager;
import com.obsalio.api.CallbackListener;
import com.obsalio.api.LoginResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.BaseActivity;
import com.obsalio.app.fragment.BaseFragment;
import com.obsalio.bean.LoginBean;
import com.obsalio.data.UserInfo;
import com.obsalio.userdb.UserStore;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;

public final class LoginHandler extends BaseLoginHandler
{
	private final Logger logger = Logger.getInstance();

	/**
	 * These are instance fields, but being final ints with constant initializers they are constant
	 * expressions, which lets them serve as case labels below.
	 */
	public final int MSG_CACHED_LOGIN = 1000;
	public final int MSG_LOGIN_RESULT = 1001;
	public final int MSG_LOGIN_CANCEL = 1002;
	public final int MSG_LOGIN_FAILED = 1003;

	/**
	 * These codes arrive in msg.arg1; only ACTION_REGISTER and ACTION_DEVICE_LOGIN change the
	 * outcome here.
	 */
	public final int ACTION_REGISTER = 12;
	public final int ACTION_BIND_PHONE = 13;
	public final int ACTION_REBIND = 14;
	public final int ACTION_DEVICE_LOGIN = 15;
	private CallbackListener<LoginResult> loginListener;

	public LoginHandler(BaseActivity activity, BaseFragment fragment)
	{
		super(activity, fragment);
		// The listener is read once, when the handler is built, so a listener assigned in SDK7477
		// later is not seen by this handler.
		loginListener = SDK7477.mLoginResultListener;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		LoginResult loginResult = new LoginResult();
		switch (msg.what)
		{
		case MSG_LOGIN_RESULT:
			try
			{
				LoginBean loginBean = (LoginBean)msg.obj;
				UserInfo loginInfo = new UserInfo(loginBean);
				UserStore.getInstance().saveUser(loginInfo);
				SDK7477.userInfo = loginInfo;
				Util.loginSuccess(context);
				activity.finishActivity();
				// Type 1 reports register or login depending on arg1, type 3 reports a phone
				// login, and type 2 reports a device or tourist login; for example, type 2 with
				// arg1 15 calls onLoginByDevice. Any other type reports no event but still calls
				// back 2000.
				if (loginInfo.getAccountType() == 1)
				{

					if (msg.arg1 == ACTION_REGISTER)
					{
						AccountManager.getInstance().onRegister(
								loginInfo.getUid(), loginInfo.getUsername());
					} else
					{
						AccountManager.getInstance().onLogin(
								loginInfo.getUid(), loginInfo.getUsername());
					}

				} else if (loginInfo.getAccountType() == 3)
				{
					AccountManager.getInstance().onLoginWithPhone(
							loginInfo.getUid(), loginInfo.getUsername());
				} else if (loginInfo.getAccountType() == 2)
				{
					if (msg.arg1 == ACTION_DEVICE_LOGIN)
					{
						AccountManager.getInstance().onLoginByDevice(
								loginInfo.getUid(), loginInfo.getUsername());
					} else
					{
						AccountManager.getInstance().onTourist(
								loginInfo.getUid(), loginInfo.getUsername());
					}

				}
				loginResult.setUid(loginInfo.getUid());
				loginResult.setUserName(loginInfo.getUsername());
				loginResult.setToken(loginInfo.getAccessToken());
				loginListener.callback(2000,
						loginResult);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		case MSG_CACHED_LOGIN:
			try
			{
				// Expects a ready UserInfo rather than a LoginBean; any other object throws
				// ClassCastException, which the catch swallows before the callback.
				UserInfo loginInfo = (UserInfo)msg.obj;
				Util.loginSuccess(context);
				activity.finishActivity();
				AccountManager.getInstance().onLogin(loginInfo.getUid(),
						loginInfo.getUsername());
				loginResult.setUid(loginInfo.getUid());
				loginResult.setUserName(loginInfo.getUsername());
				loginResult.setToken(loginInfo.getAccessToken());
				loginListener.callback(2000,
						loginResult);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		case MSG_LOGIN_CANCEL:

			try
			{
				loginResult.setMsg(context
						.getString(R.string.sdk7477_login_cancel));
				loginListener
						.callback(2002, loginResult);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		case MSG_LOGIN_FAILED:
			try
			{
				String errMsg = "";
				// A String in msg.obj is logged and passed on as is; with null, the localized
				// login-fail text is used instead.
				if (msg.obj != null)
				{
					errMsg = (String)msg.obj;
					logger.error(errMsg);
				} else
				{
					errMsg = context.getString(R.string.sdk7477_login_fail);
				}
				loginResult.setMsg(errMsg);
				loginListener.callback(2001, loginResult);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		}
	}
}
