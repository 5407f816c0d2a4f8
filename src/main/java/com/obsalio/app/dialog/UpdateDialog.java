/*
 * Presents an update prompt with version, size, update and message texts that must be set before
 * the dialog is first shown, since onCreate copies them into the views once. Ok is always shown;
 * cancel shows only when a cancel listener exists and the update is not forced. Neither button
 * dismisses the dialog: each hands the dialog to its listener, which must close it, and the back
 * key and outside taps are ignored.
 */
package com.obsalio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obsalio.api.R;

public final class UpdateDialog extends Dialog implements View.OnClickListener {
	
	private TextView versionView;
	private TextView sizeView;
	private TextView updateView;
	private TextView messageView;
	private Button cancelButton;
	private Button okButton;
	private Context context;
	private String version;
	private String size;
	private String update;
	private String message;
	private boolean forced;
	private DialogInterface.OnClickListener cancelListener;
	private DialogInterface.OnClickListener okListener;
	
	public UpdateDialog(Context context) {
		this(context, R.style.sdk7477_dialog);  
	}
	
	private UpdateDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sdk7477_dialog_upinfo);
		this.versionView = (TextView)findViewById(R.id.sdk7477_upinfo_tv_version);
		this.versionView.setText(this.version);
		this.sizeView = (TextView)findViewById(R.id.sdk7477_upinfo_tv_size);
		this.sizeView.setText(this.size);
		this.updateView = (TextView)findViewById(R.id.sdk7477_upinfo_tv_update);
		this.updateView.setText(this.update);
		this.messageView = (TextView) findViewById(R.id.sdk7477_upinfo_tv_msg);
		this.messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.messageView.setText(this.message);
		this.cancelButton = (Button)findViewById(R.id.sdk7477_upinfo_btn_cancel);
		// Forced mode hides cancel and never wires it, so the only button left is ok.
		if (this.cancelListener == null || this.forced) {
			this.cancelButton.setVisibility(View.GONE);
		} else {
			this.cancelButton.setVisibility(View.VISIBLE);
			this.cancelButton.setOnClickListener(this);
		}
		this.okButton = (Button)findViewById(R.id.sdk7477_upinfo_btn_ok);
		this.okButton.setOnClickListener(this);
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		if (v == this.okButton) {
			if (this.okListener != null) {
				// Without an ok listener the tap does nothing and the dialog stays open.
				this.okListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			}
		} else if (v == this.cancelButton) {
			if (this.cancelListener != null) {
				this.cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			}
		}
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Read only in onCreate, so set it before the first show.
	 */
	public void setForced(boolean forced) {
		this.forced = forced;
	}

	public void setOkListener(DialogInterface.OnClickListener okListener) {
		this.okListener = okListener;
	}

	public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	/**
	 * Replaces any listener from setOkListener, since both write okListener; the wrapper passes
	 * this dialog typed as UpdateDialog.
	 */
	public void setOnConfirmListener(final UpdateDialogOnConfirmListener listener) {
		setOkListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onConfirm(UpdateDialog.this);
			}
		});
	}

	/**
	 * Takes a different type from Dialog.setOnCancelListener, so it overloads rather than
	 * overrides it and concerns only the cancel button; it replaces any listener from
	 * setCancelListener.
	 */
	public void setOnCancelListener(final UpdateDialogOnCancelListener listener) {
		setCancelListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onCancel(UpdateDialog.this);
			}
		});
	}

	public interface UpdateDialogOnConfirmListener {
		void onConfirm(UpdateDialog dialog);
	}

	public interface UpdateDialogOnCancelListener {
		void onCancel(UpdateDialog dialog);
	}
}
