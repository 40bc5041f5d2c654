/*
 * Drives a topic-area screen: a pull-to-refresh, load-more list of mixed feed items under a header
 * of headline banners, recommended topics and up to three followed topics. create() wires the
 * views and a GenericLoadMoreListController whose loadNew and loadMore callbacks both go through
 * loadData. A refresh first runs index() for the header and then, like load-more, posts a delayed
 * getList() that fetches one page using the shared offset and inform cursor. onCreate must run
 * first, because create() sets share, controller and zhiyueModel, which the other lifecycle
 * methods use.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListMainBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicTopBean;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;
import com.dormevio.zhiyue.android.view.widget.ViewPagerClazz;

import java.util.List;

import org.apache.http.HttpException;

public class TopicMainActivityController extends ActivityController {
    /**
     * Request code handed to the publish screen; when it returns with RESULT_OK, onActivityResult
     * refreshes the list.
     */
    private static final int REQUEST_CODE_TO_PUBLISH = 111;

    private ZhiyueModel zhiyueModel;
    /**
     * Row holder shared by every bound item: created on the first non-null item, flagged as coming
     * from this screen, then reused for all later rows.
     */
    private MixFeedItemViewFactory.MixHold hold;
    private GenericLoadMoreListController<MixFeedItemBvo> controller;
    /**
     * Clip id sent with every index and list request and with the publish screen; stays empty
     * until setClipId or the onCreate arguments supply one.
     */
    private String clipId = "";
    private String subjectId = "";
    private String userId;
    /**
     * Page size passed to each subjectItems request.
     */
    private int size = 20;
    /**
     * Paging cursor: "0" asks for the first page and is set back by index() on refresh; after each
     * page it takes the response's next value, and "-1" means no further page.
     */
    private String offset = "0";
    /**
     * Second paging token, returned with each page and sent back with the next request; cleared to
     * empty on refresh together with offset.
     */
    private String inform = "";
    private LoadMoreListView listView;
    /**
     * Last delayed list fetch posted by loadData, kept so onDestroy can take it off the share
     * button's queue.
     */
    private Runnable runnable;
    private View headView;
    ImageButton share;
    /**
     * Display density, read in onCreate and used to turn dp sizes (5, 8, 100, 117) into pixels.
     */
    private float density;
    /**
     * Set only when the host activity is a FrameActivityBase; it supplies the empty and error
     * views used by the index and list callbacks.
     */
    private FrameActivityBase base;
    private String title;

    public TopicMainActivityController(Activity activity, View root) {
        super(activity, root);
    }

    /**
     * 专区id
     */
    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean isCreated() {
        return isCreate;
    }

    @Override
    public boolean onCreate(Bundle savedInstanceState, Object inputArgs) {
        super.onCreate(savedInstanceState, inputArgs);
        density = getResources().getDisplayMetrics().density;
        if (activity instanceof FrameActivityBase) {
            base = (FrameActivityBase) activity;
        }
        // Arguments, when given, must be a list of strings: index 0 is the clip id and index 1 the
        // title, and they override any values set through the setters.
        if (inputArgs != null) {
            List<String> list = (List<String>) inputArgs;
            clipId = list.get(0);
            title = list.get(1);
        }
        // create always returns true, so onCreate reports success once the views are wired.
        return create(root);

    }

    /**
     * Becomes true at the end of create and is what isCreated reports.
     */
    boolean isCreate;

    private boolean create(View view) {

        TextView tvTitle = (TextView) view.findViewById(R.id.header_title);
        // A null or empty title shows the fixed default text; a given title is kept to one line no
        // wider than 100dp, e.g. 300px at density 3.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setText("邻里");
        } else {
            tvTitle.setText(title);
            tvTitle.setMaxWidth((int) (activity.getResources().getDisplayMetrics().density * 100));
            tvTitle.setSingleLine(true);
        }
        view.findViewById(R.id.tv_text_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TopicRankingActivity.start(getActivity());
            }
        });
        share = (ImageButton) view.findViewById(R.id.btn_header_right_0);
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Anonymous users are sent to login first, and onActivityResult opens the publish
                // screen if login succeeds; the click is reported after either branch.
                if (zhiyueModel.isUserAnonymous()) {
                    VipLoginActivity.startForResult(getActivity(), FixNavActivity.REQUEST_LOGIN_FOR_POST_SUBJECT);
                } else {
                    doPostSubject();
                }
                //发帖点击
                new UserClickCommiter(ZhiyueApplication.getApplication()).commitPost("20003",subjectId);
            }
        });
        // Assigned after the share listener is attached, which is fine because the listener reads
        // it only on click; userId is kept so onResume can spot a user change.
        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
        userId = zhiyueModel.getUserId();
        listView = (LoadMoreListView) findViewById(R.id.lmlv_atm);
        // This header is the list's first top view; setHeadLine later swaps in a freshly inflated
        // one each time index data arrives.
        headView = View.inflate(getActivity(), R.layout.topic_main_head, null);
        controller = new GenericLoadMoreListController<MixFeedItemBvo>(getActivity(), listView, headView,
                new SimpleSetViewCallBack<MixFeedItemBvo>() {
                    @Override
                    public void setData(View item, MixFeedItemBvo mixFeedItemBvo, GenericListController.ViewStamp viewStamp) {
                        // Subject-article items get this screen's clip id on their nested subject;
                        // every item is stamped with its row position (0 when there is no stamp)
                        // and the hot entry, then drawn by a new factory with the shared holder.
                        if (mixFeedItemBvo != null) {
                            if (mixFeedItemBvo.getType().equals(MixFeedItemBvo.Type.subjectArticle.getValue()))
                                mixFeedItemBvo.getSubject().setClipId(clipId);
                            if (hold == null) {
                                hold = new MixFeedItemViewFactory.MixHold();
                                hold.setFromTopicMain(true);
                            }
                            mixFeedItemBvo.setPostion(viewStamp == null ? 0 : viewStamp.getPosition());
                            mixFeedItemBvo.setFrom(TopicListActivity.ENTRY_HOT);
                            new MixFeedItemViewFactory(activity).setData(item, mixFeedItemBvo, viewStamp, hold);
                        }
                    }
                }, new GenericLoadMoreListController.LoadCallBack() {

                    @Override
                    public void loadNew(boolean isManual) {
                        // A pull clears this clip's badge and runs a full refresh (header plus
                        // first page); loadMore only asks for the next page at the current offset.
                        BadgeBroadcast.clearAppClip(activity, clipId);
                        loadData(true);
                    }

                    @Override
                    public void loadMore(List<Object> old) {
                        loadData(false);
                    }
                }) {
            @Override
            protected int getLayoutItemId(MixFeedItemBvo meta) {
                // Null items fall back to the invalid-item layout; others get the layout the
                // factory picks for them.
                return (meta != null) ? MixFeedItemViewFactory.getLayoutId(meta, true) : R.layout.feed_item_invalid;
            }

            @Override
            public GenericListController.BaseHolderView genericHolderView(View view, int type) {
                return new MixFeedItemViewFactory(activity).getViewHolder(view, type);
            }
        };
        isCreate = true;
        return isCreate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login results lead to publishing only on RESULT_LOGIN_SUCCESS; publish results refresh
        // only on RESULT_OK, so cancelled flows leave the list as it is.
        if (requestCode == FixNavActivity.REQUEST_LOGIN_FOR_POST_SUBJECT) {
            if (resultCode == VipLoginActivity.RESULT_LOGIN_SUCCESS) {
                doPostSubject();
            }
        } else if (requestCode == REQUEST_CODE_TO_PUBLISH) {
            if (resultCode == Activity.RESULT_OK) {
                // 发布成功后刷新列表
                controller.setRefreshing();
            }
        }
    }

    @Override
    public void onReEntry() {
        super.onReEntry();
        // Starting a refresh while a load or refresh is already running would stack requests, so
        // re-entry refreshes only when the controller is idle.
        if (controller.isDataLoading() || controller.isRefreshing()) {
            return;
        }

        controller.setRefreshing();
    }

    @Override
    public void onResume(Object inputArgs, boolean isCreate) {
        // zhiyueModel is null until create has run, so nothing is compared before then.
        if (zhiyueModel != null) {
            String nUserId = zhiyueModel.getUserId();
            // When the logged-in user changes, the head and the first page are reloaded, as a pull
            // does, and the stored id is updated afterwards.
            if (!TextUtils.equals(nUserId, userId)) {
                controller.reload(true);
                userId = nUserId;
            }
        }
    }

    @Override
    public void finish() {

    }

    @Override
    public void onDestroy() {
        // Removes the pending delayed list fetch so it does not start a request after the screen
        // is gone.
        share.removeCallbacks(runnable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 异步更新数据
     */
    private void loadData(final boolean isFirst) {
        // index() runs synchronously up to starting its task, so offset and inform are already
        // reset when the delayed getList reads them and the refresh request starts at "0".
        if (isFirst) {
            index();
        }
        // The list fetch is posted through the share button's message queue 30ms later; it runs on
        // the main thread and then starts its own background task.
        runnable = new Runnable() {

            @Override
            public void run() {
                getList(isFirst);
            }
        };
        // 延迟30毫秒加载
        share.postDelayed(runnable, 30);
    }

    private void index() {
        offset = "0";
        inform = "";
        // An HttpException is passed to the callback in result.e; a DataParserException is only
        // printed, leaving the result null, which handle treats as a failure too.
        new GenericAsyncTask<TopicTopBean>() {

            @Override
            protected void query        (GenericAsyncTask<TopicTopBean>.Result result) {
                try {
                    result.result = zhiyueModel.subjectIndex(clipId);
                } catch (final HttpException e) {
                    result.e = e;
                    e.printStackTrace();
                } catch (DataParserException e) {
                    e.printStackTrace();
                }
            }
        }.setCallback(new GenericAsyncTask.Callback<TopicTopBean>() {

            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception e, TopicTopBean result, int newCount) {
                // On failure the empty view replaces the header only when the list holds no rows;
                // with rows present the old header stays.
                if (e != null || result == null) {
                    if (controller.getData().size() == 0) {
                        controller.setTopView(base.getEmptyView());
                    }
                    return;
                }
                // When the server's update time for the clip is newer than the stored one, the new
                // time is saved for the current user, e.g. stored 100 and server 150 saves "150".
                ClipInfo clip = result.getClip();
                if (clip != null && zhiyueModel != null) {
                    AppCountsManager manager = zhiyueModel.getAppCountsManager();
                    User user = zhiyueModel.getUser();
                    if (user != null && manager.getOldClipUpdateTime(clip.getClipId()) < clip.getUpdateTime() && manager != null) {
                        manager.updateClipTime(user.getId(), clipId, clip.getUpdateTime() + "");
                    }
                }
                // Success always rebuilds the header from the returned bean.
                setHeadLine(result);
            }
        }).execute();

    }

    /**
     * 带分页的讨论列表
     */
    private void getList(final boolean isFirst) {
        // Same error handling as index(): HTTP errors reach handle in e, parse errors arrive as a
        // null result.
        new GenericAsyncTask<TopicListMainBean>() {
            @Override
            protected void query(GenericAsyncTask<TopicListMainBean>.Result result) throws Exception {
                try {
                    result.result = zhiyueModel.subjectItems(clipId, subjectId, offset, size, inform);
                } catch (final HttpException e) {
                    result.e = e;
                    e.printStackTrace();
                } catch (DataParserException e) {
                    e.printStackTrace();
                }
            }
        }.setCallback(new GenericAsyncTask.Callback() {

            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception e, Object result, int newCount) {
                // Each response first shows the share button, ends the loading state and removes
                // the error footer left by an earlier failure, so a retry starts clean.
                share.setVisibility(View.VISIBLE);
                controller.destroyLoading();
                if (listView.getRefreshableView().getFooterViewsCount() > 0)
                    listView.getRefreshableView().removeFooterView(base.getErrorView());
                if (e == null && result != null && result instanceof TopicListMainBean) {
                    TopicListMainBean mainBean = (TopicListMainBean) result;
                    if (mainBean == null || mainBean.getItems() == null) {
                        return;
                    }
                    // The cursor is advanced from the response before rendering, so the next
                    // loadMore continues from this page.
                    offset = mainBean.getNext();
                    inform = mainBean.getInform();
                    List<MixFeedItemBvo> list = mainBean.getItems();
                    // A refresh replaces all rows; load-more stays on unless next is "-1", e.g.
                    // "40" keeps it on. An empty first page clears the rows and shows the no-data
                    // state.
                    if (isFirst) {
                        // 下拉刷新直接设置
                        if (list.size() > 0) {
                            controller.setData(list);
                            controller.resetFooter(!StringUtils.equals(offset, "-1"));
                        } else {
                            controller.clear();
                            controller.notifyDataSetChanged();
                            controller.setNoData("");
                        }
                    } else {
                        // 加载更多合并
                        if (list.size() > 0) {
                            controller.appendData(list);
                        }
                        controller.resetFooter(!StringUtils.equals(offset, "-1"));
                    }
                    return;
                }
                // A failure with no rows shows the error footer, whose button starts a refresh,
                // and hides the share button; with rows present they stay and load-more is turned
                // off.
                if (controller.getData().size() <= 0) {
                    listView.getRefreshableView().addFooterView(base.getErrorView());
                    base.getErrorView().findViewById(R.id.bt_dle_action).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            controller.setRefreshing();
                        }
                    });
                    controller.setNoData("");
                    share.setVisibility(View.INVISIBLE);
                } else {
                    controller.resetFooter(false);
                }
            }
        }).execute();
    }

    /**
     * 跳转发布界面
     */
    private void doPostSubject() {
        // Opens the publish screen for this clip with REQUEST_CODE_TO_PUBLISH, so a successful
        // post triggers a list refresh in onActivityResult.
        SubjectPostActivity.start(getActivity(), null, null, clipId, true, REQUEST_CODE_TO_PUBLISH, false);
    }

    /**
     * 设置头部标题行
     */
    private void setHeadLine(TopicTopBean bean) {

        // A new header is inflated on every call and set as the top view, replacing the previous
        // one.
        headView = View.inflate(getActivity(), R.layout.topic_main_head, null);
        if (controller.getTopView() == null) {
            setHead(bean);
        } else {
            setHead(bean);
        }
        controller.setTopView(headView);
    }

    private void setHead(TopicTopBean bean) {
        // headLine reads the bean without a null check, so the header is hidden only after that
        // call when the bean is null.
        headLine(bean);
        if (bean != null) {
            recommend(bean);
            attention(bean);
        } else {
            headView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置我关注的专区列表
     */
    private void attention(TopicTopBean bean) {
        // The container's first two children are kept and everything from index 2 is removed, last
        // first, before up to three followed-topic rows are inserted at k + 2.
        List<TopicListBean> listAttention = bean.getFollowSubs();
        LinearLayout ll = (LinearLayout) headView.findViewById(R.id.ll_tmh_attention);
        int count = ll.getChildCount();
        if (count > 2) {
            int l = count - 1;
            for (; l > 1; l--) {
                ll.removeViewAt(l);
            }
        }
        if (listAttention == null || listAttention.size() <= 0) {
            ll.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int size = listAttention.size();
            for (int k = 0; k < 3 && k < size; k++) {
                final TopicListBean listBean = listAttention.get(k);
                View item = View.inflate(getActivity(), R.layout.item_topic_attention, null);
                if (listBean != null) {
                    ImageView iv = (ImageView) item.findViewById(R.id.iv_ita_portrait);
                    TextView title = (TextView) item.findViewById(R.id.tv_ita_title);
                    TextView join = (TextView) item.findViewById(R.id.tv_ita_join);
                    TextView dynamic = (TextView) item.findViewById(R.id.tv_ita_dynamic);
                    ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(listBean.getImageId(), iv);
                    title.setText("#" + listBean.getTitle() + "#");
                    join.setText(listBean.getActionCount() + "人参与");
                    dynamic.setText(listBean.getDynamicCount() + "条动态");
                    // The tag carries the row index k, passed as the position to the topic list
                    // with the follow entry.
                    item.setTag(k);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TopicListActivity.start(getActivity(), listBean.getSubjectId(), listBean.getClipId(), TopicListActivity.ENTRY_FOLLOW, (int) view.getTag());
                        }
                    });
                    // Only the last row added gets a 5dp bottom margin: the third row, or the
                    // final one when fewer than three exist, e.g. k = 1 for two topics.
                    if (k == 2 || (size < 3 && k == size - 1)) {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.bottomMargin = (int) (density * 5);
                    }
                    ll.addView(item, k + 2, layoutParams);
                }
            }
            // The see-all link gets its click listener only when there is at least one followed
            // topic.
            headView.findViewById(R.id.tv_tmh_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicAttentionActivity.start(getActivity(), "");
                }
            });
        }
    }

    /**
     * 设置推荐的专区列表
     */
    private void recommend(TopicTopBean bean) {
        // Rebuilds the recommended strip from scratch: one item per topic, all sharing one params
        // object with an 8dp right margin.
        LinearLayout hsv = (LinearLayout) headView.findViewById(R.id.ll_tmh_hsv_container);
        hsv.removeAllViews();
        List<TopicListBean> list = bean.getRecommendSubs();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = (int) (density * 8);
        if (list != null && list.size() > 0) {
            headView.findViewById(R.id.tv_tmh_base_topic_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicRecommendActivity.start(activity, clipId);
                }
            });
            int size = list.size();
            for (int k = 0; k < size; k++) {
                final TopicListBean listBean = list.get(k);
                View item = View.inflate(getActivity(), R.layout.item_topic_head, null);
                // A null entry still adds an empty inflated item, but only non-null ones get an
                // image, title and click.
                if (listBean != null) {
                    String title = listBean.getTitle();
                    String pic = listBean.getAdImageId();
                    RoundImageView iv = (RoundImageView) item.findViewById(R.id.riv_ith_pic);
                    ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(pic, iv);
                    TextView tv = (TextView) item.findViewById(R.id.tv_ith_title);
                    tv.setText(title);
                    iv.setTag(k);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TopicListActivity.start(getActivity(), listBean.getSubjectId(), listBean.getClipId(), TopicListActivity.ENTRY_RECOMMEND, (int) view.getTag());
                        }
                    });
                }
                hsv.addView(item, layoutParams);
            }
            // The section and its more link are shown only when the list is non-empty; more opens
            // the recommend screen for this clip.
            headView.findViewById(R.id.ll_tmh_recommend).setVisibility(View.VISIBLE);
        } else {
            headView.findViewById(R.id.ll_tmh_recommend).setVisibility(View.GONE);
        }
    }

    /**
     * 设置头条
     */
    private void headLine(TopicTopBean bean) {
        // Headlines go in a pager 117dp tall inside the container; each page is an image that
        // jumps by link with the banner entry and its position, which requires each item to be a
        // LinkJumper.LinkMeta.
        List<MixFeedItemBvo> mixFeedItemBvoList = bean.getHeadlines();
        if (mixFeedItemBvoList != null && mixFeedItemBvoList.size() > 0) {
            ViewPagerClazz<MixFeedItemBvo> viewPagerClazz = null;
            if (viewPagerClazz == null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (density * 117));
                viewPagerClazz = new ViewPagerClazz<MixFeedItemBvo>((LinearLayout) headView.findViewById(R.id.ll_tmh_container), getActivity(), mixFeedItemBvoList,
                        layoutParams) {

                    @Override
                    public ImageView initItem(final Context context, final ViewGroup container, final int position, final List<MixFeedItemBvo> list) {
                        ImageView imageView = new ImageView(context);
                        MixFeedItemBvo mixFeedItemBvo = list.get(position);
                        if (mixFeedItemBvo != null) {
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A headline may come without show, as the image below allows.
                                    if (list.get(position).getShow() != null)
                                        list.get(position).getShow().getImageId();
                                    LinkJumper.jump(activity, (LinkJumper.LinkMeta) list.get(position), TopicListActivity.ENTRY_BANNER, position);
                                }
                            });
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // Pages are added as screen-width squares, e.g. 1080×1080 on a 1080px
                            // screen, and the image is loaded at that size only when the item has
                            // a show with a non-empty image id.
                            int width = container.getResources().getDisplayMetrics().widthPixels;
                            container.addView(imageView, width, width);
                            if (mixFeedItemBvo.getShow() != null && !TextUtils.isEmpty(mixFeedItemBvo.getShow().getImageId())) {
                                ImageLoaderZhiyue.getInstance().displayImageSize(imageView, mixFeedItemBvo.getShow().getImageId(), width, width);
                            }
                        }
                        return imageView;
                    }
                };
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (density * 117));
                viewPagerClazz.setLayoutParams(params);
                viewPagerClazz.getPager().setRequestEventView(listView);
            } else {
                viewPagerClazz.setData(mixFeedItemBvoList);
            }
            headView.findViewById(R.id.ll_tmh_container).setVisibility(View.VISIBLE);
        } else {
            headView.findViewById(R.id.ll_tmh_container).setVisibility(View.GONE);
        }
    }

}
