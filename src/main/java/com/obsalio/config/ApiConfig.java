/*
 * Holds the SDK's server endpoints, request type codes and key lookups, plus the local crash and
 * download directories. Endpoints are built at construction from a host read once from a system
 * property, and typeA to typeC depend on debug at that moment. getInstance hands out one shared
 * instance, and init must run before the directory getters, which depend on the stored context and
 * appName.
 */
package com.obsalio.config;

import android.content.Context;

import com.obsalio.crypto.AesUtil;
import com.obsalio.util.StorageInfo;

import java.io.File;
import java.util.List;

public class ApiConfig {
	/**
	 * Read once when the class loads, so the property must be set before first use; if it is
	 * unset, host is empty.
	 */
	private static final String host = System.getProperty("sdk7477.host", "");
	public static String dirName = "";

	/**
	 * Only read in the constructor, so changing it after getInstance has built the instance leaves
	 * the type codes as they were.
	 */
	public static boolean debug = false; // 默认为正式服参数
	private static ApiConfig instance;

	public final String baseUrl = "https://" + host;

	public String channelId = "110";
	/**
	 * Copies channelId's initial value "110"; later assignments to channelId do not change webId.
	 */
	public String webId = channelId;

	public String typeA;
	public String typeB;
	public String typeC;
	public String adsType;

	public static int resultCode = 9000;

	/**
	 * 设置默认类型参数
	 */
	public ApiConfig() {
		// Each code takes one of two values depending on debug; adsType copies typeA here and does
		// not follow later changes to typeA.
		typeA = debug ? "46" : "49";
		typeB = debug ? "49" : "48";
		typeC = debug ? "47" : "50";
		adsType = typeA;
	}

	/**
	 * 获取单例实例
	 *
	 * @return 单例ApiConfig实例
	 */
	public static ApiConfig getInstance() {
		// The outer check skips the lock once the instance exists; the inner one stops two threads
		// that both saw null from each creating an instance.
		if (instance == null) {
			synchronized (ApiConfig.class) {
				if (instance == null) {
					instance = new ApiConfig();
				}
			}
		}
		return instance;
	}

	/**
	 * API配置集合
	 */
	public String registerUrl = baseUrl + "index/register";
	public String loginUrl = baseUrl + "index/login";
	@Deprecated
	public String payUrl = baseUrl + "pay";
	public String payIndexUrl = baseUrl + "pay/indexv1";
	public String updateUrl = baseUrl + "index/update";
	public String updatePwdUrl = baseUrl + "members/update_pwd";
	public String memberIndexUrl = baseUrl + "members/index";
	public String updateUserInfoUrl = baseUrl + "members/update_userinfo";
	public String giftUrl = baseUrl + "members/get_libao";
    @Deprecated
	public String rootUrl = baseUrl + "";
    @Deprecated
	public String legacyPath = "";
	public String extraPath = "";
	@Deprecated
	public String umengAppKeyUrl = baseUrl + "index/getUmengAppKey";
	public String trialLoginUrl = baseUrl + "index/trialLogin";
	@Deprecated
	public String beginPayAndroidUrl = baseUrl + "pay/begin_pay_android";
	public String indexBaseUrl = baseUrl + "";
	public String onekeyWapPayUrl = baseUrl + "pay/onekeywap_begin_pay";
	public String recommendUrl = "http://api.gamesdk.example/game/recommend";
	public String extraUrl = "";
	public String memberBaseUrl = baseUrl + "";
	public String sendMsmCodeUrl = baseUrl + "index/sendMsmCode";
	public String checkMsmCodeUrl = baseUrl + "index/checkMsmCode";
	public String registerByPhoneUrl = baseUrl + "index/register_byphone";
	public String oneKeyRegisterUrl = baseUrl + "index/oneKeyRegister";
	public String loginMultiUrl = baseUrl + "index/login_multi";
	public String checkLoginTokenUrl = baseUrl + "members/checkLoginToken";
	public String resetPwdUrl = baseUrl + "members/reset_pwd";
	public String bindPhoneUrl = baseUrl + "members/bind_phone";
	public String getCardUrl = baseUrl + "members/get_card";
	public String trialUrl = baseUrl + "members/trial";
	public String activeUrl = baseUrl + "members/active";
	public String sendMsmCodeByUserUrl = baseUrl + "index/sendMsmCodeByUser";
	public String checkMsmCodeByUserUrl = baseUrl + "index/checkMsmCodeByUser";
	public String loginByPhoneUrl = baseUrl + "members/loginByPhone";
	public String getSdkStatusUrl = baseUrl + "game/getSdkstatus";
	public String bindIdcardUrl = baseUrl + "members/bindIdcard";
	public String fcmSwitchUrl = baseUrl + "pay/fcmSwitch";
	public String messageListUrl = baseUrl + "members/getMessageList";
	public String messageDetailUrl = baseUrl + "members/getMessageDetail";
	public String phoneActiveUrl = baseUrl + "members/phoneActive";
    public String payTagUrl = baseUrl + "pay/getPayTag";

