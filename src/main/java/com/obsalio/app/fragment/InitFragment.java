/*
 * Runs the SDK start-up sequence inside a fragment. It fires four asynchronous Retrofit requests
 * (upgrade info, SDK status config, FCM switches and ads info), saves parts of their answers to
 * preferences, and starts the analytics agent. Each request finishes by sending one success or
 * error message to mHandler. The handler counts these messages in mCurItem and, when the count
 * reaches TOTALITEM, finishes the host activity and fires SDK7477.mInitListener.onInitComplete.
 * When an update is offered, the upgrade message is held back until a later user or activity step,
 * as the TOTALITEM comment lists.
 */
package com.obsalio.app.fragment;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.app.dialog.MessageDialog;
import com.obsalio.app.dialog.UpdateDialog;
import com.obsalio.bean.AdsBean;
import com.obsalio.bean.CfgBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.SwitchBean;
import com.obsalio.bean.UpdateBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.util.DateUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.NetworkUtil;
import com.obsalio.util.PermissionUtil;
import com.obsalio.util.PrefsUtil;
import com.obsalio.util.StorageUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;
import com.lanrenia.sdk.analy.api.AnalyAgent;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 初始化结果-Fragment
 * <p>负责链接接口初始化</p>
 */
public class InitFragment extends BaseFragment {

