/*
 * Binds one post row. The constructor finds the views that every row shares, and each bind call
 * (setData, setContent, setPics, agree, setComment, setShare) fills one part. The title, text,
 * more link and picture container are left for subclasses to find. The article field must be
 * assigned before agree, setComment or setShare, which read it. Taps open the article page through
 * ArticleJumper, open sign-in, or send an agree request on a background task whose answer updates
 * the count in place.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;

import java.util.List;

/**
 * The parts every post row has: author, time, source clip, text, pictures and the agree, comment
 * and share actions. Subclasses find the title, text and picture views of their layout.
 */
public class BasePostsViewHolder extends GenericListController.BaseHolderView {
    /** Text longer than this shows the "more" link. */
    private static final int MORE_LENGTH = 100;
    /**
     * setPics shows at most this many pictures and drops the rest.
     */
    private static final int MAX_PICS = 3;

    protected View view;
    /**
     * This view and the four below it are not looked up here; setContent and setPics use them, so
     * a subclass must assign them before those calls.
     */
    protected TextView tv_PostsTitle;
    protected TextView tv_PostsContent;
    protected TextView tv_PostsMore;
    protected FrameLayout fl_PostsPics;
    protected LinearLayout ll_picsparentLayout;
    protected TextView tv_CreateTime;
    protected ImageView iv_Avatar;
    protected TextView tv_NameAndGender;
    protected TextView tv_Level;
    protected TextView tv_PostsFrom;
    protected View line;
    /**
     * The post that agree, setComment and setShare bind; they read it when called, so it must be
     * assigned first.
     */
    protected ArticleBvo article;
    protected ZhiyueModel zhiyueModel;
    protected ShareTargetList shareTargetList;
    private final TextView tvAgree;
    private final TextView tvComment;
    private final View btnShare;

    /**
     * A layout without one of these ids leaves that view null, and the bind call that uses it then
     * fails.
     */
    public BasePostsViewHolder(View view) {
        this.view = view;
        tv_CreateTime = (TextView) view.findViewById(R.id.tv_posts_time);
        iv_Avatar = (ImageView) view.findViewById(R.id.iv_posts_avatar);
        tv_NameAndGender = (TextView) view.findViewById(R.id.tv_posts_name);
        tv_Level = (TextView) view.findViewById(R.id.tv_posts_level);
        tv_PostsFrom = (TextView) view.findViewById(R.id.tv_posts_from);
        line = view.findViewById(R.id.v_posts_line);
        tvAgree = (TextView) view.findViewById(R.id.tv_posts_agree);
        tvComment = (TextView) view.findViewById(R.id.tv_posts_comment);
        btnShare = view.findViewById(R.id.tv_posts_share);
        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
    }

    /** Rows of a user's own list (currentUser given) show that user as the author. */
    public void setData(Context context, MixFeedItemBvo data, User currentUser) {
        // Without a current user this method does nothing.
        if (currentUser != null) {
            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(currentUser.getAvatar(), iv_Avatar);
            tv_NameAndGender.setText(currentUser.getName());
        }
    }

    public void setContent(final ArticleBvo article) {
        String text = article.getText();
        tv_PostsContent.setText(text);
        tv_PostsContent.setVisibility(StringUtils.isBlank(text) ? View.GONE : View.VISIBLE);
        // Null text hides both views; text of 101 characters shows the link, while text of 100
        // characters does not.
        tv_PostsMore.setVisibility(text != null && text.length() > MORE_LENGTH ? View.VISIBLE : View.GONE);
        tv_PostsMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the post passed to this call, not the holder's article field, and opens it
                // at the top rather than at its comments.
                toArticleDetail(v.getContext(), article, false);
            }
        });
    }

    /** The first pictures, side by side. */
    public void setPics(Context context, List<String> imageIds) {
        // Clears any pictures already in the container, so a second call does not add to those of
        // an earlier one.
        ll_picsparentLayout.removeAllViews();
        // At density 2 and a width of 1080 px: gap = 8, and size = (1080 - 8*6) / 3 = 344. Three
        // 344 px squares with 8 px right margins take 1056 px, which leaves 24 px.
        int gap = (int) (4 * context.getResources().getDisplayMetrics().density);
        int size = (context.getResources().getDisplayMetrics().widthPixels - gap * (MAX_PICS + 3)) / MAX_PICS;
        for (int i = 0; i < imageIds.size() && i < MAX_PICS; i++) {
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = gap;
            ll_picsparentLayout.addView(iv, params);
            ImageLoaderZhiyue.getInstance().displayImageSize(iv, imageIds.get(i), size, size);
        }
    }

    /** The agree count; a tap agrees with the post and shows the count that comes back (signed out: sign in). */
    public void agree(final Context context) {
        tvAgree.setText(context.getString(R.string.posts_agree, article.getAgreeCount()));
        // Captured at bind time, so a later tap agrees with this post even if the article field
        // has since changed.
        final ArticleBvo bvo = article;
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zhiyueModel.isUserAnonymous()) {
                    // Requires context to be an Activity; otherwise this cast throws.
                    VipLoginActivity.start((Activity) context);
                    return;
                }
                new GenericAsyncTask<ArticleBvo>() {
                    @Override
                    protected void query(Result result) throws Exception {
                        // Only the agree count of the returned post is used below.
                        result.result = zhiyueModel.getApi().agreeArticle(bvo.getId());
                    }
                }.setCallback(new GenericAsyncTask.Callback<ArticleBvo>() {
                    @Override
                    public void onBegin() {
                    }

                    @Override
                    public void handle(Exception e, ArticleBvo result, int code) {
                        // A null result leaves the count as it was, and the exception is not
                        // shown. On success, the count is written into the captured post, and
                        // agree then re-renders from the holder's article field, which also
                        // re-binds the listener.
                        if (result != null) {
                            bvo.setAgreeCount(result.getAgreeCount());
                            agree(context);
                        }
                    }
                }).execute();
            }
        });
    }

    /** The comment count; a tap opens the post at its comments. */
    public void setComment(Context context) {
        tvComment.setText(context.getString(R.string.posts_comment, article.getCommentCount()));
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toArticleDetail(v.getContext(), article, true);
            }
        });
    }

    public void setShare(final Context context) {
        final ArticleBvo bvo = article;
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts at tap time, so the Article gets the post's current values, such as an
                // agree count updated by a tap; properties are matched by name.
                shareArticle(context, JsonObjectMapper.getObjectMapper().convertValue(bvo, Article.class));
            }
        });
    }

    public void toArticleDetail(Context context, ArticleBvo article, boolean toComment) {
        // Casts context to Activity; toComment true opens the post at its comments.
        new ArticleJumper((Activity) context).gotoArticleAction(article.getId(), toComment, 0);
    }

    /** Shares the post (the model's Article made from the row's post); rows that can share override it. */
    protected void shareArticle(Context context, Article article) {
    }
}
