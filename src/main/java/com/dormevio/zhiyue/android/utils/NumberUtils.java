package com.dormevio.zhiyue.android.utils;

/** Lenient number reading. */
public class NumberUtils {

	/** The number the text holds, or 0 when it holds none. */
	public static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
