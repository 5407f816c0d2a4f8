package com.obsalio.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具类（在主线程显示，可在工作线程调用）
 */
public final class ToastUtil {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void show(final Context context, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	public static void show(final Toast toast) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				toast.show();
			}
		});
	}
}
