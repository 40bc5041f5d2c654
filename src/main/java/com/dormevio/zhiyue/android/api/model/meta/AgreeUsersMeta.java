package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

/** A list of agree or join users; next is the offset of the next page, "-1" after the last. */
public class AgreeUsersMeta {
	private List<AgreeUser> items;
	/**
	 * A string, so compare it with "-1" by equals. The no-argument constructor leaves it and items
	 * null.
	 */
	private String next;

	public AgreeUsersMeta() {
	}

	public AgreeUsersMeta(List<AgreeUser> items, String next) {
		this.items = items;
		this.next = next;
	}

	public List<AgreeUser> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}
}
