/*
 * Builds and drives the profile header shown when viewing a user, using the header layout plus the
 * follow, message, share, title and bottom-bar views of the host activity. User data arrives
 * either through setInfo, with a User already loaded, or through loadInfo, which fetches it
 * asynchronously. Both paths fill the header and then bind the follow, message, share and block
 * controls. Network callbacks change the shared followed and newBlockedStat flags and then re-run
 * the matching init method so the controls match the new state. The object must be constructed
 * after the activity's content view is set.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserShareMeta;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder.RegEntryType;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.NumberUtils;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.UserShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.AuthBlockList;
import com.dormevio.zhiyue.android.view.ayncio.AuthBlockList.CommitResult;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.UserFollowTask;
import com.dormevio.zhiyue.android.view.ayncio.UserInfoLoader;
import com.dormevio.zhiyue.android.view.commen.ILoadingView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the stat counters, tab labels and filter label, handled in one
 * switch on view id. The other controls get their own anonymous listeners because what they do
 * depends on state at the time they are bound.
 */
public class OtherUserInfoHeaderView implements View.OnClickListener {
	/**
	 * Backgrounds chosen by setUserInfoBackground. The entry at each index pairs with the avatar
	 * frame at the same index in profilePicBgIds, so both arrays need four entries to match the
	 * modulo used there.
	 */
	private static final int[] profileBgIds = new int[] {
			R.drawable.bg_profile_back_1, R.drawable.bg_profile_back_2,
			R.drawable.bg_profile_back_3, R.drawable.bg_profile_back_4 };
	private static final int[] profilePicBgIds = new int[] {
			R.drawable.bg_profile_personpicture_1,
			R.drawable.bg_profile_personpicture_2,
			R.drawable.bg_profile_personpicture_3,
			R.drawable.bg_profile_personpicture_4 };

	private ImageView image_other_user_avatar;
	private TextView tv_name_and_gender;
	private ImageView iv_level;
	private TextView text_other_user_desc;
	private TextView tv_addr_and_days;
	private TextView tv_followers;
	private TextView tv_following;
	private TextView tv_score;

	private TextView tv_posts_tag;
	private TextView tv_subject_tag;
	private TextView tv_comment_tag;

	private TabSwitchListener tabSwitchListener;

	// 黑名单
	private boolean oldBlockedStat;
	/**
	 * Current block state, flipped by the block and unblock callbacks. oldBlockedStat keeps the
	 * value loaded with the user so isBlockedStatChange can report a net change.
	 */
	private boolean newBlockedStat;
	/**
	 * Follow state. initBtnFollow reads it to pick the label, icon and click action, and the
	 * follow callbacks invert it before calling initBtnFollow again.
	 */
	private boolean followed;
	/**
	 * Chooses between admin chat and private chat when the message button is tapped.
	 */
	private boolean isAdmin = false;

	private Activity activity;

	private TextView btn_follow;
	private FrameLayout fl_btn_follow;
	private TextView btn_send_message;
	private ImageButton btn_share;
	private ImageView btn_show_dialog;
	private PopupWindow popupWindow;
	private TextView btn_block;

	/**
	 * Read from the launching intent. When true, the message button finishes this activity instead
	 * of opening a chat.
	 */
	private boolean sendAsFinish;

	private LinearLayout ll_ou_bottom;

	private View headerView;

	private ZhiyueModel zhiyueModel;
	private ZhiyueApplication application;
	private boolean isOrderenable;
	/**
	 * Request code the profile editor is started with, so a result handler can recognize the
	 * reply.
	 */
	public static final int REQUESTCODE_EDIT_INFO = 1;
	private String userId;
	private String userName;
	/**
	 * Only held for callers through the getter and setter; nothing else in this class reads it.
	 */
	private String userLvImage;
	private LinearLayout ll_userInfo;
	private ImageView iv_avatar_bg;
	private final static String DEFAULTAVATAR = "defaultavatar";

	private TextView tvEdit;
	private ViewStub vsEmpty;
	private LinearLayout llEmpty;

	private FilterListener filterListener;
	/**
	 * Created on the first showFilterPop call and kept for later calls.
	 */
	private PopupWindow filterPop;
	private TextView tv_filter;
	private TextView tv_tag;
	private TextView tvHeaderTitle;
	private ILoadingView loadingView;

	/**
	 * The intent must carry a non-empty user id, because setUserInfoBackground reads its last
	 * character during initHeaderView.
	 */
	public OtherUserInfoHeaderView(Activity activity, ILoadingView loadingView) {
		this.activity = activity;
		application = (ZhiyueApplication) activity.getApplication();
		isOrderenable = application.getAppParams().isOrderEnabled();
		zhiyueModel = application.getZhiyueModel();
		userId = UserInfoActivityFactory.getUserId(activity.getIntent());
		userName = UserInfoActivityFactory.getUserName(activity.getIntent());
		sendAsFinish = UserInfoActivityFactory.getSendAsFinish(activity
				.getIntent());
		// Inflated with a null parent, so the caller decides where to attach it through
		// getHeaderView.
		headerView = activity.getLayoutInflater().inflate(
				R.layout.layout_other_profile_headerview, null);
		this.loadingView = loadingView;
		initHeaderView(headerView);
	}

