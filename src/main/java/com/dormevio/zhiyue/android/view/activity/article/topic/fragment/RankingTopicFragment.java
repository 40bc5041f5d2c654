/*
 * The ranking variant of TopicsFragment. It uses the kind "rank" with an empty list id, since the
 * list needs no user or clip. It reports ENTRY_OTHER as its entry.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.fragment;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;

/** All topics by rank (most posts first). */
public class RankingTopicFragment extends TopicsFragment {

    public static RankingTopicFragment getInstance() {
        return new RankingTopicFragment();
    }

    @Override
    protected String getKind() {
        return "rank";
    }

    @Override
    protected String getListId() {
        return "";
    }

    @Override
    protected String getTitle() {
        return ZhiyueApplication.getApplication().getString(R.string.topic_ranking_title);
    }

    @Override
    protected String getFrom() {
        return TopicListActivity.ENTRY_OTHER;
    }
}
