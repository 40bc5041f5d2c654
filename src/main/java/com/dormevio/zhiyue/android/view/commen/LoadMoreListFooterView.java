package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * The paging footer of a list: hidden at first, then one of loading, loading more ("the" in-flight
 * state), more to load, no more, or no data (with its image when wanted).
 */
public class LoadMoreListFooterView {

	private final View root;
	private final View progress;
	private final View image;
	private final TextView text;
	private String noDataText;
	private String loadMoreText;
	private String noMoreText;
	private boolean loading;
	private boolean noDataImageVisible = true;

	public LoadMoreListFooterView(Context context, int layoutResId, ViewGroup parent) {
		root = LayoutInflater.from(context).inflate(layoutResId, parent, false);
		progress = root.findViewById(R.id.pb_clm_loading);
		image = root.findViewById(R.id.iv_clm_no_data);
		text = (TextView) root.findViewById(R.id.tv_clm_text);
		noDataText = context.getString(R.string.load_more_no_data);
		loadMoreText = context.getString(R.string.load_more_more);
		noMoreText = context.getString(R.string.load_more_no_more);
		// Starts hidden: no progress, no image and no text line.
		show(false, false, null);
	}

	public View getRootView() {
		return root;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		root.setOnClickListener(listener);
	}

	/**
	 * Looks the same as loading more but leaves isLoading false, so it does not count as an
	 * in-flight load.
	 */
	public void setLoadingData() {
		show(true, false, root.getContext().getString(R.string.load_more_loading));
	}

	public void setLoadingMore() {
		show(true, false, root.getContext().getString(R.string.load_more_loading));
		// Set after show because show clears the flag. In the other order isLoading would never be
		// true.
		loading = true;
	}

	/** Back to the first state: nothing shown. */
	public void setHidden() {
		show(false, false, null);
	}

	public void setMore() {
		show(false, false, loadMoreText);
	}

	public void setNoMoreData() {
		show(false, false, noMoreText);
	}

	public void setNoData() {
		// The image shows only if setNoDataImageVisible allows it at the time of this call.
		show(false, noDataImageVisible, noDataText);
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * The text setters take effect at the next matching state change, not on the line already
	 * shown.
	 */
	public void setNoDataText(String text) {
		noDataText = text;
	}

	public void setLoadMoreText(String text) {
		loadMoreText = text;
	}

	public void setNoMoreText(String text) {
		noMoreText = text;
	}

	public void setNoDataImageVisible(boolean visible) {
		noDataImageVisible = visible;
	}

	/** Every state but loading-more ends the in-flight load; a null text hides the line. */
	private void show(boolean showProgress, boolean showImage, String message) {
		loading = false;
		progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
		image.setVisibility(showImage ? View.VISIBLE : View.GONE);
		text.setVisibility(message != null ? View.VISIBLE : View.GONE);
		text.setText(message);
	}
}
