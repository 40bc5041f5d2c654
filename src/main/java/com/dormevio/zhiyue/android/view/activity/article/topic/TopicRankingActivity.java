package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.fragment.RankingTopicFragment;

/**
 * Screen that hosts the topic ranking fragment in a single container.
 */
public class TopicRankingActivity extends FrameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);

        // The fragment is added on a first create only; after recreation the restored one stays. It
        // is added with commitAllowingStateLoss, so an add made after the state is saved is kept
        // rather than throwing.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.aa_container, RankingTopicFragment.getInstance())
                    .commitAllowingStateLoss();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TopicRankingActivity.class));
    }
}
