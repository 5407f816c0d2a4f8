/*
 * Runs FollowUsFragment's handler messages on the handler's thread. Codes 1000 and 1001 both call
 * the owner's exitListener with 2000 and an empty message, and other codes are ignored.
 */
package com.obsalio.app.fragment;

import android.os.Handler;
import android.os.Message;

final class FollowUsHandlerCallback implements Handler.Callback { 
	private final FollowUsFragment owner;
	
	FollowUsHandlerCallback(FollowUsFragment owner) {
		this.owner = owner;
	}
	
	@Override
    public final boolean handleMessage(Message msg) {
    	switch (msg.what) {
		case 1000: // MSG_OK:
			owner.exitListener.callback(2000, "");
			break;
		case 1001: // MSG_ERROR:
			owner.exitListener.callback(2000, "");
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run afterwards as well.
		return false;
	}
}
