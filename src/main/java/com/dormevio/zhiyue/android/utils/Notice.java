/*
 * Shows the user a short toast, from plain text or from a string resource id; each call builds and
 * shows a new one.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.widget.Toast;

/** Short notices to the user (a toast). */
public class Notice {

	public static void notice(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void notice(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
