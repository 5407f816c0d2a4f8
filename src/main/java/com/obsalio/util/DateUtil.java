/*
 * Formats a Unix timestamp given in seconds as a year-month-day string in the device's default
 * time zone and locale.
 */
package com.obsalio.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具类
 */
public final class DateUtil {

	/** 日期格式化  */
	public static String formatTimestamp(long ts) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		// 时间戳以秒为单位
		Calendar calendar = Calendar.getInstance();
		// Seconds become milliseconds here, e.g. 1500 becomes 1500000, so callers must not pass
		// milliseconds.
		calendar.setTimeInMillis(ts * 1000);
		return dateFormat.format(calendar.getTime());
	}

}
