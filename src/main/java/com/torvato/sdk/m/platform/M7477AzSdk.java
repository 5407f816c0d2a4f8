/*
 * Adapts the SDK7477 channel SDK to the PlatformCore interface: each m-method calls its superclass
 * step, logs, then forwards to SDK7477 or to a private detail method. mInit must come first, since
 * it stores the context and Activity that later calls use and registers the init and logout
 * listeners. A channel login passes the uid and token to toMyServerLogin, whose server reply is
 * reported as a login or a switch according to isPlatformSwitch. Role events all submit server id,
 * role name and level through one helper, and pay, exit and logout results are mapped to the
 * PlatformCallBack.
 */
package com.torvato.sdk.m.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvato.sdk.framework.http.HttpCallBack;
import com.torvato.sdk.m.controller.PlatformCore;
import com.torvato.sdk.m.http.MReqPublic;
import com.torvato.sdk.m.interfaces.MLoginCallback;
import com.obsalio.api.CallbackListener;
import com.obsalio.api.InitListener;
import com.obsalio.api.LoginResult;
import com.obsalio.api.LogoutListener;
import com.obsalio.api.PayResult;
import com.obsalio.api.SDK7477;

import java.util.HashMap;

public class M7477AzSdk extends PlatformCore {
	private static final String PlatformName = "7477买量SDK";

    /**
     * Set by mInit; the lifecycle and pay calls use these, so calling them before mInit passes
     * null to SDK7477.
     */
    private Context mContext;
    private Activity mActivity;
	private String pUid;
	private String pToken;

	/**
	 * 是否是切换
	 */
	private boolean isPlatformSwitch = false;
	//是否注销成功
	private boolean isLogoutSuccess = false;

	@Override
	public void mInit(Context mContext) {
		super.mInit(mContext);
		this.mContext = mContext;
		// The passed Context must be an Activity; anything else throws ClassCastException here.
		this.mActivity = (Activity) mContext;
		sendLog(PlatformName + "mInit");
		detailInit();
	}

	@Override
	public void mUserLogin(Context mContext) {
		super.mUserLogin(mContext);
		sendLog(PlatformName + "mUserLogin");
		// Cleared here and set in mUserSwitch; toMyServerLogin reads it when the server reply
		// arrives, so it selects the login or the switch callback.
		isPlatformSwitch = false;
		detailUserLogin();
	}

	@Override
	public void mUserSwitch(Context mContext) {
		super.mUserSwitch(mContext);
		sendLog(PlatformName + "mUserSwitch");
		isPlatformSwitch = true;
		// isLogoutSuccess is set by the logout listener; if a channel logout already completed,
		// the switch goes straight to a fresh login instead of logging out again.
		if (this.isLogoutSuccess){
			this.isLogoutSuccess  = false;
			detailUserLogin();
		} else{
			detailUserSwitch();
		}
	}

	@Override
	public void mUserPay(Context mContext, final HashMap<String, String> hashMap) {
		super.mUserPay(mContext, hashMap);
		sendLog(PlatformName + "mUserPay");
		// Payment is started on the UI thread through the stored mContext, not the context passed
		// in.
		runOnUiThread(this.mContext, new Runnable() {
			@Override
			public void run() {
				detailUserPay(hashMap);
			}
		});
	}

	@Override
	public void mExitGame(Context mContext) {
		super.mExitGame(mContext);
		sendLog(PlatformName + "mExitGame");
		detailExitGame();
	}

	@Override
	public void mRoleCreate(HashMap<String, String> hashMap) {
		super.mRoleCreate(hashMap);
		sendLog(PlatformName + "mRoleCreate");
		detailRoleCreate(hashMap);
	}

	@Override
	public void mRoleEnterGame(HashMap<String, String> hashMap) {
		super.mRoleEnterGame(hashMap);
		sendLog(PlatformName + "mRoleEnterGame");
		detailRoleEnterGame(hashMap);
	}

