package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Small view helpers. */
public class ViewUtils {
	private static final long PAUSE_MILLIS = 500;

	/** Disables a view for a moment, so a double tap does not act twice. */
	public static void setViewPause(final View view) {
		// Disabled at once, so a second tap in the same frame is already refused.
		view.setEnabled(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Re-enabled after 500 ms, even if something else disabled the view in the
				// meantime.
				view.setEnabled(true);
			}
		}, PAUSE_MILLIS);
	}

	/** Puts the soft keyboard away from the view's window; clearFocus also takes the focus off the view. */
	public static void hideSoftInputMode(View view, Context context, boolean clearFocus) {
		if (view == null)
			return;
		// A null view returns early. Otherwise the keyboard is hidden only when the service is
		// present.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		if (clearFocus)
			view.clearFocus();
	}
}
