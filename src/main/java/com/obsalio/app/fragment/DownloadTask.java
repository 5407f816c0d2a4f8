/*
 * Streams the file at downloadUrl into apkPath in 1024-byte chunks on a background thread,
 * creating saveDir first if it is missing. After each read it stores the percentage in the owner's
 * progress field and sends code 1. A read that returns zero or less sends code 2 and ends the
 * loop, and a set cancelled flag also ends it. Any exception is sent as code 3 with the exception
 * in msg.obj.
 */
package com.obsalio.app.fragment;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask implements Runnable { 

	private final String saveDir;
	private final String apkPath;
	private final String downloadUrl;

	final DownloadFragment owner;

	DownloadTask(DownloadFragment parent, String url, String saveDir, String apkPath) {
		this.owner = parent;
		this.downloadUrl = url;
		this.saveDir = saveDir;
		this.apkPath = apkPath;
	}
	
	public final void run() {
		try {
			URL url = new URL(downloadUrl);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			int length = conn.getContentLength();
			InputStream ins = conn.getInputStream();
			File file = new File(saveDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			File apkFile = new File(apkPath);
			FileOutputStream fos = new FileOutputStream(apkFile);
			int count = 0;
			byte buf[] = new byte[1024];
			do {
				int numread = ins.read(buf);
				count += numread;
				// The percentage is the byte count divided by the Content-Length and scaled to 0
				// to 100; for example, 51200 of 102400 bytes gives 50.
				owner.progress = (int) (((float) count / length) * 100);

				// 更新进度
				owner.handler.sendEmptyMessage(1); // MSG_PROGRESS
				// The progress message is sent before this end check, so the final read also
				// triggers a redraw.
				if (numread <= 0) {
					// 下载完成通知安装
					owner.handler.sendEmptyMessage(2); // MSG_FINISH
					break;
				}
				fos.write(buf, 0, numread);
			} while (!owner.cancelled); // 点击取消就停止下载.
			fos.close();
			ins.close();
		} catch (Exception e) {
			Message msg = owner.handler.obtainMessage();
			// The exception object itself travels as msg.obj; the handler calls toString on it for
			// both the log and the toast.
			msg.obj = e;
			msg.what = 3; // MSG_ERROR
			owner.handler.sendMessage(msg);
			e.printStackTrace();
		}
	}
}
