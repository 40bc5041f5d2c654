package com.dormevio.zhiyue.android;

import android.content.Context;

/** The app's fixed parameters from its resources: its Chinese display name. */
public class BaseAppParams {
	/**
	 * Only the application's getBaseAppParams builds this, once, on first use.
	 */
	private final Context context;

	public BaseAppParams(Context context) {
		this.context = context;
	}

	/**
	 * Reads the resource on every call.
	 */
	public String appChName() {
		return context.getString(R.string.app_name);
	}
}
