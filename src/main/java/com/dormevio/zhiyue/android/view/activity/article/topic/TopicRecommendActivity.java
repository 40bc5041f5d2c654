/*
 * Hosts a RecommendTopicFragment in activity_attention. start puts the clip id into the intent,
 * and the fragment reads it back from its activity's intent as its list id. The fragment supplies
 * the kind "recommend", a resource title and ENTRY_RECOMMEND to TopicsFragment.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.fragment.TopicsFragment;

/** All the recommended topics of a clip. */
public class TopicRecommendActivity extends FrameActivity {
    private static final String TAG_CLIPID = "clipId";

    public static class RecommendTopicFragment extends TopicsFragment {
        @Override
        protected String getKind() {
            return "recommend";
        }

        @Override
        protected String getListId() {
            // Reads the host activity's intent, not fragment arguments, so this works only inside
            // an activity started with the clipId extra; without that extra the list id is null.
            return getActivity().getIntent().getStringExtra(TAG_CLIPID);
        }

        @Override
        protected String getTitle() {
            return ZhiyueApplication.getApplication().getString(R.string.topic_recommend_title);
        }

        @Override
        protected String getFrom() {
            return TopicListActivity.ENTRY_RECOMMEND;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        // Only a first creation adds the fragment; after recreation the fragment manager restores
        // the old one, and adding another would stack two lists.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.aa_container, new RecommendTopicFragment())
                    .commitAllowingStateLoss();
    }

    public static void start(Activity activity, String clipId) {
        activity.startActivity(new Intent(activity, TopicRecommendActivity.class).putExtra(TAG_CLIPID, clipId));
    }
}