	@Override
	public void onClick(View v) {
		// The follower and following lists open the same activity; the string flag ("1" for
		// followers, "0" for following) tells it which list to show.
		switch (v.getId()) {
		case R.id.tv_loph_followers:
			ProfileFollowActivity.start(activity, userId, "1");
			break;
		case R.id.tv_loph_following:
			ProfileFollowActivity.start(activity, userId, "0");
			break;

		case R.id.tv_loph_posts_tag:
			OtherProfilePostsActivity.start(activity, userId);
			break;
		case R.id.tv_loph_subject_tag:
			OtherProfileSubjectsActivity.start(activity, userId);
			break;
		case R.id.tv_loph_comment_tag:
			OtherProfileCommentsActivity.start(activity, userId);
			break;
		case R.id.tv_loph_filter:
			showFilterPop(v);
			break;
		default:
			break;
		}
	}

	public void setFilterListener(FilterListener filterListener) {
		this.filterListener = filterListener;
	}

	public void setTabSwitchListener(TabSwitchListener tabSwitchListener) {
		this.tabSwitchListener = tabSwitchListener;
	}

	public View getHeaderView() {
		return headerView;
	}

	public View getDefaultView() {
		return null;
	}

	public void setDefaultView(int string) {
	}

	public void setDefaultText(String string) {
	}

	/**
	 * Header views are looked up inside topView, but the follow, message, share, title and
	 * bottom-bar controls are looked up on the activity. They are found only if the host layout is
	 * already set and contains those ids.
	 */
	private void initHeaderView(View topView) {
		image_other_user_avatar = (ImageView) topView
				.findViewById(R.id.iv_loph_avatar);
		tv_name_and_gender = (TextView) topView
				.findViewById(R.id.tv_loph_name_and_gender);
		iv_level = (ImageView) topView.findViewById(R.id.iv_loph_level);
		text_other_user_desc = (TextView) topView
				.findViewById(R.id.tv_loph_desc);
		tv_addr_and_days = (TextView) topView
				.findViewById(R.id.tv_loph_addr_and_days);
		tv_followers = (TextView) topView.findViewById(R.id.tv_loph_followers);
		tv_following = (TextView) topView.findViewById(R.id.tv_loph_following);
		tv_score = (TextView) topView.findViewById(R.id.tv_loph_score);

		tv_posts_tag = (TextView) topView.findViewById(R.id.tv_loph_posts_tag);
		tv_subject_tag = (TextView) topView
				.findViewById(R.id.tv_loph_subject_tag);
		tv_comment_tag = (TextView) topView
				.findViewById(R.id.tv_loph_comment_tag);

		ll_userInfo = (LinearLayout) topView.findViewById(R.id.ll_loph_userinfo);
		iv_avatar_bg = (ImageView) topView.findViewById(R.id.iv_loph_avatar_bg);
		tv_filter = (TextView) topView.findViewById(R.id.tv_loph_filter);
		tv_tag = (TextView) topView.findViewById(R.id.tv_loph_tag);
		tvEdit = (TextView) topView.findViewById(R.id.tv_loph_edit);
		vsEmpty = (ViewStub) topView.findViewById(R.id.vs_loph_empty);

		fl_btn_follow = (FrameLayout) activity.findViewById(R.id.fl_ou_follow);
		btn_follow = (TextView) activity.findViewById(R.id.tv_ou_follow);
		btn_send_message = (TextView) activity.findViewById(R.id.tv_ou_message);
		btn_share = (ImageButton) activity.findViewById(R.id.header_share);
		tvHeaderTitle = (TextView) activity
				.findViewById(R.id.tv_real_header_title);
		ll_ou_bottom = (LinearLayout) activity.findViewById(R.id.ll_ou_bottom);
		// The background depends only on userId, so it can be set before any user data is loaded.
		setUserInfoBackground(userId);

		tv_following.setOnClickListener(this);
		tv_followers.setOnClickListener(this);
		tv_posts_tag.setOnClickListener(this);
		tv_subject_tag.setOnClickListener(this);
		tv_comment_tag.setOnClickListener(this);
		tv_filter.setOnClickListener(this);
	}

	/**
	 * A ViewStub can inflate only once. The first VISIBLE call inflates it and caches the layout
	 * in llEmpty, and later VISIBLE calls toggle llEmpty directly.
	 */
	public void setEmptyVisible(int visible) {
		if (visible == View.VISIBLE) {
			if (vsEmpty != null && llEmpty == null) {
				llEmpty = (LinearLayout) vsEmpty.inflate();
				llEmpty.setVisibility(visible);
			} else if (llEmpty != null) {
				llEmpty.setVisibility(visible);
			}
			if (llEmpty != null) {
				TextView tvEmpty = (TextView) llEmpty
						.findViewById(R.id.tv_le_empty);
				// The empty text is written again each time the view is shown.
				tvEmpty.setText("这里什么也没有");
			}
		} else {
			// After inflation the stub passes setVisibility on to the layout it inflated, so
			// hiding through vsEmpty still works once llEmpty exists.
			if (vsEmpty != null) {
				vsEmpty.setVisibility(visible);
			} else if (llEmpty != null) {
				llEmpty.setVisibility(visible);
			}
		}
	}

