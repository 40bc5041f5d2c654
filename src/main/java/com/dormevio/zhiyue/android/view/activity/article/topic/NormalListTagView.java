/*
 * Shows a row of equal-width tabs built from a list of status and name pairs, keeps one selected
 * and reports each change to a callback. initData inflates one tab per item with a spacer between
 * neighbours. It keeps a holder per tab in the same order as the items, then selects the first
 * tab. Badge counts arrive keyed by each item's status written as a string.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.Map;

/**
 * 普通列表的头部标签
 */
public class NormalListTagView extends LinearLayout {
	private Context context;
	/**
	 * Holders and items share indexes; position is the selected index, with -1 meaning none.
	 */
	ArrayList<OrderPlacedListTagViewHolder> listViewHolder;
	ArrayList<OrderPlacedListTagItem> listTag;
	int position = -1;
	TagChangeCallback callback;

	public NormalListTagView(Context context) {
		super(context);
		init(context);
	}

	public NormalListTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NormalListTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	public void initData(ArrayList<OrderPlacedListTagItem> tagList) {
		this.listTag = tagList;
		if (tagList == null || tagList.size() == 0) {
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);
			this.removeAllViews();
			listViewHolder = new ArrayList<>();
			int i = 0;
			boolean firstItem = true;
			for (final OrderPlacedListTagItem item : tagList) {
				final int finalPosition = i++;

				View view;
				View.OnClickListener listener = null;
				view = View.inflate(context,
						R.layout.order_manager_tab_item, null);
				// The spacer is inflated straight into this layout before the current tab is
				// added, so three tags give tab, spacer, tab, spacer, tab.
				if (firstItem) {
					firstItem = false;
				} else {
					View.inflate(context, R.layout.order_manager_space_item,
							this);
				}
				OrderPlacedListTagViewHolder holder = new OrderPlacedListTagViewHolder(
						(ViewGroup) view);
				listener = new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						doTagChange(finalPosition);
						NBSEventTraceEngine.onClickEventExit();
					}
				};
				holder.setData(item, listener);
				listViewHolder.add(holder);
				// Weight 1 on every tab shares out extra width equally among the tabs.
				this.addView(view, new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						1));
			}
			// Clearing position forces doTagChange(0) past its same-position check. A reload
			// therefore reselects the first tab and fires the callback even when tab 0 was already
			// selected. Set the callback before initData to receive this first call.
			position = -1;
			doTagChange(0);
		}
	}

	public void setCallback(TagChangeCallback callback) {
		this.callback = callback;
	}

	/**
	 * Valid only after a non-empty initData; with position still -1 the get call throws.
	 */
	public int getStatus() {
		return listTag.get(position).getStatus();
	}

	/**
	 * For each tab, the value stored under its status string is parsed and shown as a badge;
	 * missing, blank or non-numeric values leave that badge as it was.
	 */
	public void setBadgeNum(Map<String,String> badge){
		if(badge == null)return;
		for(OrderPlacedListTagViewHolder holder:listViewHolder){
			String id = holder.getTagId();
			String num = badge.get(id);
			if(StringUtils.isNotBlank(num)){
				try{
					holder.setCueNumber(Integer.parseInt(num));
				}catch (Exception ex){}
			}
		}
	}

	/**
	 * Out-of-range and already selected positions are ignored, so a repeated click does not call
	 * the callback again.
	 */
	public void doTagChange(int position) {
		if (position < 0 || position >= listTag.size()) {
			return;
		}
		if (position == this.position) {
			return;
		}
		if (this.position != -1) {
			listViewHolder.get(this.position).setSelect(false);
		}
		listViewHolder.get(position).setSelect(true);
		this.position = position;
		if (callback != null) {
			callback.handle(listTag.get(position).getStatus(),
					listTag.get(position).getName());
		}
	}

	public static class OrderPlacedListTagItem {
		int status;
		String name;

		public OrderPlacedListTagItem(int status, String name) {
			this.status = status;
			this.name = name;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	private class OrderPlacedListTagViewHolder {

		public OrderPlacedListTagViewHolder(ViewGroup root) {
			this.root = root;
			name = (TextView) root.findViewById(R.id.name);
			cue_number = (Button) root.findViewById(R.id.cue_number);
			border = root.findViewById(R.id.border);
		}

		ViewGroup root;
		TextView name;
		Button cue_number;
		View border;
		String tagId;

		void setData(OrderPlacedListTagItem data, OnClickListener listener) {
			name.setText(data.getName());
			cue_number.setVisibility(View.INVISIBLE);
			border.setVisibility(View.INVISIBLE);
			root.setOnClickListener(listener);
			// The tag id is the status as text, e.g. status 3 gives "3", matching the keys
			// setBadgeNum looks up.
			tagId = data.getStatus()+"";
		}

		/**
		 * A selected tab shows its border and disables its name view; deselecting reverses both.
		 */
		void setSelect(boolean select) {
			if (select) {
				border.setVisibility(View.VISIBLE);
				name.setEnabled(false);
			} else {
				border.setVisibility(View.INVISIBLE);
				name.setEnabled(true);
			}
		}

		public String getTagId() {
			return tagId;
		}

		public void setTagId(String tagId) {
			this.tagId = tagId;
		}

		/**
		 * Counts from 1 to 99 show as they are, 100 and above as "99+", and zero or less hide the
		 * badge; e.g. 150 shows "99+".
		 */
		void setCueNumber(int num){
			if(num <= 0){
				cue_number.setVisibility(View.INVISIBLE);
			}else if(num < 100){
				cue_number.setVisibility(View.VISIBLE);
				cue_number.setText(""+num);
			}else{
				cue_number.setVisibility(View.VISIBLE);
				cue_number.setText("99+");
			}
		}
	}

	public interface TagChangeCallback {
		public void handle(int status, String name);
	}
}