	@Override
	public void mRoleUpgrade(HashMap<String, String> hashMap) {
		super.mRoleUpgrade(hashMap);
		sendLog(PlatformName + "mRoleUpgrade");
		detailRoleUpgrade(hashMap);
	}

	@Override
	public void mRoleUpdate(HashMap<String, String> hashMap) {
		super.mRoleUpdate(hashMap);
		sendLog(PlatformName + "mRoleUpdate");
		detailRoleUpdate(hashMap);
	}

	@Override
	public void mOnRestart() {
		super.mOnRestart();
		sendLog(PlatformName + "mOnRestart");
	}

	@Override
	public void mOnStart() {
		super.mOnStart();
		sendLog(PlatformName + "mOnStart");
	}

	@Override
	public void mOnResume() {
		super.mOnResume();
		sendLog(PlatformName + "mOnResume");
		// SDK7477 pause, resume and destroy receive the Activity stored by mInit.
		SDK7477.getInstance().resume(this.mActivity);
	}

	@Override
	public void mOnPause() {
		super.mOnPause();
		sendLog(PlatformName + "mOnPause");
		SDK7477.getInstance().pause(this.mActivity);
	}

	@Override
	public void mOnStop() {
		super.mOnStop();
		sendLog(PlatformName + "mOnStop");
	}

	@Override
	public void mOnDestroy() {
		super.mOnDestroy();
		sendLog(PlatformName + "mOnDestroy");
		SDK7477.getInstance().destroy(this.mActivity);
	}

