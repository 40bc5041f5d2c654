/*
 * Shows a server list of topics that subclasses choose by kind and list id, under their own title,
 * and passes their entry tag on when a row is opened. onCreateView builds a load-more list
 * controller; both of its load callbacks go to load. load fetches one page through the model's
 * subjects call in a GenericAsyncTask, then either replaces the list (first page) or appends to
 * it. The offset field carries the server's next-page cursor between loads: a refresh always asks
 * from "0", a load-more asks from the stored cursor, and "-1" means there is no further page.
 * setTopicRow is static so other screens can bind the same row layout.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicPageBean;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;

import java.util.List;

/**
 * A paged list of topics from the server under a title; a row opens the topic's page.
 */
public abstract class TopicsFragment extends Fragment {
    /**
     * Set in onCreateView; load's callback uses it to show the page, the empty or failure text,
     * and the footer.
     */
    private GenericLoadMoreListController<TopicListBean> controller;
    /**
     * Cursor from the last successful page, "0" until one arrives; only load-more reads it, and
     * every success overwrites it, with "-1" once the end is reached.
     */
    private String offset = "0";

    /** The server's list: "rank", "follows" or "recommend". */
    protected abstract String getKind();

    /** The user or clip the list is of. */
    protected abstract String getListId();

    /**
     * The text shown in the layout's header_title view.
     */
    protected abstract String getTitle();

    /** Where the topic's page is opened from (TopicListActivity.ENTRY_*). */
    protected abstract String getFrom();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topics, container, false);
        ((TextView) view.findViewById(R.id.header_title)).setText(getTitle());
        // The row layout is always item_topic_attention, which is what setTopicRow binds; no
        // header view is passed.
        controller = new GenericLoadMoreListController<TopicListBean>(getActivity(), R.layout.item_topic_attention,
                (LoadMoreListView) view.findViewById(R.id.lmlv_ft), null, new SimpleSetViewCallBack<TopicListBean>() {
            @Override
            public void setData(View item, final TopicListBean bean, final GenericListController.ViewStamp stamp) {
                // The entry tag is asked of the subclass each time a row is bound.
                setTopicRow(item, bean, stamp, getFrom());
            }
        }, new GenericLoadMoreListController.LoadCallBack() {
            @Override
            public void loadNew(boolean isManual) {
                // Any refresh, manual or not, starts again from the first page and ignores the
                // stored cursor.
                load(true);
            }

            @Override
            public void loadMore(List<Object> data) {
                // The list the controller already holds is not used; the page to fetch comes from
                // offset.
                load(false);
            }
        });
        return view;
    }

    /** Binds a topic row (item_topic_attention); a tap opens the topic's page, opened from "from". */
    public static void setTopicRow(View item, final TopicListBean bean, final GenericListController.ViewStamp stamp,
                                   final String from) {
        ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(bean.getImageId(),
                (ImageView) item.findViewById(R.id.iv_ita_portrait));
        ((TextView) item.findViewById(R.id.tv_ita_title)).setText("#" + bean.getTitle() + "#");
        ((TextView) item.findViewById(R.id.tv_ita_join)).setText(bean.getActionCount() + "人参与");
        ((TextView) item.findViewById(R.id.tv_ita_dynamic)).setText(bean.getDynamicCount() + "条动态");
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the topic's subject and clip ids, the entry tag and the stamp's position.
                TopicListActivity.start(v.getContext(), bean.getSubjectId(), bean.getClipId(), from, stamp.getPosition());
            }
        });
    }

    private void load(final boolean first) {
        // Example: after offset became "20", a refresh still asks from "0", and a load-more asks
        // from "20".
        final String from = first ? "0" : offset;
        // Kind and id are read before the task starts, so the query only uses these captured
        // values.
        final String kind = getKind();
        final String id = getListId();
        new GenericAsyncTask<TopicPageBean>() {
            @Override
            protected void query(GenericAsyncTask<TopicPageBean>.Result result) throws Exception {
                result.result = ZhiyueApplication.getApplication().getZhiyueModel().subjects(kind, id, from);
            }
        }.setCallback(new GenericAsyncTask.Callback<TopicPageBean>() {
            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception e, TopicPageBean page, int code) {
                controller.destroyLoading();
                // A failure, a missing page or a page without items shows the failure text and
                // leaves offset unchanged, so a later load-more asks for the same page again.
                if (e != null || page == null || page.getItems() == null) {
                    controller.setNoData(ZhiyueApplication.getApplication().getString(R.string.topics_load_failed));
                    return;
                }
                // Stored before the list changes, so the footer check below sees this page's
                // cursor.
                offset = page.getNext();
                if (first)
                    controller.setData(page.getItems());
                else
                    controller.appendData(page.getItems());
                // Checks the whole list, not just this page: an empty later page keeps the earlier
                // rows and only updates the footer, which offers more while offset is not "-1".
                if (controller.getData().isEmpty())
                    controller.setNoData(ZhiyueApplication.getApplication().getString(R.string.load_more_no_data));
                else
                    controller.resetFooter(!"-1".equals(offset));
            }
        }).execute();
    }
}
