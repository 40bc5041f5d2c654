package com.dormevio.zhiyue.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times as the app shows them. */
public class DateUtils {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** A time relative to now: 刚刚, N分钟前, N小时前, N天前 (under 30 days), else the date. */
	public static String friendDate(long millis) {
		// A time in the future gives a negative gap, so it reads 刚刚.
		long past = System.currentTimeMillis() - millis;
		if (past < MINUTE)
			return "刚刚";
		if (past < HOUR)
			return past / MINUTE + "分钟前";
		if (past < DAY)
			return past / HOUR + "小时前";
		if (past < 30 * DAY)
			return past / DAY + "天前";
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}

	/** The whole days from a time (e.g. a user's sign-up) until now: "N天". */
	public static String formatBetweenDays(long millis) {
		// Whole days, rounded down: 47 hours ago gives 1天. A future time gives 0天, never a
		// negative count.
		return Math.max(0, (System.currentTimeMillis() - millis) / DAY) + "天";
	}
}
