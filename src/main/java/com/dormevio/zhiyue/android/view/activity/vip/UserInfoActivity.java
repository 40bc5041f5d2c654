/*
 * onCreate builds the header and a mixed load-more list whose row layout and binding depend on
 * each item's class: a TopicListBean gets the topic row, and anything else is treated as a
 * MixFeedItemBvo. load fetches the profile and fills the header; onResume calls it on the first
 * resume and whenever the signed-in user id differs from the one recorded at the last load. The
 * filter callbacks replace kinds and reload the list. loadItems fetches every chosen kind in one
 * background task, adding the items in the order of kinds. Each kind's cursor lives in next; a
 * first load swaps in a new array, and a result whose array is no longer current is dropped, so an
 * older request cannot overwrite the list of a newer filter.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticles;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicPageBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.fragment.TopicsFragment;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserInfoLoader;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.ILoadingView;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A user's profile (UserInfoActivityFactory opens it): the OtherUserInfoHeaderView filled with
 * the user as the server gives it. It loads again when the app's user changes (a sign-in from
 * here) and after the own profile was edited. Under the header, a paged list of the user's items
 * of the kinds the header's filter chose: posts, posts commented on, topics posted in (all three
 * at first); posts are post rows, topics the topic lists' rows.
 */
public class UserInfoActivity extends Activity implements ILoadingView, OtherUserInfoHeaderView.FilterListener {
	/**
	 * These are both kind tags and indexes into next, so they must stay within 0 to 2, matching
	 * next's three slots.
	 */
	private static final int POSTS = 0, COMMENTED = 1, TOPICS = 2;

