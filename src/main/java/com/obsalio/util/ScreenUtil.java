/*
 * Caches display metrics in static fields and scales pixel sizes against a 480x800 portrait
 * reference. All fields stay -1 until initScreenMetrics runs, and scaleByWidth calls it on demand
 * when no scale is set.
 */
package com.obsalio.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕工具类
 */
public final class ScreenUtil {
	
	public static int screenWidth = -1; 
	public static int screenHeight = -1; 
	public static float density = -1;
	public static float widthScale = -1;
	public static float heightScale = -1;
	
	/**
	 * 初始化屏幕属性
	 */
	public static void initScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// The swap makes width the shorter side, so the values do not depend on orientation.
		if (screenWidth > screenHeight) {
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}
		density = dm.density;
		// Example: a 1080-pixel short side gives 1080 / 480 = 2.25.
		widthScale = screenWidth / 480f;
		heightScale = screenHeight / 800f;
	}

	/**
	 * 获取以像素为单位的60dp
	 */
	public static int getSixtyDpPx(Context context) {
		Resources r = context.getResources();
		float px = 60 * r.getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest, e.g. density 1.33 gives 79.8, which
		// becomes 80.
		return (int) (px + 0.5f);
	}

	/**
	 * 根据屏幕宽度缩放尺寸
	 */
	public static int scaleByWidth(Context context, int px) {
		// A scale still at -1 means init has not run yet.
		if (!(widthScale > 0)) {
			initScreenMetrics(context);
		}
		// The cast truncates: 100 px at scale 2.25 gives 225, and 101 px gives 227 from 227.25.
		return (int) (px * widthScale);
	}

}