	/** 背景 根据id设置不同的背景 */
	private void setUserInfoBackground(String userId) {
		// Uses the last character of the id as a digit. For an id ending in 7, the index is 7 % 4
		// = 3, so the fourth background and avatar frame are used.
		char lastChar = userId.charAt(userId.length() - 1);
		int lastDigit = NumberUtils.parseInt(String.valueOf(lastChar));
		int index = lastDigit % 4;
		// readBitmap sets the user-info background; the avatar frame from the parallel array is
		// set directly.
		readBitmap(profileBgIds[index], index);
		iv_avatar_bg.setImageResource(profilePicBgIds[index]);
	}

	/**
	 * The first decode only measures the image (inJustDecodeBounds), filling options.outWidth
	 * without producing pixels. If the image is wider than the screen, for example 1440 px on a
	 * 1080 px display (ratio 1.33), it is decoded again with inSampleSize 2 and RGB_565, giving a
	 * 720 px wide bitmap that uses less memory. Otherwise the resource at profileBgIds[index] is
	 * set directly.
	 */
	private void readBitmap(int resId, int index) {
		Resources res = activity.getResources();
		int deviceWidth = activity.getResources().getDisplayMetrics().widthPixels;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(res, resId,
				options);
		if (options.outWidth / (float) deviceWidth > 1) {
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inJustDecodeBounds = false;
			options.inSampleSize = 2;
			bitmap = NBSBitmapFactoryInstrumentation.decodeResource(res, resId,
					options);
			Drawable drawable = new BitmapDrawable(bitmap);
			ll_userInfo.setBackgroundDrawable(drawable);
		} else {
			ll_userInfo.setBackgroundResource(profileBgIds[index]);
		}
	}

	/**
	 * Uses the user's social-share block first, with its own image. If that is missing, it falls
	 * back to the share-user metadata with the avatar as the image. Returns null for a null user
	 * or when neither block is present, and the share click turns that into a notice. shareId
	 * stays 0 in both branches.
	 */
	private ShareInfo buildShareInfo(User user) {
		String title = null;
		String text = null;
		int shareId = 0;
		String url = null;
		ShareInfo shareInfo = null;
		List<ImageInfo> images = null;

		if (user == null) {
			shareInfo = null;
		} else {
			if (user.getSocialShare() != null) {
				title = user.getSocialShare().getTitle();
				text = user.getSocialShare().getDesc();
				url = user.getSocialShare().getUrl();
				images = ShareInfo.buildSingleImageList(user.getSocialShare()
						.getImage());
				shareInfo = new UserShareInfo(title, user.getId(), text,
						shareId, url, images, application.getBaseAppParams()
								.appChName());
			} else if (user.getShareUser() != null) {
				UserShareMeta meta = user.getShareUser();
				title = meta.getTitle();
				text = meta.getText();
				url = meta.getUrl();
				images = ShareInfo.buildSingleImageList(user.getAvatar());
				shareInfo = new UserShareInfo(title, user.getId(), text,
						shareId, url, images, application.getBaseAppParams()
								.appChName());
			}
			// images is set only in the two branches that also create shareInfo, so shareInfo is
			// non-null whenever this runs. The first image's id is turned into a URL through the
			// article-content transform.
			if (images != null && !images.isEmpty()) {
				ImageInfo img = images.get(0);
				shareInfo.setImageUrl(application.getArticleContentTransform()
						.getImageUrl(img.getImageId(), img));
			}
		}
		return shareInfo;
	}

