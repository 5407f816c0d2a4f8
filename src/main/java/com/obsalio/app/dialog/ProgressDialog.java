/*
 * Modal dialog showing download progress with an optional cancel button; the caller configures it,
 * shows it, then pushes progress values and text while it is open.
 */
package com.obsalio.app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsalio.api.R;

/**
 * Update download progress. setForceUpdate and setCancelListener must run before show(); a forced
 * update hides the cancel button.
 */
public final class ProgressDialog extends Dialog implements View.OnClickListener {

	private ProgressBar progressBar;
	private TextView progressText;
	private TextView cancelButton;
	private boolean forced;
	private DialogInterface.OnClickListener cancelListener;

	public ProgressDialog(Context context) {
		super(context, R.style.sdk7477_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sdk7477_dialog_download);
		this.progressBar = (ProgressBar) findViewById(R.id.sdk7477_download_pb_progress);
		this.progressText = (TextView) findViewById(R.id.sdk7477_download_pb_progress_text);
		this.cancelButton = (TextView) findViewById(R.id.sdk7477_download_btn_cancel);
		// Views are looked up and the button decided here, on first show, so setter calls made
		// after that change nothing; the button is visible only with a listener and no forced
		// update, so onClick never calls a null listener.
		if (this.cancelListener == null || this.forced) {
			this.cancelButton.setVisibility(View.GONE);
		} else {
			this.cancelButton.setVisibility(View.VISIBLE);
			this.cancelButton.setOnClickListener(this);
		}
		// Neither the back key nor touches outside the dialog close it, so the cancel listener or
		// the caller's dismiss are the only ways out.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		if (v == this.cancelButton) {
			this.cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
		}
	}

	public void setForceUpdate(boolean forced) {
		this.forced = forced;
	}

	public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setProgress(int progress) {
		// Before onCreate the views are null, so progress or text set before show is dropped
		// rather than failing.
		if (this.progressBar != null) {
			this.progressBar.setProgress(progress);
		}
	}

	public void setProgressText(String text) {
		if (this.progressText != null) {
			this.progressText.setText(text);
		}
	}
}
