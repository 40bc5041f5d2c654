package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dormevio.zhiyue.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list's data and its adapter: an optional top view first (it starts as the view given
 * to the constructor), then one row per item, inflated from the layout given to the constructor
 * or, when that is 0, from getLayoutItemId(item). Each new row gets its holder from
 * genericHolderView as its tag, and the SetViewCallBack binds the item to it.
 */
public class GenericListController<T> {

	public interface SetViewCallBack<T> {
		void setData(View item, T data, ViewStamp stamp);
	}

	/** Where a row sits: its index in the data. */
	public static class ViewStamp {
		private final int position;

		ViewStamp(int position) {
			this.position = position;
		}

		public int getPosition() {
			return position;
		}
	}

	/**
	 * Rows get no holder unless a subclass overrides genericHolderView.
	 */
	public static class BaseHolderView {
	}

	private final Activity activity;
	private final int layoutItemId;
	private final SetViewCallBack<T> setViewCallBack;
	private final List<T> data = new ArrayList<T>();
	private View topView;
	protected final DataAdapter adapter = new DataAdapter();

	public GenericListController(Activity activity, int layoutItemId, View topView,
			SetViewCallBack<T> setViewCallBack) {
		this.activity = activity;
		this.layoutItemId = layoutItemId;
		this.topView = topView;
		this.setViewCallBack = setViewCallBack;
	}

	protected int getLayoutItemId(T item) {
		return layoutItemId;
	}

	/** Holder for a new row of the given layout; by default the single-layout form. */
	public BaseHolderView genericHolderView(View view, int type) {
		return genericHolderView(view);
	}

	public BaseHolderView genericHolderView(View view) {
		// By default a row gets a null holder as its tag. Subclasses override this form or the one
		// taking the layout id.
		return null;
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	public void setData(List<T> list) {
		data.clear();
		// The caller's list is copied, so its later changes do not reach the adapter until setData
		// or appendData is called again.
		data.addAll(list);
		notifyDataSetChanged();
	}

	public void appendData(List<T> list) {
		data.addAll(list);
		notifyDataSetChanged();
	}

	/** Empties the data; the caller refreshes the list. */
	public void clear() {
		data.clear();
	}

	public List<T> getData() {
		return data;
	}

	public View getTopView() {
		return topView;
	}

	public void setTopView(View view) {
		topView = view;
		// Adding or removing the top view changes the count and shifts every row, so the list is
		// refreshed at once.
		notifyDataSetChanged();
	}

	protected class DataAdapter extends BaseAdapter {

		public List<T> getDatas() {
			return data;
		}

		private int offset() {
			// A top view takes position 0 and shifts every item down by one. With a top view and 3
			// items the count is 4, and item i sits at position i + 1.
			return topView != null ? 1 : 0;
		}

		@Override
		public int getCount() {
			return data.size() + offset();
		}

		@Override
		public Object getItem(int position) {
			return position < offset() ? topView : data.get(position - offset());
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they do not stay with an item when the data changes.
			return position;
		}

		/** The top view is never recycled into a row. */
		@Override
		public int getItemViewType(int position) {
			return position < offset() ? AdapterView.ITEM_VIEW_TYPE_IGNORE : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < offset()) {
				return topView;
			}
			T item = data.get(position - offset());
			int layout = getLayoutItemId(item);
			View view = convertView;
			// A recycled row is reused only when it was made from the same layout.
			if (view == null || !Integer.valueOf(layout).equals(view.getTag(R.id.glc_layout))) {
				view = LayoutInflater.from(activity).inflate(layout, parent, false);
				// The layout id is kept under its own key because the plain tag holds the holder.
				// Both are set only when the row is inflated.
				view.setTag(R.id.glc_layout, layout);
				view.setTag(genericHolderView(view, layout));
			}
			// The stamp carries the data index, not the list position, so the top view is never
			// counted.
			setViewCallBack.setData(view, item, new ViewStamp(position - offset()));
			return view;
		}
	}
}
