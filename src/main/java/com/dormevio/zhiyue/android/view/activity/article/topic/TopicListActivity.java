/*
 * Shows one topic page: a header that describes the subject above a paged feed of mixed items,
 * with share and post buttons. onCreate reads the subject id, clip id, origin and position from
 * the launching intent, and initView then builds a load-more list controller whose callbacks call
 * loadData. A first load fetches the header and the first page in two separate async tasks; later
 * loads fetch only further pages, each sending the offset and inform values the previous page
 * returned. The header result sets fields that the share and post actions read, so sharing does
 * nothing until it has arrived.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListHeadMainBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListMainBean;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.SubjectShareInfo;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

import org.apache.http.HttpException;

public class TopicListActivity extends FrameActivityBase {

	/**
	 * Extra keys are shared by start and onCreate, so a key changed in one place stays in step
	 * with the other.
	 */
	private static final String TAG_POSITION = "postion";
	private static final String TAG_FROM = "from";
	public static final String ENTRY_PROFILE = "profile";
	public static final String ENTRY_FOLLOW = "follow";
	public static final String ENTRY_OTHER = "other";
	public static final String ENTRY_FEED = "feed";
	public static final String ENTRY_BANNER = "banner";
	public static final String ENTRY_RECOMMEND = "recommend";
	public static final String ENTRY_HOT = "hot";
	
	
	private static final String TAG_CLIPID = "clipId";
	private static final String TAG_SUBJECT = "subjectId";

	GenericLoadMoreListController<MixFeedItemBvo> controller;

	private LoadMoreListView listView;

	private ZhiyueModel zhiyueModel;
	private View root;
	/**
	 * Paging cursor: reset to "0" on a first load and replaced by each page's next value; "-1"
	 * means no further pages.
	 */
	private String offset;
	/**
	 * Page size sent with every items request.
	 */
	private int size = 20;
	/**
	 * Value returned with each page and sent back unchanged with the following request; cleared on
	 * a first load.
	 */
	private String inform;

	private String subjectId;
	/**
	 * Replaced in onCreate by the intent extra, which may be null; setTopicHead fills it from the
	 * header when it is empty.
	 */
	private String clipId = "";

	private String from;
	private int position;
	private View publishView;
	private TopicHeadView header;
	TextView titleView;
	private View footerView;

	/**
	 * Extras are read back in onCreate under the same keys; position defaults to 0 there when
	 * absent.
	 */
	public static void start(Context context, String id, String clipId, String from, int position) {
		Intent intent = new Intent(context, TopicListActivity.class);
		intent.putExtra(TAG_SUBJECT, id);
		intent.putExtra(TAG_CLIPID, clipId);
		intent.putExtra(TAG_FROM, from);
		intent.putExtra(TAG_POSITION, position);
		context.startActivity(intent);
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		titleView = (TextView) findViewById(R.id.header_title);
		// Caps the header title at 216 dp, converted to pixels for this screen's density.
		titleView.setMaxWidth(DensityUtil.dp2px(this, 216));
		
		share = (ImageButton) findViewById(R.id.btn_header_right_0);
		share.setImageResource(R.drawable.shop_share__ios7_district);
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				shareAction();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// Subject id, clip id, from and position are read after this point, so nothing above may
		// depend on them.
		initSlidingMenu();

		subjectId = getIntent().getStringExtra(TAG_SUBJECT);
		clipId = getIntent().getStringExtra(TAG_CLIPID);

		from = getIntent().getStringExtra(TAG_FROM);
		position = getIntent().getIntExtra(TAG_POSITION, 0);
		publishView = findViewById(R.id.tv_at_publish);
		// Must run after publishView is found, because initView attaches the post click listener
		// to it.
		initView();
		
	}

	private void initView() {
		// Header container, inflated detached; handed to the controller now and filled by
		// TopicHeadView once the header request succeeds.
		root = View.inflate(this, R.layout.head_topic_, null);
		
		listView = (LoadMoreListView) findViewById(R.id.lml_at_list);

		// Refresh calls loadNew and load-more calls loadMore, so every fetch goes through loadData
		// with true for a fresh start and false for the next page.
		controller = new GenericLoadMoreListController<MixFeedItemBvo>(this, listView, root,
				new SimpleSetViewCallBack<MixFeedItemBvo>() {

					public void setData(View view, MixFeedItemBvo data, GenericListController.ViewStamp stamp) {
						if (data != null) {

							// Subject-article items are changed in place: their subject takes this
							// page's clip and subject ids before the factory renders them.
							if (data.getType().equals(MixFeedItemBvo.Type.subjectArticle.getValue())) {

								data.getSubject().setClipId(clipId);
								data.getSubject().setSubjectId(subjectId);
							}
							MixFeedItemViewFactory viewFactory = new MixFeedItemViewFactory(getActivity());
							viewFactory.setData(view, data, stamp, null);
						}

					}
				}, new GenericLoadMoreListController.LoadCallBack() {
					@Override
					public void loadNew(boolean isManual) {
						loadData(true);
					}

					public void loadMore(List<Object> data) {
						loadData(false);
					}

				}) {
			@Override
			protected int getLayoutItemId(MixFeedItemBvo data) {
				// Null entries get the invalid-item layout instead of a factory lookup.
				return (data != null) ? MixFeedItemViewFactory.getLayoutId(data) : R.layout.feed_item_invalid;
			}

			@Override
			public GenericListController.BaseHolderView genericHolderView(View view, int resId) {
				return new MixFeedItemViewFactory(getActivity()).getViewHolder(view, resId);
			}

		};

		publishView.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
		
				// Anonymous users are sent to login first, and onActivityResult continues with
				// doPostSubject on success; the click is reported in both cases.
				if (zhiyueModel.isUserAnonymous()) {
					VipLoginActivity.startForResult(getActivity(), REQUEST_LOGIN_FOR_POST_SUBJECT);
				} else {
					doPostSubject();
				}
				
				new UserClickCommiter(ZhiyueApplication.getApplication()).commitPost("20003", subjectId);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		footerView = View.inflate(getActivity(), R.layout.topic_footer_view, null);
	}
	
	int REQUEST_LOGIN_FOR_POST_SUBJECT = 1;
	private static final int REQUEST_CODE_TO_PUBLISH = 101;
	private void doPostSubject() {
		// With a header title, the shown text, including its # marks, is passed with false;
		// otherwise the raw title field, null before the header loads, is passed with true.
		if (hasTitle) {
			SubjectPostActivity.start(this, titleView.getText().toString(), subjectId, clipId, false,
					REQUEST_CODE_TO_PUBLISH, needPic);
		} else {
			SubjectPostActivity.start(this, title, subjectId, clipId, true, REQUEST_CODE_TO_PUBLISH, needPic);
		}
	}
	
	boolean needPic;



	private void loadData(final boolean isFirst) {
		if (isFirst) {
			// Resetting the cursor here makes getList below request the first page.
			offset = "0";
			inform = "";

			// An HttpException sets result.e, while a parser error leaves both result and e null;
			// either way handle takes the failure branch.
			new GenericAsyncTask<TopicListHeadMainBean>() {

				@Override
				protected void query(GenericAsyncTask<TopicListHeadMainBean>.Result result) {
					try {
						result.result = zhiyueModel.subjectDetail(subjectId, from, position);
					} catch (HttpException e) {
						result.e = e;
						e.printStackTrace();
					} catch (DataParserException e) {
						e.printStackTrace();
					}
				}
			}.setCallback(new GenericAsyncTask.Callback<TopicListHeadMainBean>() {
				@Override
				public void onBegin() {
				}

				@Override
				public void handle(Exception e, TopicListHeadMainBean result, int stateCode) {

					if (e == null && result != null) {
						setTopicHead(result);
					
						controller.setTopView(root);
					} else {
						// The empty view replaces the header only when no items are shown, so a
						// failed refresh over existing content keeps the old header.
						if (controller.getData().size() == 0) {
							controller.setTopView(getEmptyView());
						}
					}
				}

			}).execute();
		}

		// Sent right after the header task starts, not after it ends; the two responses may arrive
		// in either order.
		getList(isFirst);

	}

	private void getList(final boolean isFirst) {
		new GenericAsyncTask<TopicListMainBean>() {
			@Override
			protected void query(GenericAsyncTask<TopicListMainBean>.Result result) throws Exception {
				try {
					result.result = zhiyueModel.subjectItems(clipId, subjectId, offset, size, inform);
				} catch (HttpException e) {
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
			public void handle(Exception e, Object result, int stateCode) {
				// Buttons are shown again and any error or empty footer is removed first, so each
				// response starts from a clean footer state.
				controller.destroyLoading();
				share.setVisibility(View.VISIBLE);
				publishView.setVisibility(View.VISIBLE);
				if( listView.getRefreshableView().getFooterViewsCount()>0){
						
					listView.getRefreshableView().removeFooterView(getErrorView());
					listView.getRefreshableView().removeFooterView(footerView);
				}
				// The instanceof test also rules out a null result.
				if (e == null && result != null && result instanceof TopicListMainBean) {
					TopicListMainBean bean = (TopicListMainBean) result;
					if (bean == null || bean.getItems() == null) {
						return;
					}

					// The cursor advances before items are applied: next "20" makes the following
					// loadMore ask from "20", and "-1" turns the load-more footer off.
					offset = bean.getNext();
					inform = bean.getInform();
					List<MixFeedItemBvo> list = bean.getItems();
					if (isFirst) {

						// An empty first page shows the empty footer and marks the list as having
						// no data.
						if ((list.size() > 0)) {

							controller.setData(list);
							controller.resetFooter(!StringUtils.equals(offset, "-1"));
							listView.getRefreshableView().removeFooterView(footerView);
						
						} else {
							listView.getRefreshableView().addFooterView(footerView);
							controller.setNoData("");
						}
					} else {

						// Drops the empty footer left by an earlier empty first page before
						// appending.
						if (listView.getRefreshableView().getFooterViewsCount()>0) {
							
							listView.getRefreshableView().removeFooterView(footerView);
						}
						
						if (list.size() > 0) {
							controller.appendData(list);
						}

						controller.resetFooter(!StringUtils.equals(offset, "-1"));
					}
				} else {
					// A failure with nothing shown adds the error footer and hides share and
					// publish; with items already shown, the list only stops loading.
					if (controller.getData().size() == 0) {
						listView.getRefreshableView().addFooterView(getErrorView());
						share.setVisibility(View.INVISIBLE);
						publishView.setVisibility(View.INVISIBLE);
					}
					controller.setNoData("");
				}
			}

		}).execute();
	}

	@Override
	protected void loadAgain() {
		super.loadAgain();
		// Refreshing runs loadNew, which reloads both header and first page.
		controller.setRefreshing();
	}
	
	
	TopicListHeadMainBean topicListHeadMainBean;
	 boolean hasTitle ;
	 String title;
	ImageButton share;
	

	private void setTopicHead(TopicListHeadMainBean result) {
		
		topicListHeadMainBean  = result;
		// Any nonzero mustHaveImage value means posts on this subject require a picture.
		needPic = result.getMustHaveImage()==0?false:true;
		// The intent's clip id wins; the header's is used only when that one is null or empty.
		if(TextUtils.isEmpty(clipId)){
			clipId = topicListHeadMainBean.getClipId();
		}
		
		
		header = new TopicHeadView(this, root, subjectId);
		header.setData(result);
		hasTitle =  TextUtils.isEmpty(result.getTitle())?false:true;
		title = result.getTitle();
		
		// A title "Food" shows as "#Food#"; an empty title clears the header text.
		titleView.setText(hasTitle ? "#"+title+"#" : "");

	}

	private void shareAction() {
		if (topicListHeadMainBean == null) {
			return;
		}

		SocialShare socialShare = topicListHeadMainBean.getSocialShare();
		if (socialShare == null) {
			return;
		}

		// The share image list is built from the single share image, and when it is not empty the
		// first entry's id is resolved to a full image URL.
		List<ImageInfo> candidateImageInfos = ShareInfo.buildSingleImageList(socialShare.getImage());

		ShareInfo base = new SubjectShareInfo(socialShare.getTitle(), subjectId, socialShare.getDesc(), 0,
				socialShare.getUrl(), candidateImageInfos,
				ZhiyueApplication.getApplication().getBaseAppParams().appChName());
		if (candidateImageInfos != null && !candidateImageInfos.isEmpty()) {
			ImageInfo firstImageInfo = candidateImageInfos.get(0);
			String imageId = firstImageInfo.getImageId();
			base.setImageUrl(ZhiyueApplication.getApplication().getArticleContentTransform()
					.getImageUrl(imageId, firstImageInfo));
		}



		ShareTargetList shareTargets = new ShareTargetList(getActivity());
		List<ShareButton> shareList = shareTargets.getArticleShareList();
		CuttDialog.createShareToSNSDialog(ZhiyueApplication.getApplication(), getActivity(), getLayoutInflater(), "",
				204, 20, 26, 20, 26, 0, shareList, 5, 0, 0, 45, 3, 20, 3, base, 6, null, null, 1, false, "",
				socialShare.getWeiboDesc());


	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful login resumes the pending post; a successful publish refreshes the header
		// and the list.
		if (requestCode == REQUEST_LOGIN_FOR_POST_SUBJECT) {
			if (resultCode == VipLoginActivity.RESULT_LOGIN_SUCCESS) {
				doPostSubject();
			}
		}else if (requestCode == REQUEST_CODE_TO_PUBLISH) {
			if (resultCode == RESULT_OK) {
				controller.setRefreshing();
			}
		}
	}

}
