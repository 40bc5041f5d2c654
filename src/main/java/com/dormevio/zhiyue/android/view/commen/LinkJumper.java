/*
 * Turns a LinkMeta (a type string plus id, clip id and extra data) into navigation. jump compares
 * the type against each AppLinkType value in turn, starts the matching screen, and returns true
 * only when one was started. A link that needs login while the user is anonymous is parked in a
 * static field, and the login screen is opened for result instead. handleActivityResult must be
 * fed the host activity's results so that a successful login replays the parked link. Clip links
 * are looked up in the app's clip table and dispatched by column type to MenuAction.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicMainActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.DiscoverActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipChangeBindPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipChangePasswordActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipInfoActivityV2;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipScoreMallActivity;
import com.dormevio.zhiyue.android.view.activity.vip.account.MyWalletActivity;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;

import java.util.Map;

public class LinkJumper {
	/**
	 * needLoginIn gates the login detour. getLinkId carries an id for article, clip, subject and
	 * grab links, and a URL for url and scoreMall links.
	 */
	public static interface LinkMeta {
		public boolean needLoginIn();

		public String getLinkType();

		public String getLinkId();

		public String getClipId();

		public Map<String, String> getLinkData();
	}

	/**
	 * Each constant's value is the exact string compared against getLinkType in jump.
	 */
	public static enum AppLinkType {
		article("article"), clip("clip"), subject("subject"), url("url"), nick(
				"nick"), passwd("passwd"), phone("phone"), avatar("avatar"), region(
				"region"), birth("birth"), score("score"), wallet("wallet"), invite(
				"invite"), nearby("nearby"), inform("inform"), grab("grab"), scoreMall(
				"scoreMall");
		private String value;

		private AppLinkType(String input) {
			this.value = input;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * Link waiting for login. It is set when the login detour is taken and cleared by any jump
	 * that goes ahead. Being static, it is shared by every activity that calls jump.
	 */
	static LinkMeta linkMetaForLoginCache;

	public static void handleActivityResult(Activity act, int requestCode,
			int resultCode) {
		// Only this request code combined with a successful login replays the link. A cancelled
		// login leaves the cached link in place until the next jump goes ahead.
		if (requestCode == MenuAction.LINK_JUMPER_LOGIN_REQUEST
				&& resultCode == VipLoginActivity.RESULT_LOGIN_SUCCESS) {
			jump(act, linkMetaForLoginCache);
		}
	}

	/**
	 * linkMeta: 跳转目标 from : 跳转来源 pos:列表位置
	 */
	public static boolean jump(Activity act, LinkMeta linkMeta, String from,
			int pos) {

		// ret stays false for a null meta, a blank type, an unknown type, the login detour, or a
		// blank id or URL where one is needed.
		boolean ret = false;
		if (linkMeta != null
				&& StringUtils.isNotBlank(linkMeta.getLinkType())) {
			String linkType = linkMeta.getLinkType();// 链接类型
			// The detour returns false, because the target screen has not opened yet; it opens
			// only when handleActivityResult replays the link.
			if (linkMeta.needLoginIn()
					&& ZhiyueApplication.getApplication().getZhiyueModel()
							.isUserAnonymous()) {
				linkMetaForLoginCache = linkMeta;
				VipLoginActivity.startForResult(act,
						MenuAction.LINK_JUMPER_LOGIN_REQUEST);
			} else {

				// Cleared before dispatch, so a later login result under the same request code
				// cannot replay an already handled link.
				linkMetaForLoginCache = null;

				if (StringUtils.equals(AppLinkType.article.getValue(), linkType)) {// 文章
					String articleId = linkMeta.getLinkId();
					if (StringUtils.isNotBlank(articleId)) {
						new ArticleJumper(act).gotoArticleAction(articleId);
						ret = true;
					}
				} else if (StringUtils.equals(AppLinkType.clip.getValue(),
						linkType)) { // 跳转栏目
					String clipId = linkMeta.getLinkId();
					if (StringUtils.isNotBlank(clipId)) {
						ret = gotoClipImpl(act, clipId);
					}
				} else if (StringUtils.equals(AppLinkType.subject.getValue(),
						linkType)) {// 专题
					String subjectId = linkMeta.getLinkId();
					if (StringUtils.isNotBlank(subjectId)) {
						TopicListActivity.start(act, subjectId,
								linkMeta.getClipId(), from, pos);
						ret = true;
					}
				} else if (StringUtils.equals(AppLinkType.url.getValue(),
						linkType)) {// web页面
					String url = linkMeta.getLinkId();
					if (StringUtils.isNotBlank(url)) {
						// Opens the link URL in the in-app browser with an empty title.
						new InternalBrowserFactory().start(act, url, "");
						ret = true;
					}
				} else if (StringUtils.equals(AppLinkType.nick.getValue(),
						linkType)) {// 用户昵称
					// The nick, avatar and birth links all open the same profile screen, passing
					// the type string itself as the argument.
					VipInfoActivityV2.start(act, linkType);
					ret = true;
				} else if (StringUtils.equals(AppLinkType.passwd.getValue(),
						linkType)) {// 更改密码
					Intent it = new Intent(act, VipChangePasswordActivity.class);
					act.startActivity(it);
					ret = true;
				} else if (StringUtils.equals(AppLinkType.phone.getValue(),
						linkType)) {// 绑定手机号
					// A user who already has a bound phone goes to the change-binding screen,
					// prefilled with the current number; everyone else goes to the bind flow.
					if (ZhiyueApplication.getApplication().getZhiyueModel()
							.getUser().isBinded()) {
						VipChangeBindPhoneActivity.start(act,
								ZhiyueApplication.getApplication()
										.getZhiyueModel().getUser()
										.getPhone());
					} else {
						VipBindPhoneActivity.start(act, null, "bind");
					}
					ret = true;
				} else if (StringUtils.equals(AppLinkType.avatar.getValue(),
						linkType)) {// 用户头像
					VipInfoActivityV2.start(act, linkType);
					ret = true;
				} else if (StringUtils.equals(AppLinkType.region.getValue(),
						linkType)) {// 修改地区
					User user = ZhiyueApplication.getApplication()
							.getZhiyueModel().getUser();
					// Falls back to no region id when there is no user or the user has no region.
					String id = "";
					if (user != null) {
						if (user.getRegion() != null) {
							id = user.getRegion().getId();
						}
					}
					PortalRegionListActivity.start(act, null, id);
					ret = true;
				} else if (StringUtils.equals(AppLinkType.birth.getValue(),
						linkType)) {// 修改出生日期
					VipInfoActivityV2.start(act, linkType);
					ret = true;
				} else if (StringUtils.equals(AppLinkType.score.getValue(),
						linkType)) {// 查看积分
					VipScoreMallActivity.start(act);
					ret = true;
				} else if (StringUtils.equals(AppLinkType.wallet.getValue(),
						linkType)) {// 我的钱包
					MyWalletActivity.start(act);
					ret = true;
				} else if (StringUtils.equals(AppLinkType.invite.getValue(),
						linkType)) {// 邀请好友
					// Opens the user's invite URL from the admin URLs under a localized title, and
					// reports success without checking that URL.
					String bar = act.getString(R.string.invite_title);
					InternalBrowserFactory.start(act,
							ZhiyueApplication.getApplication()
									.getZhiyueModel().getUser().getAdminUrls()
									.getInvateUrl(), bar);
					ret = true;
				} else if (StringUtils.equals(AppLinkType.nearby.getValue(),
						linkType)) {// 附近的人
					DiscoverActivityFactory.start(act, new DiscoverType(
							-9999, act
									.getString(R.string.find_user_near), 0, 0));
					ret = true;
				} else if (StringUtils.equals(AppLinkType.inform.getValue(),
						linkType)) {// 我要投诉
					User user = ZhiyueApplication.getApplication()
							.getZhiyueModel().getUser();
					// The complaint link succeeds only when a non-blank inform URL exists;
					// otherwise nothing opens and false is returned.
					if (user != null && user.getAdminUrls() != null
							&& StringUtils.isNotBlank(user.getAdminUrls().getInformUrl())) {
						InternalBrowserFactory.start(act,user.getAdminUrls().getInformUrl(), 
								act.getString(R.string.complaint));
						ret = true;
					}
				} else if (StringUtils.equals(AppLinkType.grab.getValue(),
						linkType)) {// 勾搭
					String grabId = linkMeta.getLinkId();
					if (StringUtils.isNotBlank(grabId)) {
						// Grab links open through the same article path as article links, using
						// the link id.
						new ArticleJumper(act).gotoArticleAction(grabId);
						ret = true;
					}
				} else if (StringUtils.equals(AppLinkType.scoreMall.getValue(),
						linkType)) {// 积分商城
					String url = linkMeta.getLinkId();
					if (StringUtils.isNotBlank(url)) {
						// The link id is used as the mall URL, with an empty title.
						ScoreMallBrowserFactory.start(act,"", url);
						ret = true;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 跳转来源默认为 other
	 */
	public static boolean jump(Activity act, LinkMeta linkMeta) {
		// Defaults the source to "other" and the list position to 0.
		return jump(act, linkMeta, "other", 0);
	}

	/**
	 * Looks up the clip by id. An unknown clip, or one without a column type, opens nothing and
	 * returns false; any other clip returns true whichever branch it takes.
	 */
	private static boolean gotoClipImpl(Activity act, String clipId) {
		ClipMeta clipMeta = ZhiyueApplication.getApplication()
				.getZhiyueModel().getAppClips().getClip(clipId);

        // Most of the request codes given to MenuAction are LINK_JUMPER_LOGIN_REQUEST, the code
        // that handleActivityResult checks.
        MenuAction menuAction=new MenuAction(act, new Reloader(act),MenuAction.LINK_JUMPER_LOGIN_REQUEST,MenuAction.LINK_JUMPER_LOGIN_REQUEST,MenuAction.LINK_JUMPER_LOGIN_REQUEST, MenuAction.INVALID_REQUEST,MenuAction.LINK_JUMPER_LOGIN_REQUEST,MenuAction.LINK_JUMPER_LOGIN_REQUEST,MenuAction.LINK_JUMPER_LOGIN_REQUEST,MenuAction.LINK_JUMPER_LOGIN_REQUEST);

		if (clipMeta != null && clipMeta.getColumnType() != null) {
			switch (clipMeta.getColumnType()) {
			case points:
				menuAction.gotoPointsShop(clipMeta.getUrl(),MenuAction.LINK_JUMPER_LOGIN_REQUEST,MenuAction.LINK_JUMPER_LOGIN_REQUEST);
				break;
			case chatting:
				menuAction.gotoChatting(null);
				break;
			case contrib:// 投稿列表栏目
				menuAction.gotoContriblist(clipMeta, true);
				break;
			case feed:// 动态列表
				menuAction.gotoUserFeed(clipMeta, true);
				break;
			case user:
				menuAction.gotoMyLike(clipMeta, true);
				break;
			case post:// 投稿
				menuAction.gotoTougao();
				break;
			case order:
				menuAction.gotoPublishOrder();
				break;
			case sp:
				menuAction.gotoSp(clipMeta.getItemId(), clipMeta.getName());
				break;
			case shareApp: { // 本app分享栏目
				menuAction.gotoShareApp(null);
				break;
			}
			case group:// 分组
				menuAction.gotoGroup(clipMeta);
				break;
			case subjectItem:
				TopicMainActivity.start(act, clipMeta.getId(),
						clipMeta.getName());
				break;
			// Any other column type opens as a generic clip. The inner switch on the sub type has
			// only a default case, so every sub type reaches gotoClip.
			default:
				switch (ClipMeta.toSubType(clipMeta.getSub())) {
				default: {
					menuAction.gotoClip(clipMeta, true);
					break;
				}
				}
			}
			return true;
		} else {
			return false;
		}
	}

}
