/*
 * Reports one purchase to several analytics SDKs in turn. AnalyAgent gets the payment with money
 * as a decimal string. EventUtils gets a purchase with money cut down to an int. TeaAgent is
 * tagged with the uid. GDTAction gets a PURCHASE action whose JSON map carries uid, uname, money
 * and goods name.
 */
package com.obsalio.analytics;

import com.qq.gdt.action.GDTAction;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.lanrenia.sdk.analy.api.AnalyAgent;

import org.json.JSONException;
import org.json.JSONObject;

final class PaymentTask implements Runnable
{
	private final double money;
	final AccountManager analytics;
	private final String goodsName;
	private final int goodsId;
	private final String orderId;
	private final String uid;
	private final String uname;

	PaymentTask(AccountManager analytics, String uid, String uname,
			String orderId, double money, String goodsName, int goodsId)
	{
		this.analytics = analytics;
		this.uid = uid;
		this.uname = uname;
		this.orderId = orderId;
		this.money = money;
		this.goodsName = goodsName;
		this.goodsId = goodsId;
	}

	@Override
	public final void run()
	{
		try
		{
			AnalyAgent.onPayment(this.uid, this.uname, this.orderId, "",
					String.valueOf(this.money),
					"",
					"",
					"");

			EventUtils.setPurchase("", goodsName, String.valueOf(goodsId), 1,
					"", "", true, (int)this.money);
			TeaAgent.setUserUniqueID(uid);

			JSONObject valueMap = new JSONObject();
			valueMap.put("uid", uid);
			valueMap.put("uname", uname);
			// JSONObject.put throws JSONException for a NaN or infinite double; it lands in the
			// catch below after the three earlier SDK calls have already run, so only the
			// GDTAction event is lost.
			valueMap.put("money", money);
			valueMap.put("goodsname", goodsName);
			GDTAction.logAction("PURCHASE", valueMap);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
