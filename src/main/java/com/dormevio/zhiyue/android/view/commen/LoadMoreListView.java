/*
 * Extends the pull-to-refresh list with a footer row that shows paging state and triggers loading
 * more. A page request has two sources: a tap on the footer, or a scroll-state change with fewer
 * than six rows beyond the last visible one. Both go through loadMore, which asks the listener
 * only when one is set, the footer is not already loading and no pull refresh is running. Setting
 * "no more", "no data" or empty drops the listener, so paging stays off until setMore installs a
 * new one.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class LoadMoreListView extends com.handmark.pulltorefresh.library.PullToRefreshListView {
	static final String TAG = "LoadMoreListView";

	public static interface ScrollListener {

		public abstract void onScrollStateChanged(AbsListView view,
				int scrollState);

		public abstract void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);

	}

	/**
	 * Puts the near-end paging check in front of the caller's scroll listener; the check runs even
	 * when no listener was given.
	 */
	private class ScrollListenerWrapper implements AbsListView.OnScrollListener {

		final ScrollListener listener;

		public ScrollListenerWrapper(ScrollListener listener) {
			super();
			this.listener = listener;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (listener != null) {
				listener.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Example: with count 40, a last visible position of 35 gives 5, which is under 6, so
			// loadMore runs; a position of 30 gives 10, so it does not. The check runs on state
			// changes, not on every onScroll frame.
			int count = view.getCount();
			if ((count - view.getLastVisiblePosition()) < 6) {
				loadMore();
			}
			if (listener != null) {
				listener.onScrollStateChanged(view, scrollState);
			}
		}
	}

	public static interface OnLoadMoreListener {

		/**
		 * @return true if loading started, otherwise false
		 */
		public boolean onLoadMore();
	}

	public static interface onTouchEventListener {
		public boolean onTouchEvent(MotionEvent event);
	}

	OnLoadMoreListener loadMoreListener;

	onTouchEventListener onTouchEventListener;

	public LoadMoreListFooterView footer;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onConstructor(context);
	}

	public LoadMoreListView(Context context) {
		super(context);
		onConstructor(context);
	}

	public LoadMoreListView(Context context, Mode mode) {
		super(context, mode);
		onConstructor(context);
	}

	public LoadMoreListView(Context context, Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);
		onConstructor(context);
	}

	/**
	 * Also clears the base list's last-item-visible callback, so the footer tap and the scroll
	 * check remain the paging triggers.
	 */
	public void setLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
		setOnLastItemVisibleListener(null);
	}

	public void setOnTouchEventListener(onTouchEventListener listener) {
		onTouchEventListener = listener;
	}

	/**
	 * The touch listener only observes events. Its return value is ignored, so interception is
	 * decided by the base list alone.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = super.onInterceptTouchEvent(event);
		if (onTouchEventListener != null) {
			onTouchEventListener.onTouchEvent(event);
		}
		return result;
	}

	public void setNoMoreData() {
		footer.setNoMoreData();
		loadMoreListener = null;
	}

	/** The footer of a list that has loaded nothing: hidden, and no paging. */
	public void setEmpty() {
		footer.setHidden();
		loadMoreListener = null;
	}

	public void setLoadingData() {
		footer.setLoadingData();
	}

	public void setLoadingMore() {
		footer.setLoadingMore();
	}

	public void setNoData() {
		footer.setNoData();
		loadMoreListener = null;
	}

	public boolean isLoadingMore() {
		return footer.isLoading();
	}

	public void setMore(OnLoadMoreListener listener) {
		footer.setMore();
		setLoadMoreListener(listener);
	}

	private void onConstructor(Context context) {
		// Installs the wrapper before any caller listener exists, so near-end paging works from
		// the start. Every constructor must run this, because the footer methods use footer
		// without a null check.
		setOnScrollListener((ScrollListener) null);
		addFooter(context);

	}

	private void addFooter(Context context) {
		footer = new LoadMoreListFooterView(context,
				R.layout.comment_load_more, null);
		ListView refreshView = getRefreshableView();
		// Added as a non-selectable footer, so it does not behave as a normal selectable list
		// item.
		refreshView.addFooterView(footer.getRootView(), null, false);
		footer.setOnClickListener(new OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				loadMore();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

	}

	@Override
	protected void hideFooterView() {
		super.hideFooterView();
		footer.getRootView().setVisibility(View.GONE);
	}

	/**
	 * An overload, not an override: every caller listener is wrapped, so replacing it never
	 * removes the paging check.
	 */
	public void setOnScrollListener(ScrollListener listener) {
		super.setOnScrollListener(new ScrollListenerWrapper(listener));
	}

	public void clearScrollListener() {
		setOnScrollListener((ScrollListener) null);
	}

	public void setNoDataText(String text) {
		footer.setNoDataText(text);
	}

	public void setLoadMoreText(String text) {
		footer.setLoadMoreText(text);
	}

	public void setNoMoreText(String text) {
		footer.setNoMoreText(text);
	}

	private void loadMore() {
		if (loadMoreListener != null && !footer.isLoading() && !isRefreshing()) {
			boolean loading = loadMoreListener.onLoadMore();
			// The footer switches to loading only when the listener says loading started;
			// otherwise it stays as it was, so a later scroll or tap can retry.
			if (loading) {
				footer.setLoadingMore();
			}
		}
	}
	/**
	 * 控制无数据时是否显示图片
	 * */
	public void setNoDataImageVisible(boolean showImageInNoData) {
		footer.setNoDataImageVisible(showImageInNoData);
	}

}
