package com.obsalio.app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * DialogFragment that shows a dialog supplied from outside and forwards cancel events to an
 * optional listener.
 */
public final class CancelableDialogFragment extends DialogFragment {
	
	private Dialog dialog;
	private DialogInterface.OnCancelListener cancelListener;
	
	/**
	 * setDialog must be called before the fragment is shown; onCreateDialog returns whatever is
	 * set here.
	 */
	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored after its activity was recreated, it has no dialog (that went with the old
		// activity): it shows nothing and removes itself.
		if (dialog == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return dialog;
	}
	
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The listener is optional; without one, cancelling is handled only by the superclass.
        if (null != cancelListener) {
            cancelListener.onCancel(dialog);
        }
    }
    
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
    	this.cancelListener = listener;
    }
}