	//实名注册
	public String registerByRealnameUrl = baseUrl + "members/registerByRealname";
	//实名激活
	public String activeByRealnameUrl = baseUrl + "members/activeByRealname";

	public String apkDownloadUrl = "http://m.static.gamesdk.example/apk_download/yxhz/yxhz.apk";

	/**
	 * URL安全性加密
	 *
	 * @param param URL参数
	 * @return 加密后参数
	 */
	public static String encodeUrlSafe(String param) {
		// The key is read from a system property on each call. '+' and '/' in the encrypted text
		// are then replaced with '!' and '-', so "a+b/c" becomes "a!b-c".
		String encode = AesUtil.encrypt(System.getProperty("sdk7477.aeskey", ""), param);
		return encode.replace("+", "!").replace("/", "-");
	}

	/**
	 * 获取密匙
	 *
	 * @return 密匙
	 */
	public static String getSecret() {
		return System.getProperty("sdk7477.secret", "");
	}

	/**
	 * 初始化，建立client端缓存目录
	 *
	 * @param context 上下文
	 * @param appName 应用文件夹名称
	 */
	public final void init(Context context, String appName) {
		// Both values are stored first because getBaseDir reads them while building the directory
		// paths just below.
		this.context = context;
		this.appName = appName;
		String[] directories = new String[]{getCrashDir(), getDownloadDir()};
		for (String directory : directories) {
			File folder = new File(directory);
			// Folders that already exist are left as they are.
			if (!folder.exists())
				folder.mkdirs();
		}
	}

	private Context context;
	private String appName;

	/**
	 * 获取基本存储目录
	 *
	 * @return 基本存储目录
	 */
	private String getBaseDir() {
		String dir = "";
		List<StorageInfo> list = StorageInfo.getStorageList(context);
		// With no storage entry, the path starts from "", so dirName "sdk" and appName "game" give
		// "/sdk/game". With first storage "/storage/x" they give "/storage/x/sdk/game", and an
		// empty dirName gives "/storage/x//game".
		if (list.size() > 0)
			dir = list.get(0).path;
		dir = dir + File.separator + dirName;
		dir = dir + File.separator + appName;
		return dir;
	}

	/**
	 * 获取崩溃信息日志存储目录
	 *
	 * @return 崩溃信息日志存储目录
	 */
	public final String getCrashDir() {
		// For example, "/storage/x/sdk/game" becomes "/storage/x/sdk/game/crash"; the download
		// directory is built the same way.
		return getBaseDir() + File.separator + "crash";
	}

	/**
	 * 获取文件下载目录
	 *
	 * @return 文件下载目录
	 */
	public final String getDownloadDir() {
		return getBaseDir() + File.separator + "download";
	}
}
