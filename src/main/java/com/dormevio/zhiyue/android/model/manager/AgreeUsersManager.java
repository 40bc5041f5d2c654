/*
 * Caches agree lists and subject join lists per id and extends them page by page. One synchronized
 * load serves both lists. Later calls append the next page to the stored items until the server's
 * cursor reads "-1".
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUsersMeta;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;

import org.apache.http.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The agree and join lists loaded so far, per id: a new load starts from the first page (the
 * stored copy first when asked to load locally), a further load adds the next page to the items.
 */
public class AgreeUsersManager {
	private final ZhiyueApi api;
	private final Map<String, AgreeUsersMeta> loaded = new HashMap<String, AgreeUsersMeta>();

	public AgreeUsersManager(ZhiyueApi api) {
		this.api = api;
	}

	public AgreeUsersMeta getAgreeUsers(String id, boolean isNew, boolean isLoadLocal)
			throws HttpException, DataParserException {
		return load(false, id, isNew, isLoadLocal);
	}

	public AgreeUsersMeta getSubjectJoinUsers(String subjectId, boolean isNew, boolean isLoadLocal)
			throws HttpException, DataParserException {
		return load(true, subjectId, isNew, isLoadLocal);
	}

	private synchronized AgreeUsersMeta load(boolean join, String id, boolean isNew,
			boolean isLoadLocal) throws HttpException, DataParserException {
		// The prefix keeps an agree list and a join list for the same id from sharing an entry.
		String key = (join ? "join:" : "agree:") + id;
		AgreeUsersMeta old = isNew ? null : loaded.get(key);
		// A cached list whose cursor is "-1" is complete and is returned without a request.
		if (old != null && "-1".equals(old.getNext()))
			return old;
		String offset = old == null ? null : old.getNext();
		// Further pages always go to the server; only a first page may come from the stored copy.
		ExcuteType type = old != null ? ExcuteType.REMOTE_ONLY
				: isLoadLocal ? ExcuteType.LOCAL_FIRST : ExcuteType.REMOTE;
		AgreeUsersMeta page = join ? api.getSubjectJoinUsers(id, offset, type)
				: api.getAgreeUsers(id, offset, type);
		// For example, 20 cached items plus a 10-item page become one 30-item list carrying the
		// new page's cursor.
		if (page != null && old != null) {
			List<AgreeUser> all = new ArrayList<AgreeUser>(old.getItems());
			all.addAll(page.getItems());
			page = new AgreeUsersMeta(all, page.getNext());
		}
		// A null page leaves the cache as it was.
		if (page != null)
			loaded.put(key, page);
		return page;
	}
}
