/*
 * Counts down 60 seconds in 1-second ticks. bindViews must run first; until then startCountDown
 * does nothing, and a second start while counting is ignored. stopCountDown, which also runs when
 * the timer ends, restores the saved state. cancel only stops the ticks.
 */
package com.obsalio.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

/**
 * 短信验证码倒计时：计时中锁定账号输入框与发送按钮，按钮显示剩余秒数
 */
public final class SmsTimer
{
	private EditText inputEdit;
	private Button sendButton;
	private CharSequence sendText;
	private boolean inputEnabled;
	private boolean counting;

	private final CountDownTimer timer = new CountDownTimer(60 * 1000, 1000)
	{
		@Override
		public void onTick(long millisUntilFinished)
		{
			// Integer division drops the remainder, e.g. 42 500 ms left shows "42s".
			sendButton.setText(millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish()
		{
			stopCountDown();
		}
	};

	public void bindViews(Context context, EditText input, EditText code, Button sendBtn)
	{
		inputEdit = input;
		sendButton = sendBtn;
		// The original label is kept so stopCountDown can put it back.
		sendText = sendBtn.getText();
	}

	public void startCountDown()
	{
		if (sendButton == null || counting)
		{
			return;
		}
		counting = true;
		// Saved so stopping restores the field as it was; a field that was already disabled stays
		// disabled.
		inputEnabled = inputEdit.isEnabled();
		inputEdit.setEnabled(false);
		sendButton.setEnabled(false);
		timer.start();
	}

	public void stopCountDown()
	{
		// Cancels even when not counting, so no tick can run after a stop.
		timer.cancel();
		if (!counting)
		{
			return;
		}
		counting = false;
		inputEdit.setEnabled(inputEnabled);
		sendButton.setEnabled(true);
		sendButton.setText(sendText);
	}

	public void cancel()
	{
		timer.cancel();
	}
}
