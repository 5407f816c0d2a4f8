/*
 * Downloads an update package behind a progress screen and then hands the finished file to the
 * installer. initVariables reads an UpdateBean from the arguments under KEY_FMT_EXTRAS and builds
 * apkPath from the download directory and the file name. onActivityCreated starts a DownloadTask
 * thread, which writes the progress field, reads the cancelled flag and posts message codes to
 * handler. DownloadHandlerCallback runs those messages on the handler's thread to move the bar,
 * install the file or report an error.
 */
package com.obsalio.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.bean.UpdateBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.util.Logger;

/**
 * 新版更新下载
 */
public final class DownloadFragment extends BaseFragment implements View.OnClickListener {
	final Logger logger = Logger.getInstance();

	/**
	 * Percentage written by the download thread and read by the handler callback; package-private
	 * so both classes can reach it.
	 */
	int progress;
	/**
	 * Set by the cancel button and checked by the download loop after each chunk is written.
	 */
	boolean cancelled;
	String apkPath;
	private String downloadUrl;

	private String saveDir;
	private UpdateBean updateInfo;

	/**
	 * These codes appear again as the literals 1, 2 and 3 in DownloadTask and
	 * DownloadHandlerCallback, so a change here must be made in all three places.
	 */
	private final int MSG_PROGRESS = 1;
	private final int MSG_FINISH = 2;
	private final int MSG_ERROR = 3;

	ProgressBar progressBar;
	TextView progressText;
	private TextView cancelButton;
	/**
	 * Built with the constructor that takes only a callback, so the handler is bound to the looper
	 * of the thread that creates the fragment.
	 */
	Handler handler = new Handler(new DownloadHandlerCallback(this));

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final void initVariables() {
		cancelled = false;
		saveDir = ApiConfig.getInstance().getDownloadDir();
		// Missing arguments, or a missing UpdateBean, close the screen early and leave downloadUrl
		// and apkPath null.
		if (null == getArguments()) {
			logger.error("getArguments() is null");
			finishActivity(5);
			return;
		}
		updateInfo = (UpdateBean) getArguments().get("KEY_FMT_EXTRAS");
		if (null == updateInfo) {
			logger.error("mUpinfo is null");
			finishActivity(5);
			return;
		}
		downloadUrl = updateInfo.getDownloadUrl();
		logger.info("apkDwonUrl:" + downloadUrl);
		// For example, a saveDir of /sdcard/dl and a file name of app.apk give /sdcard/dl/app.apk.
		apkPath = saveDir + "/" + updateInfo.getFileName();
		logger.info("apkPath:" + apkPath);
	}

	@Override
	protected final View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (null == mContentView) {
			mContentView = inflater.inflate(R.layout.sdk7477_dialog_download, container, false);
			progressBar = (ProgressBar) findViewById(R.id.sdk7477_download_pb_progress);
			progressText = (TextView) findViewById(R.id.sdk7477_download_pb_progress_text);
			cancelButton = (TextView) findViewById(R.id.sdk7477_download_btn_cancel);
			// A forced update hides the cancel button, so this screen offers no way to stop the
			// download.
			if (updateInfo.isForceUpdate()) {
				cancelButton.setVisibility(View.GONE);
			} else {
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setOnClickListener(this);
			}
		}
		return mContentView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The download starts each time onActivityCreated runs, on a plain thread that is not tied
		// to the fragment's lifecycle.
		new Thread(new DownloadTask(this, downloadUrl, saveDir, apkPath)).start();
	}

	@Override
	public final void onClick(View v) {
		if (v == cancelButton) {
			// Setting the flag makes the download loop stop at its next check.
			cancelled = true;
			finishActivity(5);
		}
	}

	@Override
	public final boolean getBackPressed() {
		return false;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		logger.debug(data);
		// Only a cancelled result closes the screen; any other result is just logged.
		if (resultCode == Activity.RESULT_CANCELED) {
			finishActivity(5);
		}
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onDetach() {
		super.onDetach();
	}
}
