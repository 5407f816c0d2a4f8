/*
 * Shows a progress dialog with an optional message; the back key may cancel it, but a touch
 * outside does not. Its window is sized once in the constructor from design values through
 * ScreenUtil.
 */
package com.obsalio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.util.ScreenUtil;

public class LoadingDialog extends Dialog {

	private Context context;
	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context, R.style.sdk7477_dialog_waiting);
		this.context = context;
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		this.setContentView(R.layout.sdk7477_dialog_loading);
		this.messageView = (TextView) findViewById(R.id.sdk7477_loading_tv_txt);

		// 调整大小
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = ScreenUtil.scaleByWidth(this.context, 310);
		params.height = ScreenUtil.scaleByWidth(this.context, 70);
		getWindow().setAttributes(params);
	}

	public final void setMessage(String message) {
		// Null or empty input keeps whatever text the view already shows.
		if (TextUtils.isEmpty(message))
			return;

		this.messageView.setText(message);
	}
}
