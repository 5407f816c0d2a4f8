/*
 * Turns each message into one call on the PayExListener taken from Payment at construction:
 * success, failed, or unknown with a fixed string resource. Whatever the message, it then finishes
 * the activity unless release has already cleared it.
 */
package com.obsalio.login;

import android.os.Message;

import com.obsalio.api.PayExListener;
import com.obsalio.api.Payment;
import com.obsalio.api.R;
import com.obsalio.app.BaseActivity;
import com.obsalio.app.fragment.PaymentFragment;

/**
 * 收银台的支付结果：在主线程报告给打开收银台时 Payment 保存的 PayExListener，然后关闭收银台
 */
public final class PayController extends BaseLoginHandler
{
	public static final int MSG_PAY_SUCCESS = 1000;
	public static final int MSG_PAY_PENDING = 1001;
	public static final int MSG_PAY_FAILED = 1002;
	private final PayExListener payListener;

	public PayController(BaseActivity activity, PaymentFragment fragment)
	{
		super(activity, fragment);
		// Read once here, so a listener set on Payment later is not seen by this controller.
		payListener = Payment.getInstance().getPayExListener();
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// obj must be a String or null; PaymentPayCallback always sends payMsg.
		String payMsg = (String) msg.obj;
		switch (msg.what)
		{
		case MSG_PAY_SUCCESS:
			payListener.success(payMsg);
			break;
		case MSG_PAY_FAILED:
			payListener.failed(payMsg);
			break;
		case MSG_PAY_PENDING:
			// 结果未知（待确认或用户关闭收银台）
			payListener.unknown(R.string.sdk7477_pay_result_unknown, payMsg);
			break;
		}
		// The null check covers messages handled after release.
		if (activity != null)
		{
			activity.finishActivity();
		}
	}
}
