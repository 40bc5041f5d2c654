package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.controller.SubjectArticleViewHolder;
import com.dormevio.zhiyue.android.controller.UserDynamicViewHolder;
import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * The rows of a mixed feed: for each item type its layout, its holder and its binding. A topic
 * post and an ad are SubjectArticleViewHolder rows (an ad in its own layout id, so the two are
 * not recycled into each other); a friends' update is a UserDynamicViewHolder row.
 */
public class MixFeedItemViewFactory {

    /** State shared by the rows of one list: whether they show on the topic home. */
    public static class MixHold {
        private boolean fromTopicMain;

        public void setFromTopicMain(boolean fromTopicMain) {
            this.fromTopicMain = fromTopicMain;
        }
    }

    private final Activity activity;

    public MixFeedItemViewFactory(Activity activity) {
        this.activity = activity;
    }

    public static int getLayoutId(MixFeedItemBvo meta) {
        return getLayoutId(meta, false);
    }

    /** The same rows show on the topic home and on a topic's page; an unknown type is an invalid row. */
    public static int getLayoutId(MixFeedItemBvo meta, boolean fromTopicMain) {
        String type = meta.getType();
        if (StringUtils.equals(type, MixFeedItemBvo.Type.subjectArticle.getValue()))
            return R.layout.item_list_topic;
        if (StringUtils.equals(type, MixFeedItemBvo.Type.ad.getValue()))
            return R.layout.item_feed_ad;
        if (StringUtils.equals(type, MixFeedItemBvo.Type.userDynamic.getValue()))
            return R.layout.item_subject_new_dynamic;
        // An unknown type lands here. getViewHolder gives this layout no holder, so setData leaves
        // such a row unbound.
        return R.layout.feed_item_invalid;
    }

    public GenericListController.BaseHolderView getViewHolder(View view, int layoutId) {
        if (layoutId == R.layout.item_list_topic || layoutId == R.layout.item_feed_ad)
            return new SubjectArticleViewHolder(view);
        if (layoutId == R.layout.item_subject_new_dynamic)
            return new UserDynamicViewHolder(view);
        return null;
    }

    public void setData(View item, MixFeedItemBvo data, GenericListController.ViewStamp stamp, MixHold hold) {
        // The holder is the tag the list controller set when it inflated the row. Its class, not
        // the item type, picks the binding.
        Object holder = item.getTag();
        if (holder instanceof SubjectArticleViewHolder) {
            // An ad binds through the four-argument form with true, and a topic post through the
            // three-argument form.
            if (StringUtils.equals(data.getType(), MixFeedItemBvo.Type.ad.getValue()))
                ((SubjectArticleViewHolder) holder).setData(activity, data, null, true);
            else
                ((SubjectArticleViewHolder) holder).setData(activity, data, null);
        } else if (holder instanceof UserDynamicViewHolder) {
            ((UserDynamicViewHolder) holder).setData(activity, data.getUserDynamic());
        }
    }
}
