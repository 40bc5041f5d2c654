/*
 * Fills a topic page's head views from a TopicListHeadMainBean. It loads the picture, sets the
 * title, hides the description when it is null or empty, and formats the two counts into
 * topic_head_count. A tap on the count opens ArticleAgreeUsersActivity for the joiners of the
 * subject id given to the constructor. root must contain all of these views.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.view.activity.article.likeview.ArticleAgreeUsersActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListHeadMainBean;

/** A topic's head on its page (head_topic_): picture, title, description, counts; the count opens who joined. */
public class TopicHeadView {
    private final Activity activity;
    private final View root;
    /**
     * The id used for the joiner list; it comes from the constructor, not from the bean.
     */
    private final String subjectId;

    public TopicHeadView(Activity activity, View root, String subjectId) {
        this.activity = activity;
        this.root = root;
        this.subjectId = subjectId;
    }

    /**
     * Can be called again with a new bean; each call rebinds every view and replaces the count's
     * click listener.
     */
    public void setData(TopicListHeadMainBean bean) {
        ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(bean.getImageId(), (ImageView) root.findViewById(R.id.iv_ht_pic));
        ((TextView) root.findViewById(R.id.tv_ht_title)).setText("#" + bean.getTitle() + "#");
        TextView desc = (TextView) root.findViewById(R.id.tv_ht_desc);
        desc.setText(bean.getDesc());
        // Only null or "" hides the description; a text of spaces still shows.
        desc.setVisibility(bean.getDesc() == null || bean.getDesc().length() == 0 ? View.GONE : View.VISIBLE);
        TextView count = (TextView) root.findViewById(R.id.tv_ht_count);
        // actionCount fills the format's first argument and dynamicCount its second.
        count.setText(activity.getString(R.string.topic_head_count, bean.getActionCount(), bean.getDynamicCount()));
        count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleAgreeUsersActivity.start(activity, subjectId, ArticleAgreeUsersActivity.ACTIVITY_SHOW_TAG_SUBJECT_JOIN);
            }
        });
    }
}
