/*
 * Handler callback for the exit screen: message 1000 reports success (2000, "success exit") to the
 * exit listener if one is set, 1001 logs msg.obj as an error, and other messages are ignored.
 */
package com.obsalio.app.fragment;

import android.os.Handler;
import android.os.Message;

final class ExitHandlerCallback implements Handler.Callback {
	private final ExitFragment owner;

	ExitHandlerCallback(ExitFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1000: // MSG_EXIT_OK:
			if (null != owner.exitListener) {
				owner.exitListener.callback(2000, "success exit");
			}
			break;
		case 1001: // MSG_ERROR:
			owner.logger.error(String.valueOf(msg.obj));
			break;
		default:
			break;
		}
		return false;
	}
}
