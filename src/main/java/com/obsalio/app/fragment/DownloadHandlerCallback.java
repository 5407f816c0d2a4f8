/*
 * Turns the download thread's messages into UI work. Code 1 redraws the bar and the percent text
 * from the owner's progress field. Code 2 closes the screen and installs the file at apkPath if it
 * exists. Code 3 logs and shows the error carried in msg.obj, then closes the screen.
 */
package com.obsalio.app.fragment;

import android.os.Handler;
import android.os.Message;

import com.obsalio.util.PackageUtil;
import com.obsalio.util.ToastUtil;

import java.io.File;

final class DownloadHandlerCallback implements Handler.Callback {
	private final DownloadFragment owner;

	DownloadHandlerCallback(DownloadFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // MSG_PROGRESS:
			owner.progressBar.setProgress(owner.progress);
			// For a progress of 42 the text reads "42%".
			owner.progressText.setText(new StringBuilder(String.valueOf(owner.progress)).append("%").toString());
			break;
		case 2: // MSG_FINISH:
			owner.finishActivity(5);
			owner.logger.debug("install new APK");// 下载完成后，安装APK
			File file = new File(owner.apkPath);
			if (file.exists()) {
				PackageUtil.installApk(owner.mActivity, file);
			}
			break;
		case 3: // MSG_ERROR:
			owner.logger.error(msg.obj.toString());
			ToastUtil.show(owner.mContext, msg.obj.toString());
			owner.finishActivity(5);
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which a plain Handler
		// leaves empty.
		return false;
	}
}
