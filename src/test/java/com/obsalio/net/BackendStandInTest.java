package com.obsalio.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.obsalio.SdkTestBase;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.net.retrofit.RetrofitUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BackendStandInTest extends SdkTestBase {

	private static Map<String, String> account(String username, String password) {
		Map<String, String> params = new HashMap<>();
		params.put("appid", APP_ID);
		params.put("username", username);
		params.put("pr_info", ApiConfig.encodeUrlSafe(password));
		params.put("", "1");
		return params;
	}

	@Test
	public void registeredAccountLogsInAndWrongPasswordIsRefused() throws Exception {
		final Object[] result = new Object[1];
		RetrofitUtils.getInstance().executeGet(ApiConfig.getInstance().registerUrl, account("player01", "secret1"),
				new RetrofitUtils.RequestResultCallback() {
					public void onRequestSuccess(String flag, Object response) { result[0] = response; }
					public void onRequestFail(String flag, Throwable t) { result[0] = t; }
				}, "register");
		waitFor(() -> result[0] != null);
		LoginBean made = ((ObjectBean<LoginBean>) result[0]).data;
		assertEquals("player01", made.getUsername());

		ObjectBean<LoginBean> login = RetrofitUtils.getInstance().getHttpServer().login(account("player01", "secret1")).execute().body();
		assertEquals(0, login.getRet());
		assertEquals(made.getUid(), login.data.getUid());

		ObjectBean<LoginBean> wrong = RetrofitUtils.getInstance().getHttpServer().login(account("player01", "nope99")).execute().body();
		assertNotEquals(0, wrong.getRet());
		assertEquals("wrong password", wrong.getMsg());
	}
}
