/*
 * Binds a pull-to-refresh list with a paging footer to a caller-supplied LoadCallBack. Pulling
 * down asks the callback for fresh data. Once resetFooter(true) arms the footer, nearing the end
 * of the list asks it for the next page, passing the adapter's current items. The constructor sets
 * the inherited adapter, installs both listeners and starts the first load at once, so the
 * callback must be ready before construction. Loading state is never stored here; it is read from
 * the view's footer and refresh header.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dormevio.zhiyue.android.view.activity.main.sub.GrabActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class GenericLoadMoreListController<T> extends GenericListController<T> {

	/**
	 * Contract with the screen that owns the data: loadNew is told whether the load counts as
	 * manual, and loadMore receives the items already in the adapter.
	 */
	public interface LoadCallBack {
		public void loadNew(boolean isManual);

		public void loadMore(List<Object> data);
	}

	final LoadMoreListView listView;
	final LoadCallBack loadCallBack;

	public GenericLoadMoreListController(Activity activity,
			LoadMoreListView listView, View topView,
			SetViewCallBack setViewCallBack, LoadCallBack loadCallBack) {
		this(activity, 0, listView, topView, setViewCallBack, loadCallBack);
	}

	public GenericLoadMoreListController(Activity activity, int layoutItemId,
			LoadMoreListView listView, View topView,
			SetViewCallBack setViewCallBack, LoadCallBack loadCallBack) {
		this(activity, layoutItemId, listView, topView, setViewCallBack,
				loadCallBack, false);
	}

	public GenericLoadMoreListController(Activity activity, int layoutItemId,
			LoadMoreListView listView, View topView,
			SetViewCallBack setViewCallBack, LoadCallBack loadCallBack,
			boolean isRealtime) {
		super(activity, layoutItemId, topView, setViewCallBack);
		this.listView = listView;
		this.loadCallBack = loadCallBack;

		this.listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull that arrives while a page is still loading starts no second request; it
				// only ends the refresh animation through destroy and destroyLoading.
				if (!isDataLoading()) {
					reload(true);
				} else {
					destroy();
				}
			}

		});
		// This listener is empty, but LoadMoreListView wraps every listener in a wrapper that runs
		// the near-end paging check, so scroll-triggered paging still works.
		listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});

		// Lists hosted in GrabActivity, and lists built as realtime, report their first load as
		// manual; all others pass false.
		if (activity instanceof GrabActivity || isRealtime) {
			reload(true);
		} else {
			reload(false);
		}
	}

	public void setNoData(String text) {
		listView.setNoDataText(text);
		listView.setNoData();
	}

	/**
	 * When hasMore is false, the "no more" footer appears only if the adapter already has rows, so
	 * an empty list keeps whatever footer it had. When it is true, the footer shows "more" and
	 * gets a paging listener.
	 */
	public void resetFooter(boolean hasMore) {
		if (!hasMore) {
			if (adapter != null && adapter.getCount() > 0) {
				listView.setNoMoreData();
			}
		} else {
			listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public boolean onLoadMore() {
					// Returning false while a page or a pull refresh is running tells the view
					// that nothing started, so its footer is left unchanged.
					if (!isDataLoading() && !isRefreshing()) {
						loadCallBack.loadMore((List) adapter.getDatas());
						return true;
					}
					return false;
				}
			});
		}
	}

	public void setNoMoreData() {
		listView.setNoMoreData();
	}

	public void reload(boolean isManual) {
		loadCallBack.loadNew(isManual);
	}

	/**
	 * Reflects only the footer's loading state, that is a page fetch; a pull refresh is reported
	 * by isRefreshing.
	 */
	public boolean isDataLoading() {
		return listView.isLoadingMore();
	}

	public boolean isRefreshing() {
		return listView.isRefreshing();
	}

	public void destroyLoading() {
		if (isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	private void destroy() {
		destroyLoading();
	}

	@Override
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	public void setRefreshing() {
		listView.setRefreshing();
	}

	public void setLoadingMore() {
		listView.setLoadingMore();
	}

}
