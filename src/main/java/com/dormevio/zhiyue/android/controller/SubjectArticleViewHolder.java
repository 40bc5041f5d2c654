/*
 * Binds one topic-article feed item into a list row. It fills the title, body, pictures, author
 * block, clip source, location and corner badge from the article held by the item's subject, and
 * wires taps to the topic list, the clip, the author profile and the article detail. The
 * three-argument setData runs the base holder's binding first, then fills views and the article
 * field declared by the base class. setTitle, setLocation and the tap handlers read that article
 * field. The four-argument setData only restyles the same views for an ad, and shareArticle builds
 * share info and opens the share dialog.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.FeedAdMeta;
import com.dormevio.zhiyue.android.api.model.meta.FeedInfoBvo;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.SubjectArticleInfo;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.NoScrollLinkMovementMethod;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.util.ArrayList;
import java.util.List;

public class SubjectArticleViewHolder extends BasePostsViewHolder {

    /**
     * from and pos are copied from each bound item and passed to TopicListActivity.start when the
     * topic part of the title is tapped.
     */
    private String from;
    private int pos;
    private TextView tvLocation;
    /**
     * Row of article actions; shown for articles and hidden by the ad binding.
     */
    private View action;
    /**
     * Corner badge reused for the share, pinned and ad flags; each branch sets text, background
     * and colour together, or hides the badge.
     */
    private TextView tLogo;

    /**
     * Looks up the row's subviews once; fields such as tv_PostsTitle and fl_PostsPics belong to
     * the base holder and are assigned here from this layout's own ids.
     */
    public SubjectArticleViewHolder(View view) {
        super(view);
        tv_PostsTitle = (TextView)view.findViewById(R.id.tv_lilt_topic_title);
        tv_PostsContent = (TextView)view.findViewById(R.id.tv_lilt_topic_content);
        tv_PostsMore = (TextView)view.findViewById(R.id.tv_lilt_topic_more);
        tvLocation = (TextView) view.findViewById(R.id.tv_lilt_location);
        fl_PostsPics = (FrameLayout)view.findViewById(R.id.fl_lilt_topic_pics);
        ll_picsparentLayout = (LinearLayout) view.findViewById(R.id.ll_lilt_picslayout_parent);
        action = view.findViewById(R.id.ll_lilff_action);
        tLogo = (TextView)view.findViewById(R.id.ndmfi_tv_title_flag);
    }

    @Override
    public void setData(final Context context, MixFeedItemBvo data,
            User currentUser) {
    	// The base binding runs first; the early returns below leave whatever it set when the item
    	// has no subject or the subject has no article.
    	super.setData(context, data, currentUser);
        this.pos = data.getPostion();
	    this.from = data.getFrom();
        final TopicListBean subject = data.getSubject();
        if(subject == null) return;
        this.article = subject.getArticleBvo();

	    if (this.article == null)
	        return;


	    // The 1000L multiplier keeps the product in long arithmetic before friendDate formats it.
	    tv_CreateTime.setText(DateUtils.friendDate(this.article.getArticleTime() * 1000L));
	    setTitle(context, this.article, subject);
	    setContent(this.article);
	    List<String> imageIds = this.article.getImageIds();
	    // A null or empty image list hides the picture frame, so a recycled row does not keep an
	    // earlier item's pictures.
	    if (imageIds != null && imageIds.size() > 0) {
	        fl_PostsPics.setVisibility(View.VISIBLE);
	        setPics(context, imageIds);
	    } else {
	        fl_PostsPics.setVisibility(View.GONE);
	    }
	    // Re-shown here because the ad binding in the other setData hides it on the same recycled
	    // view.
	    action.setVisibility(View.VISIBLE);
	    agree(context);
	    setComment(context);
	    setShare(context);

	    // 作者信息
	    final UserInfo userInfo = this.article.getCreator();
	    // The author block is filled only when no current user is passed; with a user, these views
	    // keep what the base binding set. With no user and no creator, the gender icon is cleared
	    // and the level hidden instead.
	    if (userInfo != null && currentUser == null) {
	        ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(userInfo.getAvatar(), iv_Avatar);
	        tv_NameAndGender.setText(userInfo.getName());
	        iv_Avatar.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                UserInfoActivityFactory.start(context, userInfo.getUserId(), false);
	            }
	        });
	        // 处理性别和level
	        String gender = userInfo.getGender();
	        int level = userInfo.getLevel();
	        // Gender "1" gets the male icon, "2" the female icon, and any other value clears the
	        // end drawable.
	        if (StringUtils.equals(gender, "1")) {
	            tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_article_user_man, 0);
	        } else if (StringUtils.equals(gender, "2")) {
	            tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_article_user_woman, 0);
	        } else {
	            tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	        }
	        // Admins get a fixed label in place of the formatted level number.
	        if (userInfo.isAdmin()) {
	            tv_Level.setText("管理员");
	        } else {
	            tv_Level.setText(String.format(context.getString(R.string.level_text), level));
	        }
	        tv_Level.setVisibility(View.VISIBLE);

	        // The source line is hidden outright only when both clip name and clip id are empty;
	        // with just an id, the text is hidden but the click listener below is still set.
	        if (TextUtils.isEmpty(this.article.getClipName()) && TextUtils.isEmpty(this.article.getClipId())) {
	            tv_PostsFrom.setVisibility(View.GONE);
	            line.setVisibility(View.GONE);
	        } else {
	            final String clipName = this.article.getClipName();
	            String from = String.format("来自 %1$s", clipName);
	            final String clipId = this.article.getClipId();
	            if (StringUtils.isNotBlank(clipName)) {
	                SpannableString builder = new SpannableString(from);
	                // The colour span runs from index 2 to the end, past the two-character prefix;
	                // for clip name "美食" the string "来自 美食" has length 5 and indexes 2 to 5 (the
	                // space and the name) are coloured.
	                builder.setSpan(
	                        new ForegroundColorSpan(context.getResources().getColor(R.color.iOS7_b__district)),
	                        2,
	                        from.length(),
	                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                tv_PostsFrom.setText(builder);
	                tv_PostsFrom.setVisibility(View.VISIBLE);
	                line.setVisibility(View.VISIBLE);
	            } else {
	                tv_PostsFrom.setVisibility(View.GONE);
	                line.setVisibility(View.GONE);
	            }

	            if (StringUtils.isNotBlank(clipId)) {
	                tv_PostsFrom.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        // The clip is looked up by id in the app's clip list when tapped, not
	                        // when bound.
	                        ClipMetaList appClips = zhiyueModel.getAppClips();
	                        ClipMeta clipMeta = appClips.getClip(clipId);
	                        new MenuAction((Activity) context, new Reloader(context)).gotoClip(clipMeta, true);
	                    }
	                });
	            } else {
	                tv_PostsFrom.setClickable(false);
	            }
	        }
	    } else if (currentUser == null) {
	        tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	        tv_Level.setVisibility(View.GONE);
	    }

	    // Reads the article field stored above, so it must run after that assignment.
	    setLocation();
	    // A tap on the row opens the detail, then logs a view stamp built from the subject's clip
	    // id, the article item id, the item position and the subject id; a feed-view event is
	    // logged too only when the item carries feed info.
	    view.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	toArticleDetail(context, article,  false);
	            StatisticalUtil.articleViewCommit(
	            ViewArticleCommiter.buildTopicStamp(subject.getClipId(),
	            		article.getItemId(), data.getPostion(),
	                    subject.getSubjectId()));
                if(data.getFeedInfo() != null){
                    FeedInfoBvo feedInfoBvo = data.getFeedInfo();
                    StatisticalUtil.feedView(feedInfoBvo.getFeedId(),feedInfoBvo.getPosition(), "",
                            subject.getArticleBvo() != null ? subject.getArticleBvo().getId() : "", "2");
                }
	        }
	    });
	    // The share flag wins over the pinned flag when both apply; with neither, the badge is
	    // hidden.
	    if (article.getShareExtScore() == 1) {
            tLogo.setVisibility(View.VISIBLE);
            tLogo.setText(context.getString(R.string.text_share_item_list));
            tLogo.setBackgroundResource(R.drawable.bg_feed_share);
            tLogo.setTextColor(context.getResources().getColor(R.color.iOS7_f0__district));
        }else if (article.getPin() > 0) {
	        tLogo.setVisibility(View.VISIBLE);
	        tLogo.setText(context.getString(R.string.flag_top));
	        tLogo.setBackgroundResource(R.drawable.bg_feed_pin);
	        tLogo.setTextColor(context.getResources().getColor(R.color.iOS7_d__district));
	    }else{
	        tLogo.setVisibility(View.GONE);
	    }
    }

    /**
     * Ad overlay: nothing happens unless byFeed is true and the item has an ad. It does not call
     * the three-argument binding, so views it leaves alone, such as tv_Level, keep their earlier
     * state.
     */
    public void setData(final Context context, MixFeedItemBvo data,
                        User currentUser, boolean byFeed) {
        FeedAdMeta ad = null;
        if (byFeed) {
            ad = data.getAd();
        }
        if (ad != null) {
            String articleTitle = ad.getTitle();
            if (!TextUtils.isEmpty(articleTitle)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(articleTitle);
                builder.setSpan(new StyleSpan(Typeface.BOLD), 0, articleTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_PostsTitle.setText(builder);
                builder.clearSpans();
                tv_PostsTitle.setVisibility(View.VISIBLE);
            }
            tv_NameAndGender.setText(ad.getBrand());
            // The ad creation time goes to friendDate as is, without the scaling by 1000 applied
            // to article times.
            tv_CreateTime.setText(DateUtils.friendDate(ad.getCreateTime()));
            tv_PostsContent.setVisibility(View.GONE);
            tv_PostsMore.setVisibility(View.GONE);
            // The single ad picture is wrapped in a one-element list so the shared setPics path
            // can show it.
            String adImage = ad.getPic();

            if(!TextUtils.isEmpty(adImage)) {
                List<String> imageIds = new ArrayList<String>();
                imageIds.add(adImage);
                if (imageIds != null && imageIds.size() > 0) {
                    fl_PostsPics.setVisibility(View.VISIBLE);
                    setPics(context, imageIds);
                } else {
                    fl_PostsPics.setVisibility(View.GONE);
                }
            } else {
                fl_PostsPics.setVisibility(View.GONE);
            }

            // Badge and avatar switch to ad styling; the avatar tap listener is cleared so the ad
            // logo opens no profile, and location, action row and source divider are hidden.
            tLogo.setVisibility(View.VISIBLE);
            tLogo.setTextColor(context.getResources().getColor(R.color.text_sub__district));
            tLogo.setText(context.getText(R.string.search_ads));
            tLogo.setBackgroundResource(R.drawable.bg_feed_ad);

            ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(ad.getLogo(), iv_Avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
            iv_Avatar.setOnClickListener(null);
            tvLocation.setVisibility(View.GONE);
            action.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the location view when there is no article or its address is blank, so a recycled row
     * shows no stale address.
     */
    private void setLocation() {
        if (article != null && StringUtils.isNotBlank(article.getAddress())) {
            tvLocation.setText(article.getAddress());
            tvLocation.setVisibility(View.VISIBLE);
        }else {
            tvLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the topic title from the article's own subject info when present, else from the list
     * subject. Both titles give "# topic # article", with the topic part linking to the topic list
     * and the rest bold and linking to the detail. Only the article title gives a bold detail
     * link, only the topic gives "# topic #" linking to the topic list, and neither hides the
     * title.
     */
    private void setTitle(final Context context, final ArticleBvo article,
			final TopicListBean subject) {
        clearTitle(context);
        String articleTitle = article.getTitle();
        final SubjectArticleInfo info = article.getSubjectInfo();
        String subjectTitle;
        if (info != null) {
            subjectTitle = info.getTitle();
        } else {
            subjectTitle = subject.getTitle();
        }

        if (StringUtils.isNotBlank(articleTitle) && StringUtils.isNotBlank(subjectTitle)) {
            // For topic "春游" the string is "# 春游 # 标题"; the topic span covers indexes 0 to 6, and
            // the article span starts at 6, including the space before the article title.
            String title = String.format("# %1$s # %2$s", subjectTitle, articleTitle);
            SpannableStringBuilder builder = new SpannableStringBuilder(title);

            // "# 话题 #" 部分占 subjectTitle.length() + 4 个字符
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.iOS7_f__district));
                }

                @Override
                public void onClick(View widget) {
                    String subjectId;
                    String clipId;
                    // Topic and clip ids come from the same source as the title text: subject info
                    // if present, else the list subject.
                    if (info != null) {
                        subjectId = info.getSubjectId();
                        clipId = info.getClipId();
                    } else {
                        subjectId = subject.getSubjectId();
                        clipId = subject.getClipId();
                    }
                    TopicListActivity.start(context, subjectId, clipId, from, pos);
                }
            }, 0, subjectTitle.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Bold and the article link below share the same range, so the article part is both
            // bold and tappable.
            builder.setSpan(new StyleSpan(Typeface.BOLD), subjectTitle.length() + 4, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.iOS7_a__district));
                }

                @Override
                public void onClick(View widget) {
                    toArticleDetail(context, article, false);
                }
            }, subjectTitle.length() + 4, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_PostsTitle.setText(builder);
            builder.clearSpans();
            tv_PostsTitle.setVisibility(View.VISIBLE);
        } else if (StringUtils.isNotBlank(articleTitle)){
            SpannableStringBuilder builder = new SpannableStringBuilder(articleTitle);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, articleTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.iOS7_a__district));
                }

                @Override
                public void onClick(View widget) {
                	toArticleDetail(context, article, false);
                }
        	}, 0, articleTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_PostsTitle.setText(builder);
            builder.clearSpans();
            tv_PostsTitle.setVisibility(View.VISIBLE);
        } else if (StringUtils.isNotBlank(subjectTitle)) {
            // Here the whole string is the topic part, so subjectTitle.length() + 4 equals
            // title.length() and the span covers all of it.
            String title = String.format("# %1$s #", subjectTitle);
            SpannableStringBuilder builder = new SpannableStringBuilder(title);

            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.iOS7_f__district));
                }

                @Override
                public void onClick(View widget) {
                    String subjectId;
                    String clipId;
                    if (info != null) {
                        subjectId = info.getSubjectId();
                        clipId = info.getClipId();
                    } else {
                        subjectId = subject.getSubjectId();
                        clipId = subject.getClipId();
                    }
                    TopicListActivity.start(context, subjectId, clipId, from, pos);
                }
            }, 0, subjectTitle.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_PostsTitle.setText(builder);
            builder.clearSpans();
            tv_PostsTitle.setVisibility(View.VISIBLE);
        } else {
            tv_PostsTitle.setVisibility(View.GONE);
        }
	}

	/**
	 * Resets the title before each bind and installs the movement method that setTitle's
	 * ClickableSpans rely on to receive taps.
	 */
	private void clearTitle(Context context) {
	    tv_PostsTitle.setTextColor(context.getResources().getColor(R.color.iOS7_a__district));
	    tv_PostsTitle.setText("");
	    tv_PostsTitle.setMovementMethod(new NoScrollLinkMovementMethod());
	}

	@Override
	protected void shareArticle(Context context, Article article) {
		ShareInfo shareInfo;
		String weiboShareText;
		List<ImageInfo> candidateImageInfos;
		// Without social share data the share is built from the article itself: content images,
		// title with the app name appended, share text and share URL. Otherwise title,
		// description, URL, a single image and the Weibo text come from the social share block.
		if (article == null || article.getSocialShare() == null) {
			candidateImageInfos = article.getContent().getImageInfos();
			String shareTitle = article.getTitle();
			// A blank title falls back to the creator's name plus "的动态——" and the app name, while
			// a title such as "春游" becomes "春游——" plus the app name; with no creator a blank title
			// is left as it was.
			if (StringUtils.isBlank(shareTitle)) {
				if(article.getCreator() != null)
				shareTitle = article.getCreator().getName() + "的动态——" + ZhiyueApplication.instance.getAppChName();
			} else {
				shareTitle += "——" + ZhiyueApplication.instance.getAppChName();
			}

			shareInfo = new ArticleShareInfo("", shareTitle,
					article.getId(), article.getItemId(), article.getShareText(), 0, article.getShareUrl(),
					candidateImageInfos, null,
					ZhiyueApplication.getApplication().getBaseAppParams()
							.appChName());
			weiboShareText = article.getWeiboShareText();
		} else {
			candidateImageInfos = ShareInfo
					.buildSingleImageList(article.getSocialShare().getImage());
			shareInfo = new ArticleShareInfo("", article.getSocialShare()
					.getTitle(), article.getId(), article.getItemId(), article
					.getSocialShare().getDesc(), 0,
					article.getSocialShare().getUrl(), candidateImageInfos,
					null, ZhiyueApplication.getApplication()
							.getBaseAppParams().appChName());
			weiboShareText = article.getSocialShare().getWeiboDesc();
		}
		// Only the first candidate image is used; its id is turned into a URL through the app's
		// article content transform.
		if (candidateImageInfos != null && !candidateImageInfos.isEmpty()) {
			ImageInfo imageInfo = candidateImageInfos.get(0);
			shareInfo.setImageUrl(ZhiyueApplication.getApplication()
					.getArticleContentTransform()
					.getImageUrl(imageInfo.getImageId(), imageInfo));
		}

		// The share target list is created on the first share and reused on later ones.
		if (shareTargetList == null)
			shareTargetList = new ShareTargetList(context);
		List<ShareButton> shareButtons = shareTargetList.getArticleShareList();
		CuttDialog.createShareToSNSDialog(ZhiyueApplication.getApplication(),
				context, ((Activity) context).getLayoutInflater(), "", 204,
				20, 26, 20, 26, 0, shareButtons, 5, 0, 0, 45, 3, 20, 3,
				shareInfo, 0, null, null, 1, false, "", weiboShareText);
	}
}
