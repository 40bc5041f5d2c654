/*
 * Lists followed topics through TopicsFragment with the kind "follows". getInstance stores the
 * user id in the arguments and getListId reads it back, turning null or blank into "". getTitle
 * makes the same blank check to choose between the "mine" and "other" titles.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.fragment;

import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;

/** The topics a user follows; a blank user id is the signed-in user. */
public class AttentionTopicFragment extends TopicsFragment {
    public static final String TAG_USERID = "userId";

    /**
     * Use this instead of the constructor: the user id travels only in the arguments, which
     * Android restores when the fragment is recreated.
     */
    public static AttentionTopicFragment getInstance(String userId) {
        AttentionTopicFragment fragment = new AttentionTopicFragment();
        Bundle args = new Bundle();
        args.putString(TAG_USERID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getKind() {
        return "follows";
    }

    @Override
    protected String getListId() {
        String userId = getArguments() == null ? null : getArguments().getString(TAG_USERID);
        // Missing arguments or a blank id such as "  " become "", so the list id is never null;
        // for example, getInstance(null) gives "" and the "mine" title.
        return StringUtils.isBlank(userId) ? "" : userId;
    }

    @Override
    protected String getTitle() {
        return ZhiyueApplication.getApplication().getString(StringUtils.isBlank(getListId())
                ? R.string.topic_attention_mine : R.string.topic_attention_other);
    }

    @Override
    protected String getFrom() {
        return TopicListActivity.ENTRY_FOLLOW;
    }
}
