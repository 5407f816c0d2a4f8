/*
 * Checks that one config JSON updates the static URL fields of RemoteUrls through three separate
 * update methods, one each for the collect, api and bar sections. The "collect" value is itself
 * JSON text inside a string, while "url" and "bar" are nested objects. The sdkRun address must
 * also reach ReportUrls.
 */
package com.torvato.sdk.m.http;

import static org.junit.Assert.assertEquals;

import com.torvato.sdk.confuse.report.ReportUrls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteUrlsTest {
	@Test
	public void updatesTakeTheNonEmptyUrlsOfTheConfig() throws Exception {
		// The config has no sdkEx key, so the field must keep the value it had before the updates.
		String sdkEx = RemoteUrls.sdkExUrl;
		JSONObject config = new JSONObject("{\"collect\":\"{\\\"device\\\":\\\"http://c/device\\\",\\\"role\\\":\\\"\\\",\\\"sdkRun\\\":\\\"http://c/run\\\"}\","
				+ "\"url\":{\"api\":{\"user\":{\"login\":\"http://a/login\"},\"order\":{\"createOrder\":\"http://a/create\",\"queryOrder\":\"\"}}},"
				+ "\"bar\":{\"customerService\":\"http://b/cs\",\"superVip\":\"http://b/vip\",\"help\":\"http://b/help\"}}");
		RemoteUrls.updateCollectUrls(config);
		RemoteUrls.updateApiUrls(config);
		RemoteUrls.updateBarUrls(config);
		assertEquals("http://c/device", RemoteUrls.deviceUrl);
		// role and queryOrder are given as empty strings in the config, and both fields must end
		// up empty.
		assertEquals("", RemoteUrls.roleUrl);
		assertEquals(sdkEx, RemoteUrls.sdkExUrl);
		assertEquals("http://c/run", RemoteUrls.sdkRunUrl);
		// The collect update also copies sdkRun into the framework's ReportUrls field.
		assertEquals("http://c/run", ReportUrls.sdkRunUrl);
		assertEquals("http://a/login", RemoteUrls.loginUrl);
		assertEquals("http://a/create", RemoteUrls.createOrderUrl);
		assertEquals("", RemoteUrls.queryOrderUrl);
		assertEquals("http://b/cs", RemoteUrls.customerServiceUrl);
		assertEquals("http://b/vip", RemoteUrls.superVipUrl);
		assertEquals("http://b/help", RemoteUrls.helpUrl);
	}
}
