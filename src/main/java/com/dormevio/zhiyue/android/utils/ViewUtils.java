package com.dormevio.zhiyue.android.utils;

import android.view.View;

/** Small view helpers. */
public class ViewUtils {
	private static final long PAUSE_MILLIS = 500;

	/** Disables a view for a moment, so a double tap does not act twice. */
	public static void setViewPause(final View view) {
		view.setEnabled(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, PAUSE_MILLIS);
	}
}
