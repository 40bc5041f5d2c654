package com.dormevio.zhiyue.android.view.commen;

/** A screen that shows when it is loading. */
public interface ILoadingView {
	/**
	 * hideLoading ends what showLoading shows.
	 */
	void showLoading();

	void hideLoading();
}
