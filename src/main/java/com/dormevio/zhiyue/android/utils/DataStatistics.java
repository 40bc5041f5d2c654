package com.dormevio.zhiyue.android.utils;

/** Names the app's usage statistics use. */
public class DataStatistics {

	/**
	 * Holds the reasons a sign-in was asked for.
	 */
	public static class TraceActionCommiterBuilder {

		/** Why a sign-in was asked for: the action that needed a signed-in user. */
		public enum RegEntryType {
			FOLLOW, MESSAGE, BLACKLIST, POST
		}
	}
}
