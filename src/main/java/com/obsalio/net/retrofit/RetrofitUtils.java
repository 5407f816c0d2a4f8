/*
 * Lazily creates one Retrofit client with Gson conversion, pointed at ApiConfig's base URL.
 * Requests are routed by comparing the given URL with ApiConfig's URL fields. Each match calls its
 * own HttpService method and enqueues an asynchronous call. Its callback object receives this
 * instance, the caller's RequestResultCallback and the request tag. A URL that matches no field
 * sends no request and never invokes the callback.
 */
package com.obsalio.net.retrofit;

import java.util.Map;

import com.obsalio.config.ApiConfig;
import com.obsalio.util.Logger;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils
{
	public static final String TAG = "RetrofitUtils";
	/**
	 * Built once in the private constructor, so ApiConfig's baseUrl is read only when the first
	 * instance is made, and later changes to it do not reach this service.
	 */
	private HttpService httpService;
	final Logger mLog = Logger.getInstance();

	private RetrofitUtils()
	{
		Retrofit retrofit = new Retrofit.Builder().baseUrl(
				ApiConfig.getInstance().baseUrl).addConverterFactory(
				GsonConverterFactory.create()).build();

		httpService = retrofit.create(HttpService.class);
	}

	/**
	 * volatile is needed for double-checked locking: without it another thread could see a
	 * non-null reference to an object whose constructor has not finished.
	 */
	private static volatile RetrofitUtils instance;

	public static RetrofitUtils getInstance()
	{
		// The outer check skips the lock once the instance exists, and the inner check stops two
		// threads that both saw null from each building one.
		if (instance == null)
		{
			synchronized (RetrofitUtils.class)
			{
				if (instance == null)
				{
					instance = new RetrofitUtils();
				}
			}
		}
		return instance;
	}

	public HttpService getHttpServer()
	{

		return httpService;
	}

	public <T> void executeGet(String url,
			Map<String, String> parameterMap,
			final RequestResultCallback callback, final String requestTag)
	{
		// Null callback, url or requestTag throws NullPointerException before any request is made;
		// executePost checks the same three in a different order, so its message can differ when
		// several are null.
		if (callback == null)
		{
			throw new NullPointerException("RetrofitCallback Can not be null");
		}
		if (url == null)
		{
			throw new NullPointerException("url Can not be null");
		}
		if (requestTag == null)
		{
			throw new NullPointerException("requestTag Can not be null");
		}
		// The first matching branch wins, so if two config fields hold the same URL, the earlier
		// branch decides which HttpService method is used.
		if (ApiConfig.getInstance().updateUrl.equals(url))
		{
			httpService.getUpgradeInfo(parameterMap)
					.enqueue(new UpgradeInfoCallback(this, callback, requestTag));
		}else if(ApiConfig.getInstance().umengAppKeyUrl.equals(url)){
			httpService.getUmengKey(parameterMap)
					.enqueue(new UmengKeyCallback(this, callback, requestTag));
		}else if (ApiConfig.getInstance().registerUrl.equals(url)
				|| ApiConfig.getInstance().loginUrl.equals(url)
				|| ApiConfig.getInstance().trialLoginUrl.equals(url))
		{
			// Register, login and trial login share userApi, which is given the URL itself, as is
			// defaultApi; every other branch passes only the parameter map.
			httpService.userApi(url, parameterMap)
					.enqueue(new UserApiCallback(this, callback, requestTag));
		} else if (ApiConfig.getInstance().updatePwdUrl.equals(url)
				|| ApiConfig.getInstance().updateUserInfoUrl.equals(url))
		{
			httpService.defaultApi(url,
					parameterMap).enqueue(new DefaultApiCallback(this, callback, requestTag));
		} else if (ApiConfig.getInstance().memberIndexUrl.equals(url))
		{
			httpService.getUserInfo(parameterMap)
					.enqueue(new UserInfoCallback(this, callback, requestTag));
		} else if (ApiConfig.getInstance().giftUrl.equals(url))
		{
			httpService.getGiftBag(parameterMap)
					.enqueue(new GiftBagCallback(this, callback, requestTag));
		} else if (ApiConfig.getInstance().memberBaseUrl.equals(url))
		{
			httpService.getAdsInfo(parameterMap)
					.enqueue(new AdsInfoCallback(this, callback, requestTag));
		} else if (ApiConfig.getInstance().sendMsmCodeUrl.equals(url))
		{
			httpService.sendSMSCode(parameterMap)
					.enqueue(new SendSmsCodeCallback(this, callback, requestTag));
		} else if (ApiConfig.getInstance().sendMsmCodeByUserUrl.equals(url))
		{
			httpService.sendSMSByUser(parameterMap)
					.enqueue(new SendSmsByUserCallback(this, callback, requestTag));
		} else if (ApiConfig.getInstance().checkMsmCodeByUserUrl.equals(url))
		{
			httpService
					.checkSMSByUser(parameterMap)
					.enqueue(new CheckSmsByUserCallback(this, callback, requestTag));
		} else if (ApiConfig.getInstance().resetPwdUrl.equals(url))
		{
			httpService.resetPwd(parameterMap)
					.enqueue(new ResetPwdCallback(this, callback, requestTag));
		}
	}

	/**
	 * Handles only indexBaseUrl, sent through sdkPay, and updatePwdUrl. updatePwdUrl is also
	 * routed by executeGet, so the method the caller picks decides whether it goes out as GET or
	 * POST.
	 */
	public void executePost(String url, Map<String, String> parameterMap,
			final RequestResultCallback callback, final String requestTag)
	{
		if (requestTag == null)
		{
			throw new NullPointerException("requestTag Can not be null");
		}
		if (callback == null)
		{
			throw new NullPointerException("RetrofitCallback Can not be null");
		}
		if (url == null)
		{
			throw new NullPointerException("url Can not be null");
		}

		if (ApiConfig.getInstance().indexBaseUrl.equals(url))
		{
			httpService.sdkPay(parameterMap)
					.enqueue(new SdkPayCallback(this, callback, requestTag));
		} else if (ApiConfig.getInstance().updatePwdUrl.equals(url))
		{
			httpService.defaultPost(url, parameterMap)
					.enqueue(new DefaultApiCallback(this, callback, requestTag));
		}

	}

	public interface RequestResultCallback
	{

		void onRequestSuccess(String flag, Object response);

		void onRequestFail(String flag, Throwable throwable);

	}
}