	/**
	 * Also used as the tag when the update dialog is shown through showDialogFragment.
	 */
	public static final String TAG = "InitFragment";
	/** 升级下载信息实体类 */
	UpdateBean mUpInfo;
	final Logger mLog = Logger.getInstance();
	/**
	 * The four messages come from requestUpgradeInfo (or, when an update exists, from its dialog's
	 * cancel, the permission result, result code 5 or the no-SD-card warning), requestConfig,
	 * requestFCMSwitch and requestAdsInfo. checkNetworkStatus also posts to this handler, so calling
	 * it changes the count.
	 */
	int TOTALITEM = 4;//初始化次数4次
	/**
	 * Number of init messages handled so far. Only the handler increments it and nothing resets
	 * it, so the equality check in the handler can fire at most once per fragment instance.
	 */
	int mCurItem = 0;
	/**
	 * Both codes advance the count the same way; they differ only in the log level used.
	 */
	private final int HANDLER_SUCCESS = 1000;
	private final int HANDLER_ERROR = 1001;
	/**
	 * Gathers every init result into one callback so that the counting in mCurItem happens in one
	 * place. handleMessage returns false, so the handler's own handleMessage also runs afterwards.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Incremented before the switch, so a message with any what value still counts toward
			// completion.
			mCurItem++;
			switch (msg.what) {
			case HANDLER_SUCCESS:
				mLog.info("SDK7477 init success:" + msg.obj.toString());
				// Example: config succeeds, FCM succeeds, ads fails and upgrade returns ret 26.
				// That makes four messages, and the fourth one, whatever its kind, finishes the
				// activity and reports completion.
				if (mCurItem == TOTALITEM) {
					// remove init fmt
					finishActivity();	
					//初始化完成回调
					mLog.info("init complete callback");
					SDK7477.mInitListener.onInitComplete();
				}
				break;
			case HANDLER_ERROR:
				mLog.error("SDK7477 init error:" + msg.obj.toString());
				// Errors complete init exactly as successes do, so a failed request never blocks
				// onInitComplete.
				if (mCurItem == TOTALITEM) {
					// remove init fmt
					finishActivity();
					//初始化完成回调
					mLog.info("init complete callback");
					SDK7477.mInitListener.onInitComplete();
				}
				break;
			}
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected View initContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 升级接口
		requestUpgradeInfo();
		//sdkstatus 接口
		requestConfig();
		//防沉迷开关接口
		requestFCMSwitch();
		//广告信息接口
		requestAdsInfo();
		//统计初始化
		initAnalysis();
		// Reset to -1 and stamped with the current time on every init. This runs right after the
		// requests are enqueued, before any of their responses can arrive.
		PrefsUtil.putInt(mContext, "7477_restartAppToSwitchAccount", -1);
		PrefsUtil.putLong(mContext, "7477_tsSafetyTips", System.currentTimeMillis());
		// mContentView is whatever the base class prepared; this method adds no views of its own.
		return mContentView;
	}
	
	@Override
	protected void initVariables() {
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initAnalysis() {
        // The app id is the value passed as the first analytics key.
        String umengAppKey = SDK7477.getInstance().getAppId(mContext);
        String tgKey = SDK7477.getInstance().getTGKey(mContext);
        String channel = SDK7477.getInstance().getChannel(mContext);
        AnalyAgent.setDeubg(ApiConfig.debug);
        AnalyAgent.onLauncherCreate(mContext);
        // 6 matches the request code forwarded in onRequestPermissionsResult.
        AnalyAgent.AnalyConfig config = new AnalyAgent.AnalyConfig(this, umengAppKey, tgKey, channel, AnalyAgent.E_7477_MGAME, 6, true);
    	// Both callbacks are empty, so the analytics start-up never posts to mHandler and does not
    	// affect the init count.
    	AnalyAgent.startWithConfigure(config, new AnalyAgent.AnalyCallBack() {
		
			@Override
			public void onResult(int code) {
			}
			@Override
			public void onInitComplete(int ret) {			
			}
		});
    }
	
	/**
     * 请求存储权限
     * 
     * @param requestCode
     * @return true：直接执行
     *         false：授权后执行回调onRequestPermissionsResult方法，grantResults[0]=PERMISSION_GRANTED授权成功执行
     */
    @TargetApi(Build.VERSION_CODES.M)
	final boolean requestStoragePermissions(int requestCode) {
    	// 6.0权限申请
		if (PermissionUtil.needRuntimePermission()) {
			// Reached only on versions that need runtime permissions, which is why the method is
			// marked for API 23.
			if (mContext.checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {  
		        //权限没有获取到   
		        boolean showRationale = shouldShowRequestPermissionRationale(permission.WRITE_EXTERNAL_STORAGE);
		        if (showRationale) {
		        	ToastUtil.show(mContext, "Please grant the permission this time");  //提示用户
		        }
		        // The grant result comes back later through onRequestPermissionsResult with this
		        // same requestCode.
		        requestPermissions(new String[] {permission.WRITE_EXTERNAL_STORAGE}, requestCode);
		    } else {
		        return true;
		    } 
		} else {
            return true;
		}
		// Returned only after a request was issued, telling the caller to wait for the callback
		// instead of proceeding.
		return false;
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 4 handles the storage permission for the APK download; code 6 is handed to
		// the analytics agent.
		switch (requestCode) {
		case 4:
			// An empty grantResults array counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// ApiConfig is initialised again before the download starts.
				ApiConfig.getInstance().init(mContext, mContext.getPackageName());
				//已经获得存储读写权限
				downApk();
			} else {
				//没有获得存储读写权限的处理
				Message msg = mHandler.obtainMessage();
				// A denial is still sent as success, so the upgrade step counts and init can still
				// complete without the update.
				msg.obj = "requestUpgradeInfo,not permission read write storage";
				msg.what = HANDLER_SUCCESS;
				mHandler.sendMessage(msg);
			}
			break;
		case 6:
			AnalyAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}
	
	private void requestConfig() {
		// Obtained before the call and filled in by whichever callback runs, so this request sends
		// exactly one message.
		final Message msg = mHandler.obtainMessage();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", SDK7477.getInstance().getAppId(mContext));
		params.put("ts", System.currentTimeMillis() + "");
		// The sign is computed once appid and ts are in the map; the map holds only those two when
		// getSign runs.
		params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
		mHttpService.getSdkstatus(params).enqueue(new Callback<ObjectBean<CfgBean>>() {
			@Override
			public void onResponse(Call<ObjectBean<CfgBean>> call, 
					Response<ObjectBean<CfgBean>> response) {
				if (response.isSuccessful()) {
					ObjectBean<CfgBean> bean = response.body();
					// Any ret other than 0 is reported as an error, and no preferences are
					// written.
					if (bean.getRet() == 0) {
						CfgBean data = bean.data;
						// These preferences store the default entry mode and which login types the
						// server enables.
						PrefsUtil.putInt(mContext, "7477_enterMode", data.getDefaultStatus());
						PrefsUtil.putBoolean(mContext, "7477_loginTourist", data.isTrialInAble());
						PrefsUtil.putBoolean(mContext, "7477_loginPhone", data.isPhoneInAble());
						PrefsUtil.putBoolean(mContext, "7477_loginUname", data.isUnameInAble());
						msg.obj = "requestConfigInfo," + bean.getMsg();
						msg.what = HANDLER_SUCCESS;
						mHandler.sendMessage(msg);
					} else {
						msg.obj = "requestConfigInfo," + bean.getMsg();
						msg.what = HANDLER_ERROR;
						mHandler.sendMessage(msg);
					}
				} else {
					msg.obj = "requestConfigInfo," + response.message();
					msg.what = HANDLER_ERROR;
					mHandler.sendMessage(msg);
				}			
			}

			@Override
			public void onFailure(Call<ObjectBean<CfgBean>> call, Throwable t) {
				mLog.error(t.getMessage());
				msg.obj = "requestConfigInfo," + t.getMessage();
				msg.what = HANDLER_ERROR;
				mHandler.sendMessage(msg);
			}
		});		
	}
	
	//防沉迷开关接口
	private void requestFCMSwitch() {
		final Message msg = mHandler.obtainMessage();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", SDK7477.getInstance().getAppId(mContext));
		// This request is unsigned and carries no timestamp, unlike the other three.
		params.put("plateform", "android");
		mHttpService.FCMSwitch(params).enqueue(new Callback<ObjectBean<SwitchBean>>() {

			@Override
			public void onResponse(Call<ObjectBean<SwitchBean>> call,
					Response<ObjectBean<SwitchBean>> response) {
				if (response.isSuccessful()) {
					ObjectBean<SwitchBean> bean = response.body();
					if (bean.getRet() == 0) {
						SwitchBean data = bean.data;
						PrefsUtil.putBoolean(mContext, "7477_forcedIDCard_login", data.getLoginFCM());
						PrefsUtil.putBoolean(mContext, "7477_forcedIDCard_pay", data.getPayFCM());
						PrefsUtil.putBoolean(mContext, "7477_forcedIDCard_active", data.getActiveFCM());
						PrefsUtil.putBoolean(mContext, "7477_forcedIDCard_register", data.getRgtFCM());
						PrefsUtil.putBoolean(mContext, "7477_forcedIDCard_defaultValue", data.getDefaultFCM());
						msg.obj = "requestFCMSwitchInfo," + bean.getMsg();
						msg.what = HANDLER_SUCCESS;
						mHandler.sendMessage(msg);
					} else {
						msg.obj = "requestFCMSwitchInfo," + bean.getMsg();
						msg.what = HANDLER_ERROR;
						mHandler.sendMessage(msg);
					}
				} else {
					msg.obj = "requestFCMSwitchInfo," + response.message();
					msg.what = HANDLER_ERROR;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Call<ObjectBean<SwitchBean>> call, Throwable t) {
				mLog.error(t.getMessage());
				msg.obj = "requestFCMSwitchInfo," + t.getMessage();
				msg.what = HANDLER_ERROR;
				mHandler.sendMessage(msg);
			}
			
		});
		
	}
	
	private void requestUpgradeInfo() {
		final Message msg = mHandler.obtainMessage();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", SDK7477.getInstance().getAppId(mContext));
		params.put("ts", System.currentTimeMillis() + "");
		params.put("versionCode", Util.getVersionCode(mContext) + "");
		String[] paramsName = { "appid", "ts" };
		// getSign runs after appid, ts and versionCode are in the map, with the names appid and ts
		// passed alongside. Channel is added afterwards, so it is not in the map when the sign is
		// made.
		params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext), paramsName));
		params.put("channel", SDK7477.getInstance().getChannel(mContext));
		mHttpService.getUpgradeInfo(params).enqueue(new Callback<ObjectBean<UpdateBean>>() {
			
			@Override
			public void onResponse(Call<ObjectBean<UpdateBean>> call, 
					final Response<ObjectBean<UpdateBean>> response) {
				if (response.isSuccessful()) {
					ObjectBean<UpdateBean> bean = response.body();
					if (bean.getRet() == 0) {
						// This branch sends no message. The upgrade step is counted later by the
						// dialog cancel, the permission denial, download result code 5 or the
						// no-SD-card confirmation.
						mUpInfo = bean.data;
						PrefsUtil.putString(mContext, "7477_umengkey", mUpInfo.getUmengAppKey());
						showNoticeDialog(bean.data);
					} else if (bean.getRet() == 26) {
						// Ret 26 and ret 35 both count as success without showing a dialog; ret 35
						// also logs the raw response as a warning.
						msg.obj = "requestUpgradeInfo," + bean.getMsg();
						msg.what = HANDLER_SUCCESS;
						mHandler.sendMessage(msg);
					} else if (bean.getRet() == 35) {
						mLog.warn(response.toString());
						msg.obj = "requestUpgradeInfo," + bean.getMsg();
						msg.what = HANDLER_SUCCESS;
						mHandler.sendMessage(msg);
					} else {
						// error
						msg.obj = "requestUpgradeInfo," + bean.getMsg();
						msg.what = HANDLER_ERROR;
						mHandler.sendMessage(msg);
					}
				} else {
					msg.obj = "requestUpgradeInfo," + response.message();
					msg.what = HANDLER_ERROR;
					mHandler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailure(Call<ObjectBean<UpdateBean>> call, Throwable t) {
				mLog.error(t.getMessage());
				msg.obj = "requestUpgradeInfo," + t.getMessage();
				msg.what = HANDLER_ERROR;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	private void requestAdsInfo() {
		final Message msg = mHandler.obtainMessage();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", SDK7477.getInstance().getAppId(mContext));
		// The web id and type come from ApiConfig's current state, so they reflect whatever values
		// it holds when the request is built.
		params.put("webid", ApiConfig.getInstance().channelId);
		params.put("type", ApiConfig.getInstance().typeA);
		params.put("ts", System.currentTimeMillis() + "");
		params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
		mHttpService.getAdsInfo(params).enqueue(new Callback<ObjectBean<AdsBean>>() {
			
			@Override
			public void onResponse(Call<ObjectBean<AdsBean>> call, 
					Response<ObjectBean<AdsBean>> response) {
				if (response.isSuccessful()) {
					ObjectBean<AdsBean> bean = response.body();
					// The ads payload is not read; only ret decides between a success and an error
					// message.
					if (bean.getRet() == 0) {
						msg.obj = "requestAdsInfo," + bean.getMsg();
						msg.what = HANDLER_SUCCESS;
						mHandler.sendMessage(msg);
					} else {
						msg.obj = "requestAdsInfo," + bean.getMsg();
						msg.what = HANDLER_ERROR;
						mHandler.sendMessage(msg);
					}
				} else {
					msg.obj = "requestAdsInfo," + response.message();
					msg.what = HANDLER_ERROR;
					mHandler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailure(Call<ObjectBean<AdsBean>> call, Throwable t) {
				mLog.error(t.getMessage());
				msg.obj = "requestAdsInfo," + t.getMessage();
				msg.what = HANDLER_ERROR;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 检测网络状态
	 * @return true:有网络
	 */
	private boolean checkNetworkStatus() {
		// Posts an error and returns false when no network is available, and returns true
		// otherwise; a call here adds one message to the init count.
		if (!NetworkUtil.isNetworkAvailable(mContext.getApplicationContext())) {
			ToastUtil.show(mContext, getString(R.string.sdk7477_network_exception)); 
			Message msg = mHandler.obtainMessage();
			// The same network-exception string is shown in the toast and used as the logged
			// message text.
			msg.obj = getString(R.string.sdk7477_network_exception);
			msg.what = HANDLER_ERROR;
			mHandler.sendMessage(msg);
			return false;
		}
		return true;
	}

	@Override
	public void onRequestSuccess(String url, Object obj) {
		super.onRequestSuccess(url, obj);
		// Both base request callbacks are overridden only to remove the loading indicator once the
		// base handling has run.
		removeLoading();
	}
	
	@Override
	public void onRequestFail(String url, Throwable t) {
		super.onRequestFail(url, t);
		removeLoading();
	}
	
	/**
     * <p>升级对话框</p>
     * @param info 升级信息
     */
	final void showNoticeDialog(UpdateBean info) {
		UpdateDialog update = new UpdateDialog(mContext);
		update.setVersion(info.getVersionName());
		update.setSize(info.getFileSize());
		// The update time must be a decimal string of a timestamp, or Long.parseLong throws
		// NumberFormatException.
		update.setUpdate(DateUtil.formatTimestamp(Long
				.parseLong(info.getUpdateTime())));
		update.setMessage(info.getUpdateContent());
		// The forced flag from the server is passed straight to the dialog; how it is applied
		// depends on UpdateDialog.
		update.setForced(info.isForceUpdate());
		update.setOnConfirmListener(new UpdateDialog.UpdateDialogOnConfirmListener() {

			@Override
			public void onConfirm(UpdateDialog updateDialog) {
				//开始升级
				updateDialog.dismiss();
				// Confirming sends no message here; the count advances only once downApk's
				// download activity or its warning reports back.
				downApk();
			}
		});
		update.setOnCancelListener(new UpdateDialog.UpdateDialogOnCancelListener() {

			@Override
			public void onCancel(UpdateDialog updateDialog) {
				//取消升级
				updateDialog.dismiss();
				Message msg = mHandler.obtainMessage();
				msg.obj = "requestUpgradeInfo,cancel upload";
				msg.what = HANDLER_SUCCESS;
				// Cancelling is sent as success, so declining an update still lets init complete.
				mHandler.sendMessage(msg);
			}
		});
		// Shown through the base class using TAG.
		showDialogFragment(update, InitFragment.TAG);
	}
	
	/**
     * <p>下载apk</p>
     */
	final void downApk() {
		// 判断外部存储是否可用
		if (StorageUtil.isSdcardAvailable(mContext)) {
			Intent intent = new Intent(mContext, SDKActivity.class);
	        Bundle bundle = new Bundle();
	        // The upgrade info travels to the download screen as a Serializable extra under
	        // KEY_FMT_EXTRAS.
	        bundle.putSerializable("KEY_FMT_EXTRAS", mUpInfo);
	        intent.putExtras(bundle);
	        intent.putExtra("KEY_CANCELABLE", false);
	        intent.putExtra("KEY_POSITION", SDKActivity.DOWNLOAD);
			// Request code 5 here pairs with the check in onActivityResult, which tests the result
			// code, not the request code.
			this.startActivityForResult(intent, 5);
		} else {
			// When no SD card is available the upgrade step is counted once the warning is confirmed.
			MessageDialog dialog = new MessageDialog(mContext);
    		dialog.setTitle(mContext.getString(R.string.sdk7477_warn));
    		dialog.setMessage(mContext.getString(R.string.sdk7477_no_sdcard));
    		dialog.setOnConfirmListener(new MessageDialog.OnConfirmListener() {	
    			@Override
    			public void onConfirm() {
    				Message msg = mHandler.obtainMessage();
    				msg.obj = "requestUpgradeInfo,no sdcard";
    				// The no-SD-card path is sent as an error, yet it completes the upgrade step
    				// like any other message.
    				msg.what = HANDLER_ERROR;
    				mHandler.sendMessage(msg);
    			}
    		});
    		dialog.show();
		}
	}
	
	 /**
     * <p>获得升级信息结果回调</p>
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
     * @see android.app.Activity#onActivityResult(int, int, Intent).
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLog.debug(this);
        // Only resultCode 5 adds to the init count. Any other result from the download screen
        // sends nothing, and init then waits for another message.
        switch (resultCode) {
        case 5:
	        Message msg = mHandler.obtainMessage();
			msg.obj = "requestUpgradeInfo,onActivityResult";
			msg.what = HANDLER_SUCCESS;
			mHandler.sendMessage(msg);
        	break;
        }
    }
	
}