	private OtherUserInfoHeaderView header;
	private ZhiyueModel zhiyueModel;
	/**
	 * loadedForUserId holds the signed-in user id at the last load, and loaded records that load
	 * has run; onResume compares both.
	 */
	private String loadedForUserId;
	private boolean loaded;
	private GenericLoadMoreListController<Object> controller;
	/**
	 * The kinds loadItems fetches, in fetch order; all three at first, and filter replaces the
	 * whole array.
	 */
	private int[] kinds = {POSTS, COMMENTED, TOPICS};
	/** Each kind's next page (null: the first, "-1": none); a new array for each first page. */
	private String[] next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		header = new OtherUserInfoHeaderView(this, this);
		header.setFilterListener(this);
		// The fixed layout id here is 0; the getLayoutItemId override below picks a layout for
		// each item.
		controller = new GenericLoadMoreListController<Object>(this, 0, (LoadMoreListView) findViewById(R.id.lmlv_ou_list),
				header.getHeaderView(), new SimpleSetViewCallBack<Object>() {
			@Override
			public void setData(View item, Object data, GenericListController.ViewStamp stamp) {
				// Items are either TopicListBeans from the topic kind or MixFeedItemBvos built by
				// addPosts.
				if (data instanceof TopicListBean)
					TopicsFragment.setTopicRow(item, (TopicListBean) data, stamp, TopicListActivity.ENTRY_PROFILE);
				else
					new MixFeedItemViewFactory(UserInfoActivity.this).setData(item, (MixFeedItemBvo) data, stamp, null);
			}
		}, new GenericLoadMoreListController.LoadCallBack() {
			@Override
			public void loadNew(boolean isManual) {
				loadItems(true);
			}

			@Override
			public void loadMore(List<Object> data) {
				loadItems(false);
			}
		}) {
			@Override
			protected int getLayoutItemId(Object data) {
				return data instanceof TopicListBean ? R.layout.item_topic_attention
						: MixFeedItemViewFactory.getLayoutId((MixFeedItemBvo) data);
			}

			@Override
			public GenericListController.BaseHolderView genericHolderView(View view, int layoutId) {
				// Holders always come from MixFeedItemViewFactory, whatever the layout id.
				return new MixFeedItemViewFactory(UserInfoActivity.this).getViewHolder(view, layoutId);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Example: the user signs in from this screen, the signed-in id changes, and the next
		// resume loads the profile again.
		if (!loaded || !StringUtils.equals(loadedForUserId, zhiyueModel.getUserId()))
			load();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for the edit request code triggers a reload, whatever the result code.
		if (requestCode == OtherUserInfoHeaderView.REQUESTCODE_EDIT_INFO)
			load();
	}

	private void load() {
		// Set before the request finishes, so onResume does not retry a failed load unless the
		// signed-in user changes.
		loaded = true;
		loadedForUserId = zhiyueModel.getUserId();
		// The profile loaded is the one named in the intent, not the signed-in user's.
		new UserInfoLoader(zhiyueModel, UserInfoActivityFactory.getUserId(getIntent()))
				.setCallback(new UserInfoLoader.Callback() {
					@Override
					public void onBeginLoad() {
						showLoading();
					}

					@Override
					public void handle(Exception e, User user) {
						hideLoading();
						// On failure the header keeps whatever it showed before.
						if (e != null || user == null) {
							Notice.notice(UserInfoActivity.this, "加载失败");
						} else {
							((TextView) findViewById(R.id.tv_real_header_title)).setText(user.getName());
							header.setInfo(user);
						}
					}
				}).execute();
	}

	@Override
	public void filterAll() {
		filter(POSTS, COMMENTED, TOPICS);
	}

	@Override
	public void filterPosts() {
		filter(POSTS);
	}

	@Override
	public void filterComments() {
		filter(COMMENTED);
	}

	@Override
	public void filterSubject() {
		filter(TOPICS);
	}

	private void filter(int... kinds) {
		// kinds is set before the reload, so any load started after this reads the new choice.
		this.kinds = kinds;
		controller.reload(false);
	}

	/**
	 * The first page of each chosen kind, or the next page of each that has more; the answer to an
	 * earlier choice is dropped.
	 */
	private void loadItems(final boolean first) {
		// A new array resets every cursor to null and also marks requests still in flight as stale
		// (see the check in handle).
		if (first)
			next = new String[3];
		// Captured so the query and handle use this request's cursors and kinds even if filter
		// changes the fields meanwhile.
		final String[] nextPages = next;
		final int[] chosenKinds = kinds;
		final String userId = UserInfoActivityFactory.getUserId(getIntent());
		new GenericAsyncTask<List<Object>>() {
			@Override
			protected void query(GenericAsyncTask<List<Object>>.Result result) throws Exception {
				List<Object> items = new ArrayList<Object>();
				// Example: with kinds {POSTS, TOPICS} and the posts cursor at "-1", posts are
				// skipped and only the next topic page is fetched.
				for (int kind : chosenKinds) {
					if ("-1".equals(nextPages[kind]))
						continue;
					if (kind == TOPICS) {
						TopicPageBean page = zhiyueModel.subjects("user", userId, nextPages[kind]);
						items.addAll(page.getItems());
						// Cursors are written into the captured array in the background; if that
						// array has become stale, its contents are simply discarded.
						nextPages[kind] = page.getNext();
					} else if (kind == POSTS) {
						VoArticles page = zhiyueModel.getApi().getUserPosts(userId, nextPages[kind],
								ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, "");
						addPosts(items, page.getItems());
						nextPages[kind] = page.getNext();
					} else {
						ClipItemPage page = zhiyueModel.getApi().getUserCommentArticles(userId, nextPages[kind],
								ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, "");
						addPosts(items, page.getArticles());
						nextPages[kind] = page.getNext();
					}
				}
				result.result = items;
			}
		}.setCallback(new GenericAsyncTask.Callback<List<Object>>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, List<Object> items, int code) {
				controller.destroyLoading();
				// Dropped when a newer first load has replaced next since this request began;
				// destroyLoading has already run.
				if (nextPages != next)
					return;
				// Any error shows the failure text, even on a load-more.
				if (e != null) {
					controller.setNoData(getString(R.string.get_fail));
					return;
				}
				if (first)
					controller.setData(items);
				else
					controller.appendData(items);
				// More pages remain while any chosen kind's cursor is not "-1"; kinds that are not
				// chosen do not count. Example: posts "-1" and topics "40" give true.
				boolean more = false;
				for (int kind : chosenKinds)
					more |= !"-1".equals(nextPages[kind]);
				// Checks the whole list, so an empty later page keeps the earlier rows.
				if (controller.getData().isEmpty())
					controller.setNoData(getString(R.string.load_more_no_data));
				else
					controller.resetFooter(more);
			}
		}).execute();
	}

	/** Posts as the topic lists' items (a topic item holding the post), which the post row binds. */
	private static void addPosts(List<Object> items, List<Article> posts) {
		// Each post is wrapped in a map shaped like a feed item (type subjectArticle, with the
		// post under subject.articleBvo), then converted to MixFeedItemBvo by the app's shared
		// object mapper.
		for (Article post : posts) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("type", MixFeedItemBvo.Type.subjectArticle.getValue());
			item.put("subject", Collections.singletonMap("articleBvo", post));
			items.add(JsonObjectMapper.getObjectMapper().convertValue(item, MixFeedItemBvo.class));
		}
	}

	@Override
	public void showLoading() {
		findViewById(R.id.pb_ou_loading).setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		findViewById(R.id.pb_ou_loading).setVisibility(View.GONE);
	}
}
