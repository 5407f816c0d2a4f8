/*
 * Reports a new registration to the same analytics SDKs used for payments. AnalyAgent and
 * EventUtils record the register event, TeaAgent is tagged with the uid, and GDTAction receives a
 * REGISTER action carrying uid and uname as JSON.
 */
package com.obsalio.analytics;

import com.qq.gdt.action.GDTAction;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.lanrenia.sdk.analy.api.AnalyAgent;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterTask implements Runnable
{
	final AccountManager analytics;
	private final String uid;
	private final String uname;

	RegisterTask(AccountManager analytics, String uid, String uname)
	{
		this.analytics = analytics;
		this.uid = uid;
		this.uname = uname;
	}

	@Override
	public final void run()
	{
		try
		{
			AnalyAgent.onRegister(uid, uname);
			EventUtils.setRegister("register", true);
			TeaAgent.setUserUniqueID(uid);
			JSONObject valueMap = new JSONObject();
			valueMap.put("uid", uid);
			valueMap.put("uname", uname);
			GDTAction.logAction("REGISTER", valueMap);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
