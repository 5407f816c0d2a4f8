/*
 * Retrofit interface for the SDK's requests. Each method returns a Call for the caller to run.
 * Replies come wrapped in ObjectBean, except getGiftBag, which uses ArrayBean for its list. Paths
 * are relative and resolve against the Retrofit base URL, while userApi, defaultApi and
 * defaultPost take the full address through @Url. Unless a map is marked encoded, Retrofit
 * URL-encodes every key and value itself.
 */
package com.obsalio.net.retrofit;

import java.util.Map;

import com.obsalio.bean.AdsBean;
import com.obsalio.bean.ArrayBean;
import com.obsalio.bean.CfgBean;
import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.GetCardBean;
import com.obsalio.bean.GiftbagBean;
import com.obsalio.bean.IDCardBean;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.MessageBean;
import com.obsalio.bean.MsgListBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.OrderInfoBean;
import com.obsalio.bean.PayTagBean;
import com.obsalio.bean.SwitchBean;
import com.obsalio.bean.UpdateBean;
import com.obsalio.bean.UserInfoBean;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 接口路径与ApiConfig中的地址一致（相对baseUrl）
 */
public interface HttpService
{
	/**
	 * The UpdateBean reply is Serializable, so callers can pass it to another screen whole.
	 */
	@GET("index/update")
	Call<ObjectBean<UpdateBean>> getUpgradeInfo(@QueryMap Map<String, String> params);

	/**
	 * Here data is a bare string rather than an object.
	 */
	@GET("index/getUmengAppKey")
	Call<ObjectBean<String>> getUmengKey(@QueryMap Map<String, String> params);

	/** registerUrl / loginUrl / trialLoginUrl */
	@GET
	Call<ObjectBean<LoginBean>> userApi(@Url String url, @QueryMap Map<String, String> params);

	/** updatePwdUrl / updateUserInfoUrl；nickname已由调用方编码 */
	@GET
	Call<ObjectBean<DefaultBean>> defaultApi(@Url String url, @QueryMap(encoded = true) Map<String, String> params);

	/** updatePwdUrl：密码放在请求体，不进地址 */
	@FormUrlEncoded
	@POST
	Call<ObjectBean<DefaultBean>> defaultPost(@Url String url, @FieldMap(encoded = true) Map<String, String> params);

	@GET("members/index")
	Call<ObjectBean<UserInfoBean>> getUserInfo(@QueryMap Map<String, String> params);

	/**
	 * The only call whose data is a list.
	 */
	@GET("members/get_libao")
	Call<ArrayBean<GiftbagBean>> getGiftBag(@QueryMap Map<String, String> params);

	/** memberBaseUrl */
	@GET("./")
	Call<ObjectBean<AdsBean>> getAdsInfo(@QueryMap Map<String, String> params);

	/**
	 * This pair and the ByUser pair below hit separate endpoints, so a code sent by one pair is
	 * checked only by its own check call.
	 */
	@GET("index/sendMsmCode")
	Call<ObjectBean<DefaultBean>> sendSMSCode(@QueryMap Map<String, String> params);

	@GET("index/checkMsmCode")
	Call<ObjectBean<DefaultBean>> checkSMSCode(@QueryMap Map<String, String> params);

	@GET("index/sendMsmCodeByUser")
	Call<ObjectBean<DefaultBean>> sendSMSByUser(@QueryMap Map<String, String> params);

	@GET("index/checkMsmCodeByUser")
	Call<ObjectBean<DefaultBean>> checkSMSByUser(@QueryMap Map<String, String> params);

	@GET("members/reset_pwd")
	Call<ObjectBean<DefaultBean>> resetPwd(@QueryMap Map<String, String> params);

	/** indexBaseUrl，统一下单；goods_name、param已由调用方编码 */
	@FormUrlEncoded
	@POST("./")
	Call<ObjectBean<OrderInfoBean>> sdkPay(@FieldMap(encoded = true) Map<String, String> params);

	/** goodsname、param已由调用方编码 */
	@GET("pay/onekeywap_begin_pay")
	Call<ObjectBean<OrderInfoBean>> wapPay(@QueryMap(encoded = true) Map<String, String> params);

	/**
	 * getPaystatus and getSdkstatus both decode into CfgBean, so one bean holds both pay and SDK
	 * status.
	 */
	@GET("pay/begin_pay_android")
	Call<ObjectBean<CfgBean>> getPaystatus(@QueryMap Map<String, String> params);

	@GET("pay/getPayTag")
	Call<ObjectBean<PayTagBean>> paytag(@QueryMap Map<String, String> params);

	@GET("pay/fcmSwitch")
	Call<ObjectBean<SwitchBean>> FCMSwitch(@QueryMap Map<String, String> params);

	@GET("game/getSdkstatus")
	Call<ObjectBean<CfgBean>> getSdkstatus(@QueryMap Map<String, String> params);

	/**
	 * Each login-style call from here on returns LoginBean; they differ only in path and in the
	 * parameters the caller puts in the map.
	 */
	@GET("index/login")
	Call<ObjectBean<LoginBean>> login(@QueryMap Map<String, String> params);

	@GET("index/oneKeyRegister")
	Call<ObjectBean<LoginBean>> deviceLogin(@QueryMap Map<String, String> params);

	@GET("index/trialLogin")
	Call<ObjectBean<LoginBean>> touristEnter(@QueryMap Map<String, String> params);

	@GET("members/loginByPhone")
	Call<ObjectBean<LoginBean>> loginByPhone(@QueryMap Map<String, String> params);

	/**
	 * DefaultBean has no fields, so ret and msg alone report the result.
	 */
	@GET("members/checkLoginToken")
	Call<ObjectBean<DefaultBean>> checkToken(@QueryMap Map<String, String> params);

	/**
	 * The registration and activation calls below also return a full LoginBean account on success.
	 */
	@GET("members/registerByRealname")
	Call<ObjectBean<LoginBean>> rgtByRname(@QueryMap Map<String, String> params);

	@GET("members/phoneActive")
	Call<ObjectBean<LoginBean>> activeByPhone(@QueryMap Map<String, String> params);

	@GET("members/active")
	Call<ObjectBean<LoginBean>> activeByUname(@QueryMap Map<String, String> params);

	@GET("members/activeByRealname")
	Call<ObjectBean<LoginBean>> activeByRname(@QueryMap Map<String, String> params);

	@GET("members/bind_phone")
	Call<ObjectBean<DefaultBean>> bindPhone(@QueryMap Map<String, String> params);

	/**
	 * IDCardBean has no fields, so the outcome is read from ret and msg only.
	 */
	@GET("members/bindIdcard")
	Call<ObjectBean<IDCardBean>> bindIDCard(@QueryMap Map<String, String> params);

	@GET("members/get_card")
	Call<ObjectBean<GetCardBean>> getCardNum(@QueryMap Map<String, String> params);

	/**
	 * getNews returns the list with the unread count, and getNewsDetail returns a single
	 * MessageBean.
	 */
	@GET("members/getMessageList")
	Call<ObjectBean<MsgListBean>> getNews(@QueryMap Map<String, String> params);

	@GET("members/getMessageDetail")
	Call<ObjectBean<MessageBean>> getNewsDetail(@QueryMap Map<String, String> params);
}
