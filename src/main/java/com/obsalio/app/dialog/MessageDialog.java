/*
 * Builds a confirm dialog whose title, message, button texts, listeners and checkbox flag are set
 * before it is shown; onCreate reads them once when the view is first built, so setters called
 * after the first show do not change what is on screen. Taps on ok, cancel and the checkbox row
 * all come to onClick. Ok and cancel go to their listener if one is set and otherwise dismiss the
 * dialog; a checkbox change goes to AgainShowListener, which reads context and checkBox, hence
 * their package access.
 */
package com.obsalio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obsalio.api.R;

public final class MessageDialog extends Dialog implements View.OnClickListener {

	private TextView titleView;
	private TextView messageView;
	private Button okButton;
	private Button cancelButton;
	Context context;
	private View checkContainer;
	CheckBox checkBox;
	private String title;
	private String message;
	private String okText;
	private String cancelText;
	private boolean checkVisible;
	private DialogInterface.OnClickListener okListener;
	private DialogInterface.OnClickListener cancelListener;

	private CompoundButton.OnCheckedChangeListener checkListener = new AgainShowListener(this);

	public void setOkListener(DialogInterface.OnClickListener okListener) {
		this.okListener = okListener;
	}

	public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}

	public void setCancelTextRes(@StringRes int cancelText) {
		// Resolves the resource right away through context, so a bad id throws here rather than at
		// show time.
		this.cancelText = context.getString(cancelText);
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public void setOkText(String okText) {
		this.okText = okText;
	}

	public void showCheckbox() {
		this.checkVisible = true;
	}

	/** Drops the window's own title bar; the title text of the layout stays. */
	public void hideTitle() {
		// requestWindowFeature must run before the content view is set, so call this before the
		// dialog is first shown.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** The ok button dismisses the dialog, then tells the listener. */
	public void setOnConfirmListener(final OnConfirmListener listener) {
		// Writes the same field as setOkListener, so whichever runs last wins.
		setOkListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.onConfirm();
			}
		});
	}

	public interface OnConfirmListener {
		void onConfirm();
	}

	private MessageDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public MessageDialog(Context context) {
		this(context, R.style.sdk7477_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sdk7477_dialog_warn);
		this.titleView = (TextView) findViewById(R.id.sdk7477_warn_tv_title);
		this.titleView.setText(this.title);
		this.messageView = (TextView) findViewById(R.id.sdk7477_warn_tv_msg);
		this.messageView
				.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.messageView.setText(this.message);
		this.checkContainer = findViewById(R.id.sdk7477_warn_cbox_ll);
		this.checkContainer.setOnClickListener(this);
		this.checkBox = (CheckBox) findViewById(R.id.sdk7477_warn_cbox);
		this.checkBox.setOnCheckedChangeListener(this.checkListener);
		this.okButton = (Button) findViewById(R.id.sdk7477_warn_btn_ok);
		this.okButton.setOnClickListener(this);
		this.cancelButton = (Button) findViewById(R.id.sdk7477_warn_btn_cancel);
		this.cancelButton.setOnClickListener(this);

		// Empty or null texts leave the layout's own button labels.
		if (!TextUtils.isEmpty(this.okText)) {
			this.okButton.setText(this.okText);
		}
		if (!TextUtils.isEmpty(this.cancelText)) {
			this.cancelButton.setText(this.cancelText);
		}
		// Without a cancel listener the cancel button is removed, which leaves ok as the only
		// button.
		if (this.cancelListener == null) {
			this.cancelButton.setVisibility(View.GONE);
		} else {
			this.cancelButton.setVisibility(View.VISIBLE);
		}
		if (this.checkVisible) {
			this.checkContainer.setVisibility(View.VISIBLE);
		} else {
			this.checkContainer.setVisibility(View.GONE);
		}
		// The back key and outside taps cannot close it; only the buttons or code can.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		if (v == this.okButton) {
			// A set listener replaces the default dismiss, so it must close the dialog itself if
			// the dialog should go away.
			if (this.okListener != null) {
				this.okListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			} else {
				this.dismiss();
			}
		} else if (v == this.cancelButton) {
			if (this.cancelListener != null) {
				this.cancelListener
						.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			} else {
				this.dismiss();
			}
		} else if (v == this.checkContainer) {
			// Flips the box; setChecked then fires the check listener, which saves the preference.
			if (this.checkBox.isChecked()) {
				this.checkBox.setChecked(false);
			} else {
				this.checkBox.setChecked(true);
			}
		}
	}
}
