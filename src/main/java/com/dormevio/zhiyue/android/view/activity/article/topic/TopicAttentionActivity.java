package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.fragment.AttentionTopicFragment;

/**
 * Hosts AttentionTopicFragment for the user id given to start.
 */
public class TopicAttentionActivity extends FrameActivity {


    private  String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        userId = getIntent().getStringExtra(AttentionTopicFragment.TAG_USERID);
        // The fragment is added on a first create only; after recreation the restored one stays. The
        // commit allows state loss, so it is not refused after state is saved.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.aa_container, AttentionTopicFragment.getInstance(userId)).commitAllowingStateLoss();
    }


    /**
     * The user id travels under the fragment's own key so that both sides read the same extra.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, TopicAttentionActivity.class);
        intent.putExtra(AttentionTopicFragment.TAG_USERID, userId);
        context.startActivity(intent);
    }

}