	@Override
	public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
		super.mOnActivityResult(requestCode, resultCode, data);
		sendLog(PlatformName + "mOnActivityResult");
	}

	@Override
	public void mOnNewIntent(Intent intent) {
		super.mOnNewIntent(intent);
		sendLog(PlatformName + "mOnNewIntent");
	}

	@Override
	public void mOnConfigurationChanged(Configuration newConfig) {
		super.mOnConfigurationChanged(newConfig);
		sendLog(PlatformName + "mOnConfigurationChanged");
		SDK7477.getInstance().onConfigurationChanged(newConfig);
	}

	private void detailInit() {
		// extra1 to extra7 of the platform config hold the channel settings; extra7 must be an
		// integer string, since Integer.parseInt otherwise throws NumberFormatException out of
		// mInit.
		final String APP_ID = this.getPlatformConfig().getExtra1();
		String APP_KEY = this.getPlatformConfig().getExtra2();
		String PLATFORM = this.getPlatformConfig().getExtra3();
		String TG_KEY = this.getPlatformConfig().getExtra4();
		String UMENG_KEY = this.getPlatformConfig().getExtra5();
		String TOUTIAO_APP_NAME = this.getPlatformConfig().getExtra6();
		String TOUTIAO_AID = this.getPlatformConfig().getExtra7();
		SDK7477.getInstance().init(this.mContext, APP_ID,APP_KEY,TG_KEY,PLATFORM,UMENG_KEY,TOUTIAO_APP_NAME,Integer.parseInt(TOUTIAO_AID),new InitListener(){
			@Override
			public void onInitComplete() {
				sendLog("初始化成功");
				sendLog("appName: 国内SDKV1.0\n\rpackage: " + mContext.getPackageName()
						+ "\n\rappID: " + SDK7477.getInstance().getAppId(mContext)
						+ "\n\rappKey: ***"
						+ "\n\rplatform: " + SDK7477.getInstance().getPlatform(mContext)
						+ "\n\rtgKey: " + SDK7477.getInstance().getTGKey(mContext)
						+ "\n\rumengKey: " + SDK7477.getInstance().getUmengKey(mContext)
						+ "\n\rchannelID: " + SDK7477.getInstance().getChannel(mContext)
						+ "\n\rtouTiaoAppName: " + SDK7477.getInstance().getTouTiaoAppName(mContext)
						+ "\n\rtouTiaoAppId: " + SDK7477.getInstance().getTouTiaoAppId(mContext));
				sendLog(PlatformName+"初始化成功");
				// The game learns of init success only when SDK7477 calls onInitComplete.
				getPlatformCallBack().onInitSuccess();
			}
		});

		SDK7477.getInstance().setLogoutListener(new LogoutListener(){

			@Override
			public void onLogoutSuccess() {
				sendLog(PlatformName+"注销成功");
				getPlatformCallBack().onLogoutSuccess();
				// Recorded so the next mUserSwitch or detailUserSwitch skips logout and logs in
				// directly.
				isLogoutSuccess = true;
			}

			@Override
			public void onLogoutError(String error) {
				sendLog(PlatformName+"注销失败");
				getPlatformCallBack().onLogoutFail(error);
			}

		});
	}

	private void detailUserLogin() {
		SDK7477.getInstance().login(this.mContext, new CallbackListener<LoginResult>(){
			// Results: 2000 forwards uid and token to toMyServerLogin and shows the bulletin; 2001
			// and 2002 report onLoginFail; any other code or a null result sends no callback.
			@Override
			public void callback(int resultCode, LoginResult loginResult) {
				// 2000 成功, 2001 失败, 2002 取消
				if (resultCode == 2000 && loginResult != null) {
					sendLog("登陆成功\n\rUserID:  " + loginResult.getUid() + "\n\rUserName:  " + loginResult.getUserName() + "\n\rToken:  ***");
					toMyServerLogin(loginResult.getUid(), loginResult.getToken());
					SDK7477.getInstance().showBulletin(mContext);
				} else if (resultCode == 2001 && loginResult != null) {
                    sendLog("登陆失败:" + loginResult.getMsg());
					getPlatformCallBack().onLoginFail(loginResult.getMsg());
				} else if (resultCode == 2002 && loginResult != null) {
                    sendLog("取消登陆");
					getPlatformCallBack().onLoginFail("取消登录");
				}

			}
		});
	}

	private void detailUserSwitch() {
        // logout may report back through the listener later; the login starts here only if
        // onLogoutSuccess has already run when logout returns, otherwise the next mUserSwitch sees
        // the flag and logs in.
        SDK7477.getInstance().logout(mContext);
		if (this.isLogoutSuccess){
			this.isLogoutSuccess  = false;
			detailUserLogin();
		}
	}

	private void detailUserPay(final HashMap<String, String> hashMap) {
		try {
			String shopName = hashMap.get("order_name");
			String gameOrderID = hashMap.get("order_no_m");
			String gameCallBackInfo = hashMap.get("order_ext_m");
			// Each order is bought as one unit; shopName fills two of the payment arguments, and
			// money is parsed as a decimal, e.g. "6.00" gives 6.0.
			int quantity = 1;
			double price = Double.parseDouble(hashMap.get("money"));
			SDK7477.getInstance().payment(this.mActivity, price,shopName,gameOrderID,quantity,shopName,gameCallBackInfo,new CallbackListener<PayResult>() {
				@Override
				public void callback(int status, PayResult payResult) {
					// Only 2000 maps to onPaySuccess, with an empty Bundle; 2001 and 2002 map to
					// onPayFail, and other statuses or a null result report nothing.
					if (status == 2000 && payResult != null) {
						sendLog("支付成功\n\rcp_orderid:" + payResult.getOrderId() +"\n\rparams:"+payResult.getParam());
						getPlatformCallBack().onPaySuccess(new Bundle());
					} else if (status == 2001 && payResult != null) {
						sendLog("支付失败\n\rcp_orderid:" + payResult.getOrderId());
						getPlatformCallBack().onPayFail("渠道支付失败："+payResult.toString());
					} else if (status == 2002 && payResult != null) {
						sendLog("支付取消\n\rcp_orderid:" + payResult.getOrderId() +"\n\rmessage:"+payResult.getMsg());
						getPlatformCallBack().onPayFail("渠道支付取消：");
					}
				}
			});

		} catch (Exception e) {
			// A non-numeric money value (NumberFormatException), or an absent one
			// (NullPointerException), lands here and is reported as a pay failure.
			e.printStackTrace();
			getPlatformCallBack().onPayFail("渠道支付失败："+e);
		}
	}


	private void detailExitGame() {
		sendLog(PlatformName+"退出");
		SDK7477.getInstance().exitApp(this.mContext, new CallbackListener<String>(){

			@Override
			public void callback(int status, String issuesCode) {
				// Status 2000 reports onExitGameSuccess and 2002 reports onExitGameFail; other
				// statuses send no callback.
				if (2000 == status){
						getPlatformCallBack().onExitGameSuccess();
				}else if(2002 == status){
						getPlatformCallBack().onExitGameFail();
				}
			}

		});
	}

	private void detailRoleCreate(HashMap<String, String> hashMap) {
		SdkSubmitExtendData(hashMap, "CREATE");
	}

	private void detailRoleEnterGame(HashMap<String, String> hashMap) {
		SdkSubmitExtendData(hashMap, "ENTERGAME");
	}

	private void detailRoleUpgrade(HashMap<String, String> hashMap) {
		SdkSubmitExtendData(hashMap, "UPGRADE");
	}

	private void detailRoleUpdate(HashMap<String, String> hashMap) {
		SdkSubmitExtendData(hashMap, "UPDATE");
	}

	/**
	 * All four role events end here with the same data; role_level must parse as an integer, and a
	 * failure is only logged, never passed to the game.
	 */
	private void SdkSubmitExtendData(HashMap<String, String> paramHashMap, String sdkType) {
		try {
			sendLog(PlatformName + " 提交角色：" + paramHashMap.toString());
			String roleLevel = paramHashMap.get("role_level");
			String roleName = paramHashMap.get("role_name");
			String serverId = paramHashMap.get("server_id");
			SDK7477.getInstance().setGameServerID(serverId);
			SDK7477.getInstance().playerInfo(this.mContext,roleName,Integer.parseInt(roleLevel));
		} catch (Exception e) {
			e.printStackTrace();
			sendLog(PlatformName + "提交角色失败");
		}
	}

	/**
	 * 向本地服务器登陆
	 */
	public void toMyServerLogin(String UID, String token) {
		// An empty uid fails at once without a server call; otherwise the platform login event is
		// posted before the request.
		if (!TextUtils.isEmpty(UID)) {
			postEventPlatformLoginSuccess();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("uid", UID);
			hashMap.put("token", token);
			// The server receives uid and token as one JSON string built from the map.
			String dataStr = mapToJson(hashMap);
			MReqPublic.mLogin(this.mContext, dataStr, new HttpCallBack() {
				@Override
				public void onSuccess(String data) {
					mLoginSuccess(data, new MLoginCallback() {
						@Override
						public void onSuccess(Bundle data) {
							sendLog("登录返回数据" + data.toString());
							// isPlatformSwitch is read when the reply arrives, so a login or
							// switch started in between changes which handler runs.
							handleLoginAndSwitchCallbackBundle(isPlatformSwitch, data);
						}
						@Override
						public void onFail(String msg) {
							handleLoginAndSwitchCallbackFail(isPlatformSwitch, msg);
						}
						@Override
						public void onSwitch() {

						}
					});
				}
				@Override
				public void onFail(int code, String errMsg) {
					// Network or server errors take the same fail path as a rejected login.
					handleLoginAndSwitchCallbackFail(isPlatformSwitch, errMsg);
				}
			}, false);
		} else {
			handleLoginAndSwitchCallbackFail(isPlatformSwitch, "登录失败,渠道token为空");
		}
	}

}
