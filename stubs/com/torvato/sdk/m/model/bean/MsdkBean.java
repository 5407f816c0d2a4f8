// Stand-in for the aggregation framework's MsdkBean: a channel plug-in's settings, keys extra1..extra9 of the asset
// torvatoMsdk.ini (a missing key reads as "").
package com.torvato.sdk.m.model.bean;

import android.content.Context;

import java.util.Properties;

public class MsdkBean {
	private Properties properties;

	public static MsdkBean inflactBean(Context context, Properties properties) {
		MsdkBean bean = new MsdkBean();
		bean.properties = properties;
		return bean;
	}

	private String get(String key) {
		return properties.getProperty(key, "");
	}

	public String getExtra1() { return get("extra1"); }

	public String getExtra2() { return get("extra2"); }

	public String getExtra3() { return get("extra3"); }

	public String getExtra4() { return get("extra4"); }

	public String getExtra5() { return get("extra5"); }

	public String getExtra6() { return get("extra6"); }

	public String getExtra7() { return get("extra7"); }

	public String getExtra8() { return get("extra8"); }

	public String getExtra9() { return get("extra9"); }
}
