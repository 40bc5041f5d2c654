package com.dormevio.zhiyue.android.utils.im;

import io.rong.imlib.RongIMClient;

/** The app's calls to the IM client. */
public class RongCloudWrapper {

	/** Adds the user to the IM blacklist (add) or takes the user off it. */
	public static void addBlack(String userId, boolean add, RongIMClient.OperationCallback callback) {
		// The callback hears the outcome of whichever call is made.
		if (add)
			RongIMClient.getInstance().addToBlacklist(userId, callback);
		else
			RongIMClient.getInstance().removeFromBlacklist(userId, callback);
	}
}