	/**
	 * Share info is built at click time from the user captured here. A later setInfo or loadInfo
	 * call replaces this listener with one bound to the new user.
	 */
	private void initBtnShare(final User user) {
		btn_share.setVisibility(View.VISIBLE);
		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareInfo shareInfo = buildShareInfo(user);
				if (shareInfo != null) {
					List<ShareButton> list = new ShareTargetList(activity)
							.getArticleShareList();
					// The numeric arguments are passed to the dialog builder as they stand. The
					// last argument is the Weibo description, or empty when there is no
					// social-share block.
					CuttDialog.createShareToSNSDialog(application, activity,
							activity.getLayoutInflater(), "", 204, 20, 26, 20,
							26, 0, list, 5, 0, 0, 45, 3, 20, 3, shareInfo, 4,
							null, null, 1, false, "",
							user.getSocialShare() != null ? user
									.getSocialShare().getWeiboDesc() : "");
				} else {
					Notice.notice(activity, "未获取到分享信息");
				}
			}
		});
	}

	/**
	 * The overflow button is looked up on the activity each time and shown. setInfo and loadInfo
	 * hide it again on the signed-in user's own profile.
	 */
	private void initBtnBlock() {
		btn_show_dialog = (ImageView) activity
				.findViewById(R.id.btn_show_dialog);
		btn_show_dialog.setVisibility(View.VISIBLE);
		btn_show_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showOtherInfoDialog(v);
			}
		});
	}

	/**
	 * Shows the filter choices below the tapped label. A choice relabels tv_tag, notifies
	 * filterListener if one is set, and closes the popup.
	 */
	private void showFilterPop(View anchor) {
		// 利用layoutInflater获得View
		View filterView = LayoutInflater.from(activity).inflate(
				R.layout.layout_other_profile_filter_pop, null);
		// The third constructor argument makes the popup focusable, so it receives touches and the
		// back key.
		if (filterPop == null) {
			filterPop = new PopupWindow(filterView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);		

		}

		RadioGroup rgFilter = (RadioGroup) filterView
				.findViewById(R.id.rg_lopfp);

		// The tag texts are kept in fields because the check listener below reads them later to
		// relabel tv_tag. Own-profile and other-profile wording come from different string
		// resources.
		if (StringUtils.equals(userId, zhiyueModel.getUserId())) {
			tag_posts_text = activity
					.getString(R.string.my_profile_posts_title);
			tag_comments_text = activity
					.getString(R.string.my_profile_comments_title);
			tag_subjects_text = activity
					.getString(R.string.my_profile_subject_title);

		} else {
			tag_posts_text = activity
					.getString(R.string.other_profile_posts_title);
			tag_comments_text = activity
					.getString(R.string.other_profile_comments_title);
			tag_subjects_text = activity
					.getString(R.string.other_profile_subject_title);
		}

		RadioButton rbPosts = (RadioButton) filterView
				.findViewById(R.id.rb_lopfp_posts);
		rbPosts.setText(tag_posts_text);
		RadioButton rbComment = (RadioButton) filterView
				.findViewById(R.id.rb_lopfp_comment);
		rbComment.setText(tag_comments_text);
		RadioButton rbSubject = (RadioButton) filterView
				.findViewById(R.id.rb_lopfp_subject);
		rbSubject.setText(tag_subjects_text);
		// The all option uses a fixed string resource; the other options reuse the texts chosen
		// above.
		rgFilter.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_lopfp_all:
					tv_tag.setText(R.string.other_profile_all_title);
					if (filterListener != null) {
						filterListener.filterAll();
					}
					break;
				case R.id.rb_lopfp_posts:
					tv_tag.setText(tag_posts_text);

					if (filterListener != null) {
						filterListener.filterPosts();
					}
					break;
				case R.id.rb_lopfp_comment:
					tv_tag.setText(tag_comments_text);
					if (filterListener != null) {
						filterListener.filterComments();
					}
					break;
				case R.id.rb_lopfp_subject:
					tv_tag.setText(tag_subjects_text);
					if (filterListener != null) {
						filterListener.filterSubject();
					}
					break;
				default:
					break;
				}
				// Runs after every check change, including ids outside the switch, so any
				// selection closes the popup.
				filterPop.dismiss();
			}
		});
		filterPop.setTouchable(true);
		// A background drawable is set so the focusable popup can be dismissed by touching outside
		// it; transparent keeps the layout's own look.
		filterPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		filterPop.showAsDropDown(anchor);
	}

	/**
	 * A new popup is built on every call and stored in popupWindow so the block button can dismiss
	 * it. The window alpha drops to 0.7 while the popup is shown, and the dismiss listener
	 * restores it to 1.
	 */
	private void showOtherInfoDialog(View v) {
		View contentView = activity.getLayoutInflater().inflate(
				R.layout.dialog_other_userinfo, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		initContentView(contentView);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		activity.getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		params.alpha = 0.7f;
		activity.getWindow().setAttributes(params);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = activity.getWindow()
						.getAttributes();
				params.alpha = 1f;
				activity.getWindow().setAttributes(params);
			}
		});
		popupWindow.showAsDropDown(v);
	}

	private void initContentView(View contentView) {
		btn_block = (TextView) contentView.findViewById(R.id.btn_block);
		// The label reflects newBlockedStat at the moment the popup is built.
		btn_block.setText(newBlockedStat ? "取消黑名单" : "加入黑名单");
		btn_block.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Anonymous viewers go to login with the blacklist entry type and this user id; no
				// request is made.
				if (zhiyueModel.isUserAnonymous()) {
					VipLoginActivity.start(activity, RegEntryType.BLACKLIST,
							userId);
				} else {
					// Unblocking removes the user from the IM blacklist first and only then
					// removes the server-side block. If the IM step fails, its error message is
					// shown and the server is never called.
					if (newBlockedStat) {
						RongCloudWrapper.addBlack(userId, false,
								new RongIMClient.OperationCallback() {

									@Override
									public void onSuccess() {
										new AuthBlockList(zhiyueModel)
												.removeBlockAuth(
														userId,
														new AuthBlockList.CommitCallback() {

															@Override
															public void handle(
																	CommitResult result) {
																// For unblocking, only the message is checked: a
																// message with code 0 counts as success.
																if (result.message != null
																		&& result.message
																				.getCode() == 0) {
																	Notice.notice(
																			activity,
																			"取消屏蔽成功");
																	// 释放黑名单
																	newBlockedStat = !newBlockedStat;
																	// Re-binding makes the send-message button visible
																	// again now that newBlockedStat is false.
																	initBtnSendMessage();
																	btn_block
																			.setText(newBlockedStat ? "取消黑名单"
																					: "加入黑名单");
																} else {
																	// A non-blank error text from the result is shown;
																	// otherwise a generic unknown-error notice is shown.
																	String errMsg = result
																			.errorMsg();
																	if (StringUtils
																			.isNotBlank(errMsg))
																		Notice.notice(
																				activity,
																				errMsg);
																	else
																		Notice.notice(
																				activity,
																				"未知错误");
																}
															}
														});
									}

									@Override
									public void onError(
											io.rong.imlib.RongIMClient.ErrorCode errorCode) {
										Notice.notice(activity, errorCode.getMessage());
									}
								});
					} else {
						// Blocking follows the same order: IM blacklist first, then the
						// server-side block.
						RongCloudWrapper.addBlack(userId, true,
								new RongIMClient.OperationCallback() {

									@Override
									public void onSuccess() {
										AuthBlockList.blockAuth(
												zhiyueModel, userId,
												new AuthBlockList.CommitCallback() {

													@Override
													public void handle(
															CommitResult result) {
														// Blocking needs no exception as well as a message
														// with code 0. On failure, the server message is
														// shown if it is not blank, otherwise a fixed retry
														// notice.
														if (result.e == null
																&& result.message != null
																&& result.message
																		.getCode() == 0) {
															Notice.notice(
																	activity,
																	"屏蔽成功。你不会再看到该作者的帖子和消息。");
															// newBlockedStat becomes true, so initBtnSendMessage
															// hides the message button.
															newBlockedStat = !newBlockedStat;
															initBtnSendMessage();

															btn_block
																	.setText(newBlockedStat ? "取消黑名单"
																			: "加入黑名单");
														} else {
															if (result.message != null
																	&& StringUtils
																			.isNotBlank(result.message
																					.getMessage())) {
																Notice.notice(
																		activity,
																		result.message
																				.getMessage());
															} else {
																Notice.notice(
																		activity,
																		"屏蔽失败。请稍后重试。");
															}
														}
													}
												});

									}

									@Override
									public void onError(
											io.rong.imlib.RongIMClient.ErrorCode errorCode) {
										Notice.notice(activity, errorCode.getMessage());
									}
								});
					}
					// The popup closes as soon as the requests start, before either callback runs.
					// Results appear only as notices and label updates.
					if (popupWindow != null)
						popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Re-binds the follow frame from the current followed flag. When followed, it shows the
	 * unfollow label and icon and asks for confirmation before unfollowing. When not followed, it
	 * shows the follow label and follows at once. On success the callbacks flip followed and call
	 * this method again, so the button tracks the last confirmed state.
	 */
	private void initBtnFollow() {
		if (followed) {
			btn_follow.setText(R.string.unfollow);
			btn_follow.setTextColor(activity.getResources().getColor(
					R.color.iOS7_c__district));
			btn_follow.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_following, 0, 0, 0);
			fl_btn_follow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Anonymous viewers are sent to login and no request is made.
					if (zhiyueModel.isUserAnonymous()) {
						VipLoginActivity.start(activity);
						return;
					} else {
						CuttDialog.createConfirmDialog(
								activity,
								activity.getLayoutInflater(),
								"是否取消关注",
								null,
								"确定",
								true,
								new CuttDialog.ConfirmCallback() {

									@Override
									public void onClick(View dialogView) {
										new UserFollowTask(zhiyueModel)
												.unfollowUser(
														userId,
														new UserFollowTask.FollowTaskCallback() {

															@Override
															public void onBegin() {
																// The frame is made unclickable while the request
																// runs, so repeated taps cannot start a second
																// request. handle makes it clickable again.
																if (loadingView != null)
																	loadingView
																			.showLoading();
																fl_btn_follow
																		.setClickable(false);
															}

															@Override
															public void handle(
																	Exception e,
																	ActionMessage message) {
																fl_btn_follow
																		.setClickable(true);
																if (loadingView != null)
																	loadingView
																			.hideLoading();
																// The error text is chosen in steps: start from the
																// unknown-error string, replace it with the
																// exception's message if there is an exception, then
																// replace it with the server message when that is
																// not blank. An exception plus a server message
																// therefore shows the server message.
																if (e != null
																		|| message == null
																		|| message
																				.getCode() != 0) {
																	String errorMsg = activity
																			.getString(R.string.error_unknown);
																	if (e != null) {
																		errorMsg = e
																				.getMessage();
																	}
																	if (message != null
																			&& StringUtils
																					.isNotBlank(message
																							.getMessage())) {
																		errorMsg = message
																				.getMessage();
																	}
																	Notice.notice(
																			activity,
																			errorMsg);
																} else {
																	// On success the flag becomes false, and the
																	// recursive call swaps in the follow listener and
																	// styling.
																	followed = followed ? false
																			: true;
																	initBtnFollow();
																}
															}
														});
									}
								}
								);
					}

				}
			});
		} else {
			btn_follow.setText(R.string.follow);
			btn_follow.setTextColor(activity.getResources().getColor(
					R.color.iOS7_b__district));
			btn_follow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			fl_btn_follow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (zhiyueModel.isUserAnonymous()) {
						VipLoginActivity.start(activity);
						return;
					} else {
						new UserFollowTask(zhiyueModel).followUser(userId,
								new UserFollowTask.FollowTaskCallback() {

									@Override
									public void onBegin() {
										if (loadingView != null)
											loadingView.showLoading();
										fl_btn_follow.setClickable(false);
									}

									@Override
									public void handle(Exception e,
											ActionMessage message) {
										fl_btn_follow.setClickable(true);
										if (loadingView != null)
											loadingView.hideLoading();
										// Same success rule as unfollowing: no exception, a
										// message present, and code 0.
										if (e != null || message == null || message.getCode() != 0) {
											String errorMsg = activity
													.getString(R.string.error_unknown);
											if (e != null) {
												errorMsg = e.getMessage();
											}
											if (message != null
													&& StringUtils
															.isNotBlank(message
																	.getMessage())) {
												errorMsg = message.getMessage();
											}
											Notice.notice(activity, errorMsg);
										} else {
											// On success the flag becomes true, and initBtnFollow
											// swaps in the confirm-then-unfollow listener.
											followed = !followed;
											initBtnFollow();
										}
									}
								});
						return;
					}
				}
			});
		}
	}

	/**
	 * Hidden while newBlockedStat is true; the listener is bound only when the button is shown.
	 * The block callbacks call this again after each toggle.
	 */
	private void initBtnSendMessage() {
		if (newBlockedStat) {
			btn_send_message.setVisibility(View.GONE);

		} else {
			btn_send_message.setVisibility(View.VISIBLE);
			btn_send_message.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Anonymous viewers go to login with the message entry type and this user id.
					if (zhiyueModel.isUserAnonymous()) {
						VipLoginActivity.start(activity,
								RegEntryType.MESSAGE,
								userId);
					} else {
						String selfUserId = zhiyueModel.getUser().getId();
						// Messaging one's own profile is refused with a notice.
						if (StringUtils.equals(userId, selfUserId)) {
							Notice.notice(activity,
									R.string.error_dont_send_to_self);
						} else if (sendAsFinish) {
							activity.finish();
						} else {
							// isAdmin comes from the last setInfo or loadInfo and picks the admin
							// chat screen over the private one.
							if (isAdmin) {
								ChattingActivityFactory.startAdminChatting(
										activity, userName, userId);
							} else {
								ChattingActivityFactory
										.startPrivateChatting(activity,
												userName, userId);
							}
							// The private-message click is recorded only when a chat screen was
							// actually opened.
							new UserClickCommiter(
									ZhiyueApplication.getApplication())
									.commitPrivateMessage(userId, null);
						}
						ViewUtils.setViewPause(v);
					}
				}
			});
		}
	}

	private void switchTab() {
	}

	public void setTab(int buttonId) {
	}

	/**
	 * True only when the net block state differs from the loaded one. For example, a user loaded
	 * as unblocked, then blocked and unblocked, gives false; blocked once gives true.
	 */
	public boolean isBlockedStatChange() {
		return oldBlockedStat != newBlockedStat;
	}

	public void setUserLvImage(String userLvImage) {
		this.userLvImage = userLvImage;
	}

	public String getUserLvImage() {
		return userLvImage;
	}

	/**
	 * Fills the header from a User already in hand, with no network request. It then resets the
	 * block and follow state from that user and binds every action button. On the signed-in user's
	 * own profile it hides the bottom bar and overflow button and shows the edit button.
	 */
	public void setInfo(User user) {
		userName = user.getName();
		isAdmin = user.isAdmin();
		final String avatar = user.getAvatar();
		ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(avatar,
				image_other_user_avatar,
				ImageLoaderZhiyue.getUserAvatarImageOptions());
		tv_name_and_gender.setText(userName);
		// Gender code "1" shows the male icon and "2" the female icon; any other value, including
		// null, clears the icon.
		if (StringUtils.equals(user.getGender(), "1")) {
			tv_name_and_gender.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ico_article_user_man, 0);
		} else if (StringUtils.equals(user.getGender(), "2")) {
			tv_name_and_gender.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ico_article_user_woman, 0);
		} else {
			tv_name_and_gender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					0);
		}

		// The avatar URL is captured when the listener is bound. A blank URL makes the tap do
		// nothing; otherwise the viewer opens with a one-item list at index 0.
		image_other_user_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isNotBlank(avatar)) {
					List<String> list = new ArrayList<String>();
					list.add(avatar);
					ImgViewerActivityFactory.start(activity, list, 0,
							application.getDisplayMetrics().widthPixels);
				}
			}
		});
		// A level image is loaded only for non-admins that have one, and admins get the fixed
		// admin icon. A non-admin without a level image leaves iv_level as it was.
		if (!user.isAdmin() && user.getExtInfo() != null
				&& StringUtils.isNotBlank(user.getExtInfo().getLevelImg())) {
			ImageLoaderZhiyue.getInstance().displayImageSize(iv_level,
					user.getExtInfo().getLevelImg(), 0,
					DensityUtil.dp2px(activity, 14));
		} else if (user.isAdmin()) {
			iv_level.setImageResource(R.drawable.icon_admin);
		}

		if (StringUtils.isNotBlank(user.getDesc())) {
			text_other_user_desc.setVisibility(View.VISIBLE);
			text_other_user_desc.setText(user.getDesc());
		} else {
			text_other_user_desc.setVisibility(View.GONE);
		}
		// The region falls back to a fixed placeholder. The second part is the time since creation
		// as formatted by DateUtils.
		tv_addr_and_days.setText(String.format("%1$s/%2$s",
				StringUtils.isNotBlank(user.getRegionName()) ? user
						.getRegionName() : "未选小区",
				DateUtils.formatBetweenDays(user.getCreateTime())));
		// Counts are strings from the ext info and default to "0" when the ext info is missing or
		// the count is blank.
		tv_followers.setText(String.format("粉丝 %1$s",
				(user.getExtInfo() != null && StringUtils.isNotBlank(user
						.getExtInfo().getFollowed())) ? user.getExtInfo()
						.getFollowed() : "0"));
		tv_following.setText(String.format("关注 %1$s",
				(user.getExtInfo() != null && StringUtils.isNotBlank(user
						.getExtInfo().getFollows())) ? user.getExtInfo()
						.getFollows() : "0"));
		tv_score.setText(String.format("积分 %1$s",
				user.getScore() != null ? user.getScore().getScore() : "0"));

		// The posts count defaults the same way, so formatString always receives a non-blank
		// number.
		String posts_num = (user.getExtInfo() != null && StringUtils
				.isNotBlank(user.getExtInfo().getPosts())) ? user.getExtInfo()
				.getPosts() : "0";
		tv_posts_tag.setText(formatString(String.format(
				activity.getString(R.string.other_profile_posts_tag), posts_num), posts_num));
		String subject_num = (user.getExtInfo() != null && StringUtils
				.isNotBlank(user.getExtInfo().getSubject())) ? user.getExtInfo()
				.getSubject() : "0";
		tv_subject_tag
				.setText(formatString(String.format(activity.getString(R.string.other_profile_subject_tag),
						subject_num), subject_num));
		// The comment tag sums the agree and reply counts parsed as ints; for example, agree "3"
		// and reply "5" give "8".
		int agree_num = NumberUtils.parseInt(user.getExtInfo() != null ? user
				.getExtInfo().getAgree() : "0");
		int reply_num = NumberUtils.parseInt(user.getExtInfo() != null ? user
				.getExtInfo().getReply() : "0");
		tv_comment_tag
				.setText(formatString(String.format(activity.getString(R.string.other_profile_comment_tag),
						agree_num + reply_num + ""), agree_num + reply_num + ""));
		// Both states start from the loaded value, so isBlockedStatChange is false until a toggle
		// succeeds.
		oldBlockedStat = user.isBlock();
		newBlockedStat = oldBlockedStat;
		followed = user.isFollowing();
		// The bottom bar is shown before the buttons are bound and hidden again below for the own
		// profile.
		ll_ou_bottom.setVisibility(View.VISIBLE);
		initBtnFollow();
		initBtnSendMessage();
		initBtnShare(user);
		initBtnBlock();
		initBtnEdit();
		if (StringUtils.equals(zhiyueModel.getUserId(), user.getId())) {
			ll_ou_bottom.setVisibility(View.GONE);
			btn_show_dialog.setVisibility(View.GONE);
			tvEdit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Written by showFilterPop before its listener can run, and read by that listener to relabel
	 * tv_tag. They are null until the popup has been shown once.
	 */
	private String tag_posts_text;

	private String tag_comments_text;

	private String tag_subjects_text;

	@NonNull
	private SpannableStringBuilder formatString(String tag, String num) {
		SpannableStringBuilder style = null;
		if (StringUtils.isNotBlank(num)) {
			 style = new SpannableStringBuilder(tag);
			style.setSpan(new AbsoluteSizeSpan(16, true), 0, num.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(activity.getResources()
							.getColor(R.color.iOS7_a__district)), 0,
					num.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		return style;
	}

	/** 初始化编辑按钮 */
	private void initBtnEdit() {
		// Opens the profile editor for a result under REQUESTCODE_EDIT_INFO. Only setInfo makes
		// tvEdit visible, and only on the signed-in user's own profile.
		tvEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VipInfoActivityV2.startForResult(activity, REQUESTCODE_EDIT_INFO);
			}
		});
	}

	/**
	 * Fetches the user for userId asynchronously. onBeginLoad shows the loading view, and handle
	 * hides it first, so it is cleared on both success and failure. On success it fills the header
	 * much as setInfo does, but it neither binds nor shows the edit button and never makes the
	 * bottom bar visible.
	 */
	public void loadInfo() {
		new UserInfoLoader(zhiyueModel, userId)
				.setCallback(new UserInfoLoader.Callback() {

					@Override
					public void handle(Exception e, final User user) {
						if (loadingView != null) {
							loadingView.hideLoading();
						}
						// An exception or a null user gives a load-failed notice. An id that is
						// null or "0" counts as malformed data. In both cases the header is left
						// unchanged.
						if (e != null || user == null)
							Notice.notice(activity, "加载失败");
						else if (user.getId() == null
								|| user.getId().equals("0"))
							Notice.notice(activity, R.string.error_data_format);
						else {
							userName = user.getName();
							isAdmin = user.isAdmin();
							ImageLoaderZhiyue.getInstance()
									.displayImagePortrait60to60(user.getAvatar(),
											image_other_user_avatar,
											ImageLoaderZhiyue
													.getUserAvatarImageOptions());
							image_other_user_avatar
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (StringUtils.isNotBlank(user
													.getAvatar())) {
												List<String> list = new ArrayList<String>();
												list.add(user.getAvatar());
												ImgViewerActivityFactory
														.start(activity,
																list,
																0,
																application
																		.getDisplayMetrics().widthPixels);
											}
										}
									});
							tv_name_and_gender.setText(userName);
							// This path uses the vip_me_sex icons for the gender codes "1" and
							// "2".
							if (StringUtils.equals(user.getGender(),
									"1")) {
								tv_name_and_gender
										.setCompoundDrawablesWithIntrinsicBounds(
												0, 0,
												R.drawable.vip_me_sex_man, 0);
							} else if (StringUtils.equals(user.getGender(),
									"2")) {
								tv_name_and_gender
										.setCompoundDrawablesWithIntrinsicBounds(
												0, 0,
												R.drawable.vip_me_sex_woman, 0);
							} else {
								tv_name_and_gender
										.setCompoundDrawablesWithIntrinsicBounds(
												0, 0, 0, 0);
							}
							if (StringUtils.isNotBlank(user.getDesc())) {
								text_other_user_desc.setVisibility(View.VISIBLE);
								text_other_user_desc.setText(user.getDesc());
							} else {
								text_other_user_desc.setVisibility(View.GONE);
							}
							tv_addr_and_days.setText(String.format("%1$s/%2$s",
									StringUtils.isNotBlank(user.getRegionName()) ? user
											.getRegionName() : "未选小区",
									DateUtils.formatBetweenDays(user
											.getCreateTime())));
							// The counts fall back to 0 as in setInfo; comments are agree plus reply.
							User.ExtInfo ext = user.getExtInfo();
							tv_followers.setText(String.format("粉丝 %1$s",
									ext != null && StringUtils.isNotBlank(ext.getFollowed()) ? ext.getFollowed() : "0"));
							tv_following.setText(String.format("关注 %1$s",
									ext != null && StringUtils.isNotBlank(ext.getFollows()) ? ext.getFollows() : "0"));
							tv_score.setText(String.format("积分 %1$s",
									user.getScore() != null ? user.getScore().getScore() : "0"));
							// Tag counts here are plain formatted text, without the size and color
							// spans that setInfo adds through formatString.
							tv_posts_tag.setText(String.format(activity.getString(R.string.other_profile_posts_tag),
									ext != null && StringUtils.isNotBlank(ext.getPosts()) ? ext.getPosts() : "0"));
							tv_subject_tag.setText(String.format(activity.getString(R.string.other_profile_subject_tag),
									ext != null && StringUtils.isNotBlank(ext.getSubject()) ? ext.getSubject() : "0"));
							// The comment count is an int sum passed straight to String.format.
							tv_comment_tag.setText(String.format(activity.getString(R.string.other_profile_comment_tag),
									ext != null ? NumberUtils.parseInt(ext.getAgree()) + NumberUtils.parseInt(ext.getReply()) : 0));
							// Reloading resets both block states, so changes made before the
							// reload no longer count in isBlockedStatChange.
							oldBlockedStat = user.isBlock();
							newBlockedStat = oldBlockedStat;
							followed = user.isFollowing();
							initBtnFollow();
							initBtnSendMessage();
							initBtnShare(user);
							initBtnBlock();
							// On the own profile the bottom bar and overflow button are hidden
							// after the buttons have been bound.
							if (StringUtils.equals(zhiyueModel.getUserId(),
									user.getId())) {
								ll_ou_bottom.setVisibility(View.GONE);
								btn_show_dialog.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onBeginLoad() {
						if (loadingView != null) {
							loadingView.showLoading();
						}
					}
				}).execute();
	}

	/**
	 * Stored through setTabSwitchListener; one method for each of the three tabs.
	 */
	public static interface TabSwitchListener {
		void switchOnTab1();
		void switchOnTab2();
		void switchOnTab3();
	}
	
	/**
	 * Receives the filter popup's choice; each method matches one radio button. With no listener
	 * set, a choice only relabels tv_tag.
	 */
	public static interface FilterListener{
		void filterAll();
		void filterPosts();
		void filterComments();
		void filterSubject();
	}
	
}
