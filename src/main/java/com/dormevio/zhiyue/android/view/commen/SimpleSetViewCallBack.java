package com.dormevio.zhiyue.android.view.commen;

import android.view.View;

/**
 * Row binder to extend: override the form with the row position, or the shorter one, which the
 * first reaches by default.
 */
public abstract class SimpleSetViewCallBack<T> implements GenericListController.SetViewCallBack<T> {

	@Override
	public void setData(View item, T data, GenericListController.ViewStamp stamp) {
		setData(item, data);
	}

	/**
	 * Empty by default, so a subclass that overrides neither form binds nothing.
	 */
	public void setData(View item, T data) {
	}
}
