/*
 * Lists the users tied to one id: either those who agreed with an article or comment, or those who
 * joined a subject, as chosen by an int tag in the launching intent. start packs the id and tag
 * into the intent, and onCreate reads them back, sets the header title and builds the list. The
 * list controller calls back into loadNew and loadMore, which run the matching async loader. The
 * loader's handler feeds items and footer state back to the controller. The row binder reads the
 * same tag to decide whether each user's action time is shown.
 */
package com.dormevio.zhiyue.android.view.activity.article.likeview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUsersMeta;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.AgreeUsersAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.SubjectJoinUsersAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class ArticleAgreeUsersActivity extends FrameActivity {

	/**
	 * Intent extra keys; start writes them and onCreate reads them, so both sides must use these
	 * same constants.
	 */
	private static final String ACTIVITY_SHOW_TAG = "ACTIVITY_SHOW_TAG";
	private static final String ID = "id";

	/**
	 * Values for the show tag. Any other value leaves the header title unset and makes both load
	 * callbacks do nothing.
	 */
	public static final int ACTIVITY_SHOW_TAG_ARTICLE_OR_COMMENT_AGREE = 0;
	public static final int ACTIVITY_SHOW_TAG_SUBJECT_JOIN = 1;
	private String id;
	private LoadMoreListView agreeUsersList;
	private ZhiyueModel zhiyueModel;
	private GenericLoadMoreListController agreeUsersListController;
	private int showTag;

	/**
	 * Launches the screen for the given id; showTag should be one of the two ACTIVITY_SHOW_TAG_
	 * constants above.
	 */
	public static void start(Activity activity, String id, int showTag) {
		Intent intent = new Intent(activity, ArticleAgreeUsersActivity.class);
		intent.putExtra(ID, id);
		intent.putExtra(ACTIVITY_SHOW_TAG, showTag);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.cuttThemeStyle_Grey);
		setContentView(R.layout.activity_agreeusers);
		initSlidingMenu(false);

		// A missing tag extra falls back to the agree view, so an intent carrying only the id
		// loads agree users.
		id = getIntent().getStringExtra(ID);
		showTag = getIntent()
				.getIntExtra(ACTIVITY_SHOW_TAG,
						ACTIVITY_SHOW_TAG_ARTICLE_OR_COMMENT_AGREE);
		// The shared model comes from the application object and is handed to every loader task
		// this screen creates.
		zhiyueModel = ((ZhiyueApplication) getActivity().getApplication())
				.getZhiyueModel();
		agreeUsersList = (LoadMoreListView) findViewById(R.id.list_agreeusers);
		if (showTag == ACTIVITY_SHOW_TAG_SUBJECT_JOIN) {
			((TextView) findViewById(R.id.header_title)).setText(this
					.getString(R.string.title_text_join_user_subject_activity));
		} else if (showTag == ACTIVITY_SHOW_TAG_ARTICLE_OR_COMMENT_AGREE) {
			((TextView) findViewById(R.id.header_title)).setText(this
					.getString(R.string.agree_detail));
		}
		// initList comes after id and showTag are read, because the controller's callbacks read
		// both fields.
		initList();
	}

	/**
	 * Builds the list controller from four parts: the row layout, a binder that fills one row from
	 * an AgreeUser, load callbacks that pick the loader by showTag, and a holder factory that
	 * finds the row's child views. It then resets the footer and asks for the first load.
	 */
	private void initList() {
		agreeUsersListController = new GenericLoadMoreListController(
				getActivity(), R.layout.agreeusers_list_item, agreeUsersList,
				null, new SimpleSetViewCallBack<AgreeUser>() {
					@Override
					public void setData(final View v, final AgreeUser data) {
						// The cast relies on the row's tag holding an AgreeViewHolder, the type
						// genericHolderView builds.
						AgreeViewHolder holder = (AgreeViewHolder) v.getTag();
						final String avatar = data.getAvatar();
						final String name = data.getName();
						String desc = data.getDesc();
						String gender = data.getGender();
						int level = data.getLevel();
						long actionTime = data.getActionTime();
						boolean isAnonymous = data.getAnonymous() == 1;

						// The avatar is loaded for every row, anonymous ones included.
						ImageLoaderZhiyue.getInstance()
								.displayImagePortrait60to60(avatar,
										holder.agreeAvatar,
										ImageLoaderZhiyue.getUserAvatarImageOptions());
						// Only agree lists show a relative time for the action; join lists hide
						// the field.
						if (showTag == ACTIVITY_SHOW_TAG_ARTICLE_OR_COMMENT_AGREE) {
							holder.agreeTime.setText(DateUtils
									.friendDate(actionTime));
							holder.agreeTime.setVisibility(View.VISIBLE);
						} else if (showTag == ACTIVITY_SHOW_TAG_SUBJECT_JOIN) {
							holder.agreeTime.setVisibility(View.GONE);
						}

						// An anonymous row (anonymous flag equal to 1) shows a fixed label, drops
						// the gender icon, hides level and description and is set not clickable.
						if (isAnonymous) {
							holder.agreeName.setText("匿名");
							holder.agreeName
									.setCompoundDrawablesWithIntrinsicBounds(0,
											0, 0, 0);
							holder.agreeLevel.setVisibility(View.GONE);
							holder.agreeDesc.setVisibility(View.GONE);
							v.setClickable(false);
						} else {
							holder.agreeName.setText(name);
							// Gender "1" puts the male icon and "2" the female icon at the right
							// end of the name; any other value clears the icon.
							if (StringUtils.equals("1", gender)) {
								holder.agreeName
										.setCompoundDrawablesWithIntrinsicBounds(
												0,
												0,
												R.drawable.ico_article_user_man,
												0);
							} else if (StringUtils.equals("2", gender)) {
								holder.agreeName
										.setCompoundDrawablesWithIntrinsicBounds(
												0,
												0,
												R.drawable.ico_article_user_woman,
												0);
							} else {
								holder.agreeName
										.setCompoundDrawablesWithIntrinsicBounds(
												0, 0, 0, 0);
							}

							holder.agreeLevel.setVisibility(View.VISIBLE);
							// Admins show the admin label in place of a level; other users get the
							// level_text format filled with their level number.
							holder.agreeLevel
									.setText(data.isAdmin() ? ArticleAgreeUsersActivity.this
											.getString(R.string.admin_name)
											: String.format(
													ArticleAgreeUsersActivity.this
															.getString(R.string.level_text),
													level));

							// A blank description hides the field rather than leaving an empty
							// line.
							if (StringUtils.isNotBlank(desc)) {
								holder.agreeDesc.setVisibility(View.VISIBLE);
								holder.agreeDesc.setText(desc);
							} else {
								holder.agreeDesc.setVisibility(View.GONE);
							}

							// Clicking a named row opens that user's info screen for the row's
							// user id.
							v.setClickable(true);
							v.setOnClickListener(new View.OnClickListener() {

								@Override
								@Instrumented
								public void onClick(View v) {
									VdsAgent.onClick(this, v);
									NBSEventTraceEngine.onClickEventEnter(v, this);
									String userId = data.getUserId();
									UserInfoActivityFactory
											.start(getActivity(), userId, false);
									NBSEventTraceEngine.onClickEventExit();
								}
							});
						}
					}

				}, new GenericLoadMoreListController.LoadCallBack() {

					@Override
					public void loadNew(boolean isManual) {
						// A pull (manual) asks the server; the list's first load may use the stored
						// copy.
						if (showTag == ACTIVITY_SHOW_TAG_SUBJECT_JOIN) {
							loadSubjectJoinUsers(id, true, !isManual);
						} else if (showTag == ACTIVITY_SHOW_TAG_ARTICLE_OR_COMMENT_AGREE) {
							loadAgreeUsers(id, true, !isManual);
						}
					}

					@Override
					public void loadMore(List<Object> old) {
						if (showTag == ACTIVITY_SHOW_TAG_SUBJECT_JOIN) {
							loadSubjectJoinUsers(id, false, false);
						} else if (showTag == ACTIVITY_SHOW_TAG_ARTICLE_OR_COMMENT_AGREE) {
							loadAgreeUsers(id, false, false);
						}

					}
				}) {
			// Finds the five child views of one row once, so the binder can reach them through the
			// holder.
			@Override
			public GenericListController.BaseHolderView genericHolderView(
					View view) {
				AgreeViewHolder viewHolder = new AgreeViewHolder();
				viewHolder.agreeAvatar = (ImageView) view
						.findViewById(R.id.iv_agreeuser_avatar);
				viewHolder.agreeName = (TextView) view
						.findViewById(R.id.tv_agreeuser_name);
				viewHolder.agreeLevel = (TextView) view
						.findViewById(R.id.tv_agreeuser_level);
				viewHolder.agreeDesc = (TextView) view
						.findViewById(R.id.tv_agreeuser_desc);
				viewHolder.agreeTime = (TextView) view
						.findViewById(R.id.tv_agreeuser_time);
				return viewHolder;
			}

		};
		// The footer starts without the "more" state; the loader handlers set it again once a
		// result arrives.
		agreeUsersListController.resetFooter(false);
		agreeUsersListController.reload(true);
	}

	/**
	 * Loads one page of subject members for id; isNew and isLoadLocal are passed straight to the
	 * task.
	 */
	private void loadSubjectJoinUsers(String id, boolean isNew,
			boolean isLoadLocal) {
		SubjectJoinUsersAsyncTask subjectJoinUsersAsyncTask = new SubjectJoinUsersAsyncTask(
				zhiyueModel);
		subjectJoinUsersAsyncTask.loadJoinUsers(id, isNew, isLoadLocal,
				new GenericAsyncTask.Callback<AgreeUsersMeta>() {
					@Override
					public void onBegin() {

					}

					@Override
					public void handle(Exception ex, AgreeUsersMeta result,
							int count) {
						// A pull's spinner is ended before the result is checked. A failure puts the
						// footer back to "more", so the user can page and pull again.
						agreeUsersListController.destroyLoading();
						if (ex == null && result != null) {
							// Items are handed to the controller before the empty check, so an
							// empty or null list still reaches setData.
							agreeUsersListController.setData(result.getItems());
							boolean hasData = result.getItems() != null
									&& result.getItems().size() > 0;
							// A next marker of "-1" means there is no later page, so rows present
							// with that marker reset the footer with hasMore false; any other
							// marker keeps paging on.
							boolean hasMore = !StringUtils.equals(
									result.getNext(), "-1");
							// No rows end the list as an empty first load does, after a failed page too.
							if (hasData)
								agreeUsersListController.resetFooter(hasMore);
							else
								agreeUsersList.setEmpty();
						} else {
							agreeUsersListController.resetFooter(true);
							Notice.notice(getActivity(),
									getString(R.string.get_fail));
						}
					}
				});
	}

	/**
	 * The agree-list twin of loadSubjectJoinUsers: same arguments and handler, but
	 * AgreeUsersAsyncTask fetches the users.
	 */
	private void loadAgreeUsers(String id, boolean isNew, boolean isLoadLocal) {
		AgreeUsersAsyncTask agreeUsersAsyncTask = new AgreeUsersAsyncTask(
				zhiyueModel);
		agreeUsersAsyncTask.loadAgreeUsers(id, isNew, isLoadLocal,
				new GenericAsyncTask.Callback<AgreeUsersMeta>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception ex, AgreeUsersMeta result,
							int count) {
						// Same handling as loadSubjectJoinUsers: end a pull, then set the items. The
						// footer is reset when items came back or the load failed, hidden when no rows
						// came back, and "-1" as the next marker ends paging.
						agreeUsersListController.destroyLoading();
						if (ex == null && result != null) {
							agreeUsersListController.setData(result.getItems());
							boolean hasData = result.getItems() != null
									&& result.getItems().size() > 0;
							boolean hasMore = !StringUtils.equals(
									result.getNext(), "-1");
							if (hasData) {
								agreeUsersListController.resetFooter(hasMore);
							} else {
								agreeUsersList.setEmpty();
							}
						} else {
							agreeUsersListController.resetFooter(true);
							Notice.notice(getActivity(),
									getString(R.string.get_fail));
						}
					}

				});
	}

	/**
	 * Holds one row's views; genericHolderView fills every field, and the binder only reads them.
	 */
	class AgreeViewHolder extends GenericListController.BaseHolderView {
		ImageView agreeAvatar;
		TextView agreeLevel;
		TextView agreeName;
		TextView agreeDesc;
		TextView agreeTime;
	}

}
