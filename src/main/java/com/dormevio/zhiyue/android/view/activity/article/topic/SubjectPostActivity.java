/*
 * Runs a screen for composing a post under a "#topic#" tag, with a title, a body, up to nine
 * images, an optional place and at most one share target. onCreate binds the views and then fills
 * them from either the saved bundle or the launch intent; an intent draft that has an item id but
 * no content is fetched from the server. Listeners keep the topic prefix at the head of the body
 * colored and tappable. setText, the text watcher and updateDraft share subject, oldSubject,
 * subjectList and emptyContent. Posting runs postSubject, tryPost, updateDraft and a
 * DraftUploaderTask, and success can open a share confirmation. The overridden finish shows a
 * dialog when there is input, so every other exit calls super.finish.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.TougaoActionMessage;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.LocationAddressInfoMeta;
import com.dormevio.zhiyue.android.service.draft.DraftImageUploadHelper;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Share.ShareSNSManager;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;
import com.dormevio.zhiyue.android.utils.Share.ShareWX;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserLocationController;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.GridImagesUploadController;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceProductEditAddrMapActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.ayncio.ArticleEditTextLoaderTask;
import com.dormevio.zhiyue.android.view.ayncio.DraftUploaderTask;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;
import com.dormevio.zhiyue.android.view.widget.TopicEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpException;

/**
 * 发布话题的帖子
 *
 */
public class SubjectPostActivity extends FrameActivity{

    /**
     * Extra keys written by start and read by loadDataFromIntent; INTENT_CLIP_ID and
     * INTENT_SUBJECT_PIC are also reused as keys in the saved-state bundle.
     */
    private static final String INTENT_SUBJECT = "INTENT_SUBJECT";
    private static final String INTENT_SUBJECT_ID = "INTENT_SUBJECT_ID";
    private static final String INTENT_CLIP_ID = "INTENT_CLIP_ID";
    private static final String INTENT_SUBJECT_MODIFIABLE = "INTENT_SUBJECT_MODIFIABLE";
    private static final String INTENT_SUBJECT_PIC = "INTENT_SUBJECT_PIC";

    private static final String INTENT_SUBJECT_TITLE = "INTENT_SUBJECT_TITLE";
    private static final String INTENT_SUBJECT_CONTENT = "INTENT_SUBJECT_CONTENT";
    private static final String INTENT_SUBJECT_SHARE_TYPE = "INTENT_SUBJECT_SHARE_TYPE";
    private static final String INTENT_SUBJECT_IMGS = "INTENT_SUBJECT_IMGS";
    private static final String INTENT_SUBJECT_LOCATION = "INTENT_SUBJECT_LOCATION";
    private static final String INTENT_SUBJECT_DRAFT = "INTENT_SUBJECT_DRAFT";


    /**
     * Saved-state keys shared by onSaveInstanceState and loadDataFromBundle; their string values
     * only need to match between those two methods.
     */
    private static final String BUNDLE_SUBJECT_TITLE = "BOUNDLE_SUBJECT_TITLE";
    private static final String BUNDLE_SUBJECT_CONTENT = "BOUNDLE_SUBJECT_CONTENT";
    private static final String BUNDLE_SUBJECT_SHARE_TYPE = "BOUNDLE_SUBJECT_SHARE_TYPE";
    private static final String BUNDLE_SUBJECT_IMGS = "BOUNDLE_SUBJECT_IMGS";
    private static final String BUNDLE_SUBJECT_ADDRESS = "BOUNDLE_SUBJECT_ADDRESS";
    private static final String BUNDLE_SUBJECT = "BOUNDLE_SUBJECT";
    private static final String BUNDLE_SUBJECT_ID = "BOUNDLE_SUBJECT_ID";
    private static final String BUNDLE_SUBJECT_DRAFT = "BOUNDLE_SUBJECT_DRAFT";
    private static final String BUNDLE_SUBJECT_MODIFIABLE = "BOUNDLE_SUBJECT_MODIFIABLE";
    /**
     * Both codes are handed to GridImagesUploadController as its photo request codes, and
     * onActivityResult sends results with either code back to that controller.
     */
    static final int TAKE_PICTURE_FLAG = 10;
    static final int PICK_PICTURE_FLAG = 11;
    /**
     * Request codes for the screens this activity starts for a result; onActivityResult branches
     * on them.
     */
    private static final int REQUEST_ACTIVITY_CODE_CHOOSE_SUBJECT  = 1;
    private static final int REQUEST_ACTIVITY_CODE_ADD_LOCATION  = 2;
    private static final int REQUEST_ACTIVITY_CODE_BIND_PHONE = 3;
    public static final int REQUEST_ACTIVITY_CODE_SHARE_WEIBO = 4;
    /**
     * Values held in shareType, stored per user through UserSettings and in the saved bundle.
     * setShareIcon and setShareAction switch on them; NONE selects no icon and makes
     * setShareAction return without a dialog.
     */
    private static final int POST_SUBJECT_SHARE_TYPE_WXZONE = 0;
    private static final int POST_SUBJECT_SHARE_TYPE_WX = 1;
    private static final int POST_SUBJECT_SHARE_TYPE_WEIBO = 2;
    private static final int POST_SUBJECT_SHARE_TYPE_QZONE = 3;
    private static final int POST_SUBJECT_SHARE_TYPE_NONE = 4;

    /**
     * Both limits are checked in postContentValid; the content limit is measured after trim, the
     * title limit on the raw text.
     */
    public static final int MAX_TITLE_COUNT = 60;
    public static final int MAX_CONTENT_COUNT = 10000;
    public static final String POST_TAG_DATA ="post_tag_data";
    /**
     * Used as the grid controller's capacity and formatted into the add-image notice.
     */
    static final int MAX_IMAGE_COUNT = 9;

    AutoHideSoftInputEditView etSubjectTitle;
    TopicEditText etSubjectContent;
    TextView btnChooseSubject,tvActivityTitle,tvNoticeAddImage,tvSubjectLocation;
    Button btnPostSubject;
    RelativeLayout layPostSubjectLocation;
    GridViewForEmbed rootLaySubjectImgs;
    String subjectLocation;
    ImageView ivShareQZone,ivShareWeibo,ivShareWXZone,ivShareWX;
    int shareType;
    ZhiyueApplication zhiyueApplication;
    MetaParser metaParser;
    UserSettings userSettings;
    private LocationAddressInfoMeta locationAddressInfoMeta;
    /**
     * The draft being edited and posted. loadDataFromIntent creates an empty one when the intent
     * carries no draft JSON or parsing gives null; trySave and updateDraft both need it to be
     * non-null.
     */
    TougaoDraft subjectDraft;
    GridImagesUploadController gridImageController;
    UserLocationController locationController;
    ShareSNSManager shareSNSManager;
    /**
     * Read from the clip-id extra or bundle key and passed as the target id to postArticle.
     */
    String targetId = "";
    /**
     * Body text with the placeholder or topic prefix removed, set by updateDraft and read by
     * upload only when a new article is posted.
     */
    String postStr;
    /**
     * Kept after a successful post so onResume can look up the share result by the article id.
     */
    TougaoActionMessage.Data shareData;
    /**
     * When false, taps on the topic do not open topic search, setText shows only the subject, and
     * the draft's entry code is the non-modifiable one.
     */
    boolean modifiable;
    /**
     * When true, postContentValid rejects a post with no images; it comes from the intent, the
     * bundle, or the topic chosen in topic search.
     */
    private boolean needPic;
    TextView hint;
    /**
     * Topics found in the body by findTopic, in text order; rebuilt by setText and by the text
     * watcher, and read by the touch listener.
     */
    ArrayList<String> subjectList;
    // The text that counts as nothing typed: the placeholder, or empty when a topic is given.
    String emptyContent = "";
    /**
     * Range last passed to setTopicPosition; when several topics are present, the last one found
     * in the text is what stays here.
     */
    int subjectStartPos;
    int subjectEndPos;
    /**
     * Captured once before any text is set; the touch listener subtracts it from the touch y to
     * get a position measured from the top of the text.
     */
    int etSubjectPaddingTop;
    /**
     * Lazy match of a '#', one or more non-'#' characters, then '#'; the match includes both
     * hashes. "#a##b# x" yields "#a#" and "#b#", while "##" yields nothing.
     */
    private static final String topicRegex = "#([^#]+?)#";
    /**
     * The subject from before the latest setText call, so setText can cut that prefix off when a
     * new topic replaces it.
     */
    String oldSubject;
    Handler handler;
    String subjectId;
    /**
     * The current topic text including its hashes, taken from the intent or bundle and replaced by
     * the first topic that setText finds.
     */
    String subject;
    /**
     * Color of the spans that setText and the text watcher put over each topic.
     */
    static final int COLOR_SEA_BLUE = Color.parseColor("#3ca1fe");


    /**
     * Packs the arguments into extras and starts the screen for a result; onCreate reads them back
     * only when there is no saved state.
     */
    public static void start(Activity activity, String subject, String subjectId, String clipId, boolean modifiable, int requestCode, boolean needPic) {
        Intent intent = new Intent(activity,
                SubjectPostActivity.class);
        intent.putExtra(INTENT_SUBJECT, subject);
        intent.putExtra(INTENT_SUBJECT_ID,subjectId);
        intent.putExtra(INTENT_CLIP_ID,clipId);
        intent.putExtra(INTENT_SUBJECT_MODIFIABLE, modifiable);
        intent.putExtra(INTENT_SUBJECT_PIC,needPic);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_subject);
        super.initSlidingMenu(false);
        // initView must run first: initSubjectData reads the body's padding and writes into the
        // views that initView looks up.
        initView();
        initSubjectData(savedInstanceState);
    }

    private void initSubjectData(Bundle savedInstanceState) {
        metaParser = new MetaParser(new JsonParser());
        zhiyueApplication = ZhiyueApplication.instance;

        shareSNSManager = zhiyueApplication.getZhiyueModel().getShareSNSManager();
        handler = new Handler();
        // Read before any text or layout change made below, so the touch listener works from the
        // view's own top padding.
        etSubjectPaddingTop = etSubjectContent.getPaddingTop();
        subjectList = new ArrayList<String>();

        tvActivityTitle.setText(getString(R.string.title_text_post_activity_topic));
        tvNoticeAddImage.setText(String.format(getString(R.string.text_notice_add_img), MAX_IMAGE_COUNT));
        // The grid gets MAX_IMAGE_COUNT slots, two sizes of 60dp converted to pixels, and the take
        // and pick request codes that onActivityResult later sends back to it.
        gridImageController = new GridImagesUploadController(getActivity(),rootLaySubjectImgs,MAX_IMAGE_COUNT,
                DensityUtil.dp2px(getActivity(),60),DensityUtil.dp2px(getActivity(),60),
                false, TAKE_PICTURE_FLAG, PICK_PICTURE_FLAG);

        gridImageController.setOnAddImgListener(new GridImagesUploadController.OnAddImgListener() {
            @Override
            public void hideNotice() {
                tvNoticeAddImage.setVisibility(View.GONE);
            }

            @Override
            public void showNotice() {
                tvNoticeAddImage.setVisibility(View.VISIBLE);
            }
        });


        // A non-null bundle means the activity is being recreated, so the share type comes from
        // the bundle. Otherwise the intent is read and the user's last saved share type is
        // preselected. userSettings is fetched in both branches because postSubject later writes
        // the share type through it.
        if (savedInstanceState != null) {
            loadDataFromBundle(savedInstanceState);//恢复数据
            userSettings = zhiyueApplication.getUserSettings();
        }else {
            Intent intent = getIntent();
            loadDataFromIntent(intent);
            userSettings = zhiyueApplication.getUserSettings();
            ZhiyueModel zhiyueModel = zhiyueApplication.getZhiyueModel();
            shareType = userSettings.getPostTopicShareType(zhiyueModel.getUserId());
            setShareIcon();
        }

        // With no topic, the body starts with full-width spaces, one fewer than the chooser
        // label's length, as a placeholder. For a five-character label that gives four spaces. The
        // hint is moved right by the label width plus 40 px and down by 20dp, and the placeholder
        // range is stored as the topic position.
        if (StringUtils.isBlank(subject)){
            btnChooseSubject.setVisibility(View.VISIBLE);
            String spaces = "";
            int count = btnChooseSubject.getText().length() - 1;
            for (int i = 0; i < count; i++) {
                spaces += "　";
            }
            emptyContent = spaces;
            etSubjectContent.setText(spaces);
            int labelWidth = (int)etSubjectContent.getPaint().measureText(btnChooseSubject.getText().toString());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = labelWidth+40;
            lp.topMargin = (int)(20*getResources().getDisplayMetrics().density);
            hint.setLayoutParams(lp);
            setTopicPosition(0, spaces.length());
        }else {
            // With a topic already known, the chooser is hidden and setText puts the topic at the
            // head of the body.
            btnChooseSubject.setVisibility(View.GONE);
            setText(subject);
        }
        // Swallows delete key-down only while the body equals the bare subject or the bare
        // placeholder, so neither can be erased from that state; once other text follows, this
        // listener lets the key through.
        etSubjectContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (StringUtils.isNotBlank(subject)) {
                        int selection = etSubjectContent.getSelectionStart();
                        String s = etSubjectContent.getText().toString();

                        if (StringUtils.equals(s, subject)) {
                            etSubjectContent.setSelection(selection);
                            return true;
                        }
                    }
                    if (StringUtils.isNotBlank(emptyContent)){
                        int selection = etSubjectContent.getSelectionStart();
                        String s = etSubjectContent.getText().toString();

                        if(StringUtils.equals(s,emptyContent)){
                            etSubjectContent.setSelection(selection);
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // On ACTION_UP it estimates whether the touch fell on the wrapped subject text and, if
        // modifiable, opens topic search. It always returns false, so the editor still handles the
        // touch and moves the cursor.
        etSubjectContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (subject != null) {
                            Paint mPaint = etSubjectContent.getPaint();
                            Rect textRect = new Rect();
                            mPaint.getTextBounds(subject, 0, subject.length(), textRect);
                            int textWidth = textRect.width();
                            int textHeight = textRect.height();
                            int currentTopY = (int) event.getY() - etSubjectPaddingTop;
                            int currentLeftX = (int) event.getX();
                            //编辑框实际可用宽度
                            int singleLineMaxWidth = etSubjectContent.getWidth() - etSubjectContent.getPaddingLeft() - etSubjectContent.getPaddingRight();
                            int specialHeight;
                            // Ceiling division of text width by line width. A 250 px topic in a
                            // 200 px line gives 250 % 200 = 50, so 250 / 200 + 1 = 2 lines; a zero
                            // width gives 0, which is raised to 1 below.
                            int actualLines = textWidth % singleLineMaxWidth != 0 ? textWidth / singleLineMaxWidth + 1 : textWidth / singleLineMaxWidth;
                            if (actualLines == 0) {//至少一行
                                actualLines += 1;
                            }
                            // Height of the band that the topic occupies; touches below it are not
                            // on the topic.
                            specialHeight = textHeight * actualLines;
                            //判断touch在‘#话题#’所在高度内
                            if (currentTopY <= specialHeight) {
                                // The integer division gives a zero-based line, so one is added;
                                // a touch above the text counts as line 1. The comparison below
                                // works in 1-based lines.
                                int touchedLine = currentTopY / textHeight + 1;
                                if (touchedLine == 0) {
                                    touchedLine = 1;
                                }
                                //判断touch区在‘#话题#’下半区
                                if (touchedLine == actualLines) {
                                    if (actualLines == 1) {
                                        if (currentLeftX <= textWidth && modifiable ) {
                                            SubjectSearchActivity.startForResult(getActivity(), REQUEST_ACTIVITY_CODE_CHOOSE_SUBJECT);
                                        }

                                    } else {//‘#话题’占了多行
                                        // Width already used by the full lines before the last
                                        // one. With 250 px of text and 200 px lines, currentStart
                                        // is 200 and currentEnd is 50, so only touches at x ≤ 50
                                        // on the second line count.
                                        int currentStart = (actualLines - 1) * singleLineMaxWidth;
                                        int currentEnd = textWidth - currentStart;
                                        if (currentLeftX <= currentEnd && modifiable) {
                                            SubjectSearchActivity.startForResult(getActivity(), REQUEST_ACTIVITY_CODE_CHOOSE_SUBJECT);
                                        }
                                    }
                                } else {//touch区在‘#话题#’上半区
                                    if (modifiable){
                                        SubjectSearchActivity.startForResult(getActivity(), REQUEST_ACTIVITY_CODE_CHOOSE_SUBJECT);
                                    }
                                }
                            }
                        }
                        // If the cursor lands inside a topic or on either edge, it is moved to the
                        // end of the text. A topic "#ab#" at index 0 covers selections 0 through
                        // 4, so typing cannot start inside the tag.
                        int currentSelect = etSubjectContent.getSelectionStart();
                        int currentIndex = 0;
                        int topicSize = subjectList.size();
                        for (int i = 0; i < topicSize; i++) {
                            String topic = subjectList.get(i);
                            int topLen = topic.length();
                            currentIndex = etSubjectContent.getText().toString().indexOf(topic, currentIndex);
                            if (currentIndex != -1) {
                                if (currentSelect >= currentIndex && currentSelect <= (topLen + currentIndex)) {
                                    etSubjectContent.setSelection(etSubjectContent.getText().length());
                                }
                            }
                            currentIndex = etSubjectContent.getText().length();
                        }
                        break;
                }
                return false;
            }
        });
        // After each change to non-blank text, the topics are found again, each is colored, its
        // range is stored, and the hint is toggled. Blank text leaves the list, the spans and the
        // hint as they were.
        etSubjectContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!StringUtils.isBlank(s.toString())) {
                    int currentIndex = 0;
                    String str = s.toString();
                    subjectList.clear();
                    subjectList.addAll(findTopic(s.toString()));
                    Editable e = etSubjectContent.getText();
                    int topicSize = subjectList.size();
                    if (topicSize > 0){
                        for (int i = 0; i < topicSize; i++) {
                            String topic = subjectList.get(i);
                            //设置 hint内容
                            if (i == 0){
                                // The hint shows only while nothing follows the first topic. With
                                // "#旅行#" the topic and the text are both 4 long, so the hint
                                // shows; one more character makes the text 5 long and hides it.
                                if (s.length() > topic.length()){
                                    hint.setVisibility(View.GONE);
                                }else {
                                    hint.setVisibility(View.VISIBLE);
                                }
                            }

                            // Searching from the end of the previous match gives repeated topics
                            // their own spans instead of coloring the first one again.
                            currentIndex = str.indexOf(topic, currentIndex);

                            if (currentIndex != -1) {//设置#话题#的位置并着色
                                setTopicPosition(currentIndex,currentIndex+topic.length());
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(COLOR_SEA_BLUE);
                                int end = currentIndex+topic.length();
                                // EXCLUSIVE_EXCLUSIVE keeps characters typed right before or after
                                // the topic from taking on its color.
                                e.setSpan(colorSpan, currentIndex, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                                currentIndex = currentIndex+topic.length();
                            }
                        }
                    }else {
                        // With no topic, the hint shows until the text grows beyond the
                        // placeholder; an empty placeholder hides it as soon as there is one
                        // character.
                        if (s.length() > emptyContent.length()){
                            hint.setVisibility(View.GONE);
                        }else {
                            hint.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // GPS results go to newLocationReceiver, which stores them on the draft. Its destroy call
        // happens in onDestroy.
        locationController = new UserLocationController(this, zhiyueApplication.getSystemManager(), newLocationReceiver);
        // Starts the GPS request whose result arrives through newLocationReceiver.
        locationController.loadGps();
    }

    @Override
    protected void onDestroy() {
        // Recycles the image views' bitmaps in the grid, then stops location updates; the null
        // check covers a destroy that comes before initSubjectData has created the controller.
        ImageWorker.recycleImageViewChildren(findViewById(R.id.grid_post_img));
        if (locationController != null){
            locationController.destroy();
        }
        super.onDestroy();
    }

    /**
     * 新位置接受器
     */
    UserLocationController.NewLocationReceiver newLocationReceiver = new UserLocationController.NewLocationReceiver() {
        @Override
        public void onNewLocation(String address, boolean error) {
        }

        @Override
        public void onGpsInfo(String gpsInfo) {
            if(subjectDraft != null) {
                subjectDraft.setLoc(gpsInfo);
            }
        }
    };


    /**
     * True for a draft that names an existing item but carries neither text nor images, meaning
     * its content has to be loaded from the server before editing.
     */
    private boolean isNeedQueryRemoteSubjectDraftForUpdate() {
        return subjectDraft != null
                && StringUtils.isNotBlank(subjectDraft.getItemId())
                && StringUtils.isBlank(subjectDraft.getPostText())
                && (subjectDraft.getImages() == null || subjectDraft.getImages().size() == 0);

    }
    /**
     * modifiable defaults to true and needPic to false when the extras are absent; the draft JSON
     * is read through PublishActivityFactory.
     */
    private void loadDataFromIntent(Intent intent) {
        subject = intent.getStringExtra(INTENT_SUBJECT);
        subjectId = intent.getStringExtra(INTENT_SUBJECT_ID);
        targetId = intent.getStringExtra(INTENT_CLIP_ID);
        modifiable = intent.getBooleanExtra(INTENT_SUBJECT_MODIFIABLE,true);
        needPic = intent.getBooleanExtra(INTENT_SUBJECT_PIC, false);
        String subjectDraftJson = PublishActivityFactory.getJson(intent);
        if (subjectDraftJson != null){
            try {
                subjectDraft = metaParser.toTougaoDraft(subjectDraftJson);

                if (subjectDraft != null) {
                    if (isNeedQueryRemoteSubjectDraftForUpdate()) {
                        // Hides and disables the post button while the remote text loads, so
                        // nothing can be posted from a half-filled draft; the callback reverses
                        // this.
                        setLoading(true);
                        new ArticleEditTextLoaderTask(zhiyueApplication.getZhiyueModel()).getArticleEditText(subjectDraft.getItemId(), new ArticleEditTextLoaderTask.Callback() {

                            @Override
                            public void onBegin() {
                            }

                            @Override
                            public void handle(Exception ex, ArticleEditText aet) {
                                // On success the server's text and title go into both the draft
                                // and the views, and the image ids into the grid. On failure a
                                // notice is shown and the draft keeps only what it was parsed
                                // with.
                                setLoading(false);
                                if (ex == null && aet != null) {
                                    subjectDraft.setPostText(aet.getText());
                                    subjectDraft.setTitle(aet.getTitle());
                                    if (StringUtils.isNotBlank(aet.getText()))
                                        setText(aet.getText());
                                    if (StringUtils.isNotBlank(aet.getTitle()))
                                        etSubjectTitle.setText(aet.getTitle());
                                    if (aet.getImageIds() != null){
                                        gridImageController.setList(aet.getImageIds());
                                        gridImageController.setGridList();
                                    }
                                } else {
                                    notice(R.string.error_query_data_failed);
                                }
                            }

                        });
                    } else {
                        // A draft that already holds content is shown directly: images go to the
                        // grid (which hides the notice), then the title and the body.
                        gridImageController.setImageInfos(subjectDraft.getImages());
                        findViewById(R.id.notice_add_img).setVisibility(View.GONE);
                        gridImageController.setGridList();

                        String titleText = subjectDraft.getTitle();
                        if (StringUtils.isNotBlank(titleText)) {
                            this.etSubjectTitle.setText(titleText);
                        }

                        String contentText = subjectDraft.getPostText();
                        if (StringUtils.isNotBlank(contentText)) {
                            setText(contentText);
                        }

                    }
                } else {
                    subjectDraft = new TougaoDraft();
                }
            } catch (DataParserException dpe) {

            }
        }else{
            subjectDraft = new TougaoDraft();
        }
    }


    /**
     * Disables and hides the post button, disables the contact inserter, and shows the header
     * progress while loading; passing false reverses each of these.
     */
    private void setLoading(boolean loading) {
        findViewById(R.id.btn_header_right_0).setEnabled(!loading);
        if (loading) {
            findViewById(R.id.btn_header_right_0).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.btn_header_right_0).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.text_insert_contact).setEnabled(!loading);

        if (loading) {
            findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.header_progress).setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Reads the keys that onSaveInstanceState writes. Title and body come from the draft JSON when
     * it parses and from the separate keys otherwise. Images come from their own key. A missing
     * share type reads as 0, which is POST_SUBJECT_SHARE_TYPE_WXZONE.
     */
    private void loadDataFromBundle(Bundle savedInstanceState) {
            subject = savedInstanceState.getString(BUNDLE_SUBJECT);
            subjectId = savedInstanceState.getString(BUNDLE_SUBJECT_ID);
            targetId = savedInstanceState.getString(INTENT_CLIP_ID);
            needPic = savedInstanceState.getBoolean(INTENT_SUBJECT_PIC);
            modifiable = savedInstanceState.getBoolean(BUNDLE_SUBJECT_MODIFIABLE,true);
            String subjectDraftJson = savedInstanceState.getString(BUNDLE_SUBJECT_DRAFT);
            if (StringUtils.isNotBlank(subjectDraftJson)){
                try {
                    subjectDraft = metaParser.toTougaoDraft(subjectDraftJson);
                } catch (DataParserException e) {
                }
            }
            if (subjectDraft != null){
                String title = subjectDraft.getTitle();
                String content = subjectDraft.getPostText();
                if (StringUtils.isNotBlank(title))
                    etSubjectTitle.setText(title);
                setText(content);
            }else {
                String title = savedInstanceState.getString(BUNDLE_SUBJECT_TITLE);
                String content = savedInstanceState.getString(BUNDLE_SUBJECT_CONTENT);
                if (StringUtils.isNotBlank(title))
                    etSubjectTitle.setText(title);
                setText(content);
            }
            String subjectAddress = savedInstanceState.getString(BUNDLE_SUBJECT_ADDRESS);
            if (StringUtils.isNotBlank(subjectAddress)) {
                tvSubjectLocation.setText(subjectAddress);
                subjectLocation = subjectAddress;
            }
            String imgs = savedInstanceState.getString(BUNDLE_SUBJECT_IMGS);
            if (StringUtils.isNotBlank(imgs)){
                try {
                    gridImageController.setImageInfos(metaParser.toLocalImgInfos(imgs));
                    gridImageController.setGridList();
                } catch (DataParserException e) {

                }
            }

            shareType = savedInstanceState.getInt(BUNDLE_SUBJECT_SHARE_TYPE);
            setShareIcon();
    }

    /**
     * Each known type selects exactly one icon, or none for NONE; a value outside 0 to 4 leaves
     * the icons as they were.
     */
    private void setShareIcon(){
        switch (shareType){
            case POST_SUBJECT_SHARE_TYPE_WXZONE:
                ivShareQZone.setSelected(false);
                ivShareWeibo.setSelected(false);
                ivShareWXZone.setSelected(true);
                ivShareWX.setSelected(false);
                break;
            case POST_SUBJECT_SHARE_TYPE_WX:
                ivShareQZone.setSelected(false);
                ivShareWeibo.setSelected(false);
                ivShareWXZone.setSelected(false);
                ivShareWX.setSelected(true);
                break;
            case POST_SUBJECT_SHARE_TYPE_WEIBO:
                ivShareQZone.setSelected(false);
                ivShareWeibo.setSelected(true);
                ivShareWXZone.setSelected(false);
                ivShareWX.setSelected(false);
                break;
            case POST_SUBJECT_SHARE_TYPE_QZONE:
                ivShareQZone.setSelected(true);
                ivShareWeibo.setSelected(false);
                ivShareWXZone.setSelected(false);
                ivShareWX.setSelected(false);
                break;
            case POST_SUBJECT_SHARE_TYPE_NONE:
                ivShareQZone.setSelected(false);
                ivShareWeibo.setSelected(false);
                ivShareWXZone.setSelected(false);
                ivShareWX.setSelected(false);
                break;
        }
    }
    /**
     * The first topic in the text becomes the current subject, and the previous subject is kept in
     * oldSubject. Content that is still empty or the placeholder becomes the text; otherwise the
     * placeholder or old subject prefix is replaced by the new subject, and what follows is kept.
     * A non-modifiable screen shows only the subject. Blank input changes nothing.
     */
    private void setText(String text) {
        if(!StringUtils.isBlank(text)){
            subjectList.clear();
            subjectList.addAll(findTopic(text));
            if (StringUtils.isNotBlank(subject))
                oldSubject = subject;
            if (subjectList != null && subjectList.size() > 0){
                subject = subjectList.get(0);
            }
            String oldText = etSubjectContent.getText().toString();
            if (modifiable){
                if (StringUtils.equals(oldText,emptyContent)){
                    oldText = text;
                }else if (StringUtils.isNotBlank(emptyContent) && oldText.indexOf(emptyContent) != -1){
                    String post = oldText.substring((emptyContent.length()));
                    oldText = subject+post;
                }else if (StringUtils.isNotBlank(oldSubject) && oldText.indexOf(oldSubject) != -1){
                    String post = oldText.substring((oldSubject.length()));
                    oldText = subject+post;
                }

            }else {
                oldText = subject;
            }
            etSubjectContent.setText(oldText);

            int currentIndex = 0;
            Editable e = etSubjectContent.getText();
            int topicSize = subjectList.size();
            // The hint's left margin is set in every pass, so the last topic's width plus 60 px is
            // what remains. Each found topic is colored and stored as the topic range.
            for (int i = 0; i < topicSize; i++){
                String topic = subjectList.get(i);
                Paint paint = etSubjectContent.getPaint();
                int topicWidth = (int)paint.measureText(topic);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = topicWidth+60;
                lp.topMargin = (int)(20*getResources().getDisplayMetrics().density);
                hint.setLayoutParams(lp);
                currentIndex = oldText.indexOf(topic, currentIndex);
                if (currentIndex != -1){
                    setTopicPosition(currentIndex, currentIndex+topic.length());
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(COLOR_SEA_BLUE);
                    int end = currentIndex+topic.length();
                    e.setSpan(colorSpan, currentIndex, end,SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    currentIndex = currentIndex+topic.length();
                }
            }

        }


    }

    /**
     * Keeps the range in fields and passes it on to the TopicEditText.
     */
    private void setTopicPosition(int start, int end){
        subjectStartPos = start;
        subjectEndPos = end;
        etSubjectContent.setTopicPos(subjectStartPos,subjectEndPos);
    }
    /**
     * Looks up every view and wires the click handlers. Each share icon selects its own target or,
     * when it is already selected, clears the choice to NONE, so at most one target is chosen.
     */
    private void initView() {
        btnPostSubject = (Button) findViewById(R.id.btn_header_right_0);
        tvActivityTitle = (TextView) findViewById(R.id.header_title);
        etSubjectTitle = (AutoHideSoftInputEditView)  findViewById(R.id.post_title);
        etSubjectContent = (TopicEditText) findViewById(R.id.post_content);
        btnChooseSubject = (TextView) findViewById(R.id.btn_choose_post_topic);
        rootLaySubjectImgs = (GridViewForEmbed) findViewById(R.id.grid_post_img);
        tvNoticeAddImage = (TextView)findViewById(R.id.notice_add_img);
        tvSubjectLocation = (TextView)findViewById(R.id.tv_post_topic_location);
        ivShareQZone = (ImageView)findViewById(R.id.btn_share_topic_to_qzone);
        ivShareWeibo = (ImageView)findViewById(R.id.btn_share_topic_to_weibo);
        ivShareWXZone = (ImageView)findViewById(R.id.btn_share_topic_to_wxzone);
        ivShareWX = (ImageView)findViewById(R.id.btn_share_topic_to_wx);

        layPostSubjectLocation = (RelativeLayout) findViewById(R.id.post_subject_location);
        hint = (TextView)findViewById(R.id.tv_aps_hint);
        btnChooseSubject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SubjectSearchActivity.startForResult(getActivity(), REQUEST_ACTIVITY_CODE_CHOOSE_SUBJECT);
            }
        });
        btnPostSubject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The post attempt runs first. The click is reported with the bound state, entry
                // and issue id whether or not posting went ahead.
                postSubject();

                boolean isbinded = false;
                if (zhiyueApplication.getZhiyueModel().getUser() != null ) {
                    isbinded= zhiyueApplication.getZhiyueModel().getUser().isBinded();
                } else {
                    isbinded = false;
                }
                String clipId = subjectDraft !=null ? subjectDraft.getIssueId() : "";
                String entry = (subjectDraft != null ?subjectDraft.getEntry(): "");
                new UserClickCommiter(zhiyueApplication).commitChecktel(isbinded,entry, clipId);
            }
        });

        ivShareQZone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareType != POST_SUBJECT_SHARE_TYPE_QZONE){
                    shareType = POST_SUBJECT_SHARE_TYPE_QZONE;
                    setShareIcon();
                }else {
                    shareType =  POST_SUBJECT_SHARE_TYPE_NONE;
                    setShareIcon();
                }
            }
        });

        ivShareWeibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (shareType != POST_SUBJECT_SHARE_TYPE_WEIBO){
                    shareType = POST_SUBJECT_SHARE_TYPE_WEIBO;
                    setShareIcon();
                }else {
                    shareType =  POST_SUBJECT_SHARE_TYPE_NONE;
                    setShareIcon();
                }
            }
        });
        ivShareWXZone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (shareType != POST_SUBJECT_SHARE_TYPE_WXZONE){
                    shareType = POST_SUBJECT_SHARE_TYPE_WXZONE;
                    setShareIcon();
                }else {
                    shareType =  POST_SUBJECT_SHARE_TYPE_NONE;
                    setShareIcon();
                }
            }
        });
        ivShareWX.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (shareType != POST_SUBJECT_SHARE_TYPE_WX){
                    shareType = POST_SUBJECT_SHARE_TYPE_WX;
                    setShareIcon();
                }else {
                    shareType =  POST_SUBJECT_SHARE_TYPE_NONE;
                    setShareIcon();
                }
            }
        });
        layPostSubjectLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ServiceProductEditAddrMapActivity.startForResult(getActivity(), REQUEST_ACTIVITY_CODE_ADD_LOCATION);

            }
        });

    }

    /**
     * The checks run in order: bound phone (else the bind screen opens, and its OK result calls
     * this method again), network, valid content, blocked user, network again. Only then is the
     * share choice saved and the upload started.
     */
    private void postSubject(){
        final ZhiyueModel zhiyueModel = zhiyueApplication.getZhiyueModel();

        if(StringUtils.isBlank(zhiyueModel.getUser().getPhone())){
            VipBindPhoneActivity.startForResult(getActivity(), REQUEST_ACTIVITY_CODE_BIND_PHONE, null,"bind");
        }else if(!zhiyueApplication.getSystemManager().netWorkable()){
            notice(R.string.error_network_disable);
        }else {
            final TougaoDraft draft = tryPost();
            if (draft != null) {
                if (VenderLoader.checkBlocked(zhiyueModel.getUser(), this)) {
                    return ;
                }
                if (!zhiyueApplication.getSystemManager().netWorkable()) {
                    notice(R.string.error_network_disable);
                    return;
                }
                final NotificationManager nm = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
                userSettings.setPostTopicShareType(zhiyueModel.getUserId(),shareType);
                // Stops double submission until onPostExecute makes the button clickable again.
                btnPostSubject.setClickable(false);
                new DraftUploaderTask(zhiyueModel, draft, this, zhiyueApplication.getDraftManager(), nm,
                        false, false, true, zhiyueApplication.getSystemManager(),
                        new DraftUploaderTask.Callback() {

                            @Override
                            public void onPostExecute(boolean success, ActionMessage am) {
                                // The button is restored whatever the outcome. Only a successful
                                // TougaoActionMessage shows the notice and the share step and then
                                // finishes through super.finish, which skips the draft dialog; on
                                // failure the screen stays open with its input.
                                btnPostSubject.setClickable(true);
                                setProgressVisible(false);

                                if (success && am instanceof TougaoActionMessage) {
                                    TougaoActionMessage tam = (TougaoActionMessage) am;
                                    TougaoActionMessage.Data data = tam.getData();
                                    notice("发布成功");
                                    showShareSuccess(success, am, data);
                                    setResult(RESULT_OK);
                                    SubjectPostActivity.super.finish();
                                }
                            }

                            @Override
                            public ActionMessage upload() throws HttpException, DataParserException {
                                // handler was created on the main thread during onCreate, so the
                                // progress view is changed there and not on the thread that runs
                                // upload.
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        setProgressVisible(true);
                                    }
                                });

                                DraftImageUploadHelper helper = new DraftImageUploadHelper();
                                // A non-null message from the image upload is returned as the
                                // result and no article call is made. Otherwise the generated
                                // image text is appended to the body.
                                ActionMessage am = helper.uploadAndGenText(zhiyueModel, draft.getImages());
                                if (am == null) {
                                    // An existing item is updated with the stored draft text,
                                    // which keeps the topic prefix. A new article is posted with
                                    // postStr (prefix removed) and gets the topic through the
                                    // issue id, together with the GPS string, entry and chosen
                                    // place.
                                    if (StringUtils.isNotBlank(draft.getItemId())) { // update
                                        am = zhiyueModel.updateArticle(draft.getItemId(), draft.getTitle(),
                                                draft.getPostText() + helper.imageText, null, null, null);
                                    } else { // add
                                        am = zhiyueModel.postArticle(postStr + helper.imageText, helper.imageId, "0", draft.getTitle(), "",
                                                draft.getLoc(), targetId, 0, null, draft.getEntry(),
                                                draft.getIssueId(), subjectLocation);
                                        //话题添加所在地区
                                    }
                                }
                                return am;
                            }

                        }).execute();
            }
        }
    }

    /**
     * The confirmation is hosted by the activity below the top one in ActivityManager, and only
     * for a successful result that carries data.
     */
    private void showShareSuccess(boolean success, final ActionMessage am, final TougaoActionMessage.Data data){
        final Activity activity = ActivityManager.getInstance().getTopBelowActivity();
        if (success && am instanceof TougaoActionMessage && data != null){
            setShareAction(data, activity);
        }
    }

    private void setProgressVisible(boolean loading) {
        findViewById(R.id.header_progress).setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Unknown types and NONE leave title empty, so the method returns and no dialog is built. The
     * shared text is the share text, " >> " and the URL; confirming wires the share callback,
     * builds the share info and dispatches to the chosen target.
     */
    private void setShareAction(final TougaoActionMessage.Data data, final Activity activity) {
        shareData = data;
        String title = "";
        String msg = "";
        switch (shareType) {
            case POST_SUBJECT_SHARE_TYPE_WEIBO:
                title = "分享到微博";
                msg = "您确定分享到微博吗?";
                break;
            case POST_SUBJECT_SHARE_TYPE_WX:

                title = "分享到微信";
                msg = "您确定分享到微信吗?";
                break;
            case POST_SUBJECT_SHARE_TYPE_WXZONE:
                title = "分享到微信朋友圈";
                msg = "您确定分享到微信朋友圈吗?";
                break;
            case POST_SUBJECT_SHARE_TYPE_QZONE:
                title = "分享到QQ空间";
                msg = "您确定分享到QQ空间吗?";
                break;
        }
        if (TextUtils.isEmpty(title)) {
            return;
        }
        final String shareText = data.getShareText() + " >> " + data.getCuttURL();
        CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(),
                title, msg, "确定", true, new CuttDialog.ConfirmCallback() {

                    @Override
                    public void onClick(View v) {
                        // Success, cancel and error all end with RESULT_OK and super.finish;
                        // success also reports the share through UserScore first, and the result
                        // code does not change the outcome.
                        shareSNSManager.setShareWXResultCallBack(new ShareSNSManager.ShareWXResultCallBack() {
                            @Override
                            public void onShareSucceed(ShareWX shareWX) {
                                new UserScore(ZhiyueApplication.instance.getZhiyueModel()).shareArticle(shareWX.getArticleId(), "", shareWX.getTarget(), shareText,
                                        null, 1, new GenericAsyncTask.Callback<ActionMessage>() {

                                            @Override
                                            public void onBegin() {

                                            }

                                            @Override
                                            public void handle(Exception e, ActionMessage result, int type) {
                                                if (e == null && (result != null && result.getCode() == 0)) {
                                                    setResult(RESULT_OK);
                                                    SubjectPostActivity.super.finish();
                                                } else {
                                                    setResult(RESULT_OK);
                                                    SubjectPostActivity.super.finish();
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onShareCancel(ShareWX shareWX) {
                                setResult(RESULT_OK);
                                SubjectPostActivity.super.finish();
                            }

                            @Override
                            public void onShareError(ShareWX shareWX) {
                                setResult(RESULT_OK);
                                SubjectPostActivity.super.finish();
                            }
                        });

                        // A single-image list is built only when the result names an image;
                        // otherwise the share info gets null.
                        List<ImageInfo> candidateImageInfos = null;
                        if (StringUtils.isNotBlank(data.getImageId())) {
                            candidateImageInfos = ShareInfo.buildSingleImageList(data.getImageId());
                        }
                        String shareTitle = data.getTitle();
                        // A blank title becomes the user's name, "的动态——" and the app name; any
                        // other title gets "——" and the app name added.
                        if (StringUtils.isBlank(shareTitle)) {
                            shareTitle = zhiyueApplication.getZhiyueModel().getUser().getName() + "的动态——"
                                    + zhiyueApplication.getAppChName();
                        } else {
                            shareTitle += "——"+zhiyueApplication.getAppChName();
                        }
                        ShareInfo shareInfo = new ArticleShareInfo("", shareTitle, data.getArticleId(),
                                data.getItemId(), shareText, 0, data.getCuttURL(), candidateImageInfos,
                                null,	zhiyueApplication.getBaseAppParams().appChName());
                        ShareToSNSAction action = new ShareToSNSAction(activity, zhiyueApplication, shareInfo,
                                0, new ShareToSNSAction.ShareActionActivityCallback() {

                            @Override
                            public void onBackActivityDo() {
                                setResult(RESULT_OK);
                                SubjectPostActivity.super.finish();
                            }
                        }, null, 1, null);
                        // Both of the first two targets go through shareToWX, with true for WXZONE
                        // and false for WX.
                        switch (shareType) {
                            case POST_SUBJECT_SHARE_TYPE_WEIBO:
                                action.shareToWeiBo();
                                break;
                            case POST_SUBJECT_SHARE_TYPE_WX:

                                action.shareToWX(false);
                                break;
                            case POST_SUBJECT_SHARE_TYPE_WXZONE:
                                action.shareToWX(true);
                                break;
                            case POST_SUBJECT_SHARE_TYPE_QZONE:
                                action.shareToQZone();
                                break;
                        }
                    }
                });
    }



    /**
     * When trySave shows the draft dialog, closing waits for the user's choice; otherwise the
     * activity finishes at once.
     */
    @Override
    public void finish() {
        boolean drafted = trySave();
        if (!drafted)
            super.finish();
    }

    /**
     * Closes the sliding menu if it is open, copies the current edits into the draft and shows the
     * dialog; returns true only in that case.
     */
    private boolean trySave() {
        boolean save = false;
        if (hasInput() && subjectDraft != null) {
            if (menu.isMenuShowing()) {
                menu.toggle();
            }
            TougaoDraft draft = updateDraft();//具有草稿功能
            initSaveDraftDialog(zhiyueApplication.getDraftManager(), draft);
            save = true;

        }

        return save;
    }

    /**
     * Choice 0 (delete) finishes through super.finish and drops the edits; choice 1 (cancel) only
     * dismisses the dialog and keeps the screen open.
     */
    private void initSaveDraftDialog(final DraftManager dm, Draft draft) {
        Dialog dialog = CuttListDialog.createDialog(getActivity(), getLayoutInflater(),
                getString(R.string.btn_draft_next), new CharSequence[] { getString(R.string.btn_delete),getString(R.string.btn_cancel)}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                SubjectPostActivity.super.finish();
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();

                    }
                });
        dialog.show();

    }

    /**
     * Adds the draft, saves on a background thread, then finishes; doInBackground always returns
     * true, so finishing follows whenever save returns normally.
     */
    protected void draftSave(final DraftManager dm, Draft draft) {
        dm.addDraft(draft);

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                dm.save();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    SubjectPostActivity.super.finish();
                }
            }


        }.execute();
    }

    /**
     * Any one of these counts as input: a body beyond the placeholder, a non-blank title, or at
     * least one image.
     */
    private boolean hasInput() {
        return textNotContentEmpty(etSubjectContent) || textNotEmpty(etSubjectTitle) || !gridImageController.isEmpty();
    }

    private boolean textNotEmpty(EditText et) {
        return et != null && et.getText() != null && StringUtils.isNotBlank(et.getText().toString());
    }
    /**
     * With a placeholder, the body counts only if it differs from it. Without one, any body
     * counts, even an empty one, so a body holding just "#a#" is input.
     */
    private boolean textNotContentEmpty(EditText et){
        boolean notEmpty = false;
        if (et != null && et.getText() != null){
            if (StringUtils.isNotBlank(emptyContent)) {
                if (!StringUtils.equals(et.getText().toString(),emptyContent)) {
                    notEmpty = true;
                } else {
                    notEmpty = false;
                }
            }else {
                notEmpty = true;
            }
        }
        return notEmpty;
    }
    /**
     * Returns null when validation fails; postContentValid has already shown the reason.
     */
    protected TougaoDraft tryPost() {
        TougaoDraft draft = null;
        if (postContentValid()) {
            draft = updateDraft();//具有草稿功能
        }

        return draft;
    }

    /**
     * The stored post text keeps the topic prefix. postStr gets the text after the placeholder or
     * after the subject, and the subject match is checked last so it wins; without either it gets
     * the whole text. The entry code depends on whether the topic is modifiable.
     */
    private TougaoDraft updateDraft() {
        String content = etSubjectContent.getText().toString();
        postStr = content;
        if (StringUtils.isNotBlank(emptyContent)){
            if (content.indexOf(emptyContent) != -1){
                content = content.substring(content.indexOf(emptyContent)+emptyContent.length());
                postStr = content;
            }
        }
        // With subject "#a#" and content "#a#hi", postStr becomes "hi" while the draft keeps
        // "#a#hi".
        if (StringUtils.isNotBlank(subject)) {
            if (content.indexOf(subject) != -1) {
                postStr = content.substring(content.indexOf(subject)+subject.length());
            }
        }
        String title = etSubjectTitle.getText().toString();
        if (subjectDraft != null) {
            subjectDraft.setImages(gridImageController.getImageInfos());

            subjectDraft.setPostText(content);
            subjectDraft.setTitle(title);
            // The topic id goes into the issue id, which postArticle and the click report both
            // use.
            subjectDraft.setIssueId(subjectId);
            if (modifiable){
                subjectDraft.setEntry("20001");
            }else {
                subjectDraft.setEntry("20003");
            }
        }

        return subjectDraft;
    }

    /**
     * Checks run in order and stop at the first failure, each with its own notice: title length,
     * an image when needPic is set, trimmed body length, then three empty-body cases.
     */
    private boolean postContentValid() {
        String title = etSubjectTitle.getText().toString();
        if (title.length() > MAX_TITLE_COUNT) {
            notice("标题太长了，改短点吧～");
            return false;
        }
        if (needPic  &&  (gridImageController == null || gridImageController.getImageInfos() == null || gridImageController.getImageInfos().size() == 0)){
            notice("请选择图片");
            return false;
        }

        // String.trim removes only characters up to U+0020, so the full-width placeholder spaces
        // survive it and can still equal emptyContent below.
        String content = etSubjectContent.getText().toString().trim();

        if (content.length() > MAX_CONTENT_COUNT) {
            notice("内容长度不能大于"+MAX_CONTENT_COUNT+"字");
            return false;
        }

        // A blank body is allowed when there are images. A body that is only the subject is
        // refused even with images: "#a#" with three images fails the last check.
        if (StringUtils.isBlank(content) && gridImageController.isEmpty()) {
            notice("内容不能为空");
            return false;
        }
        if (StringUtils.isNotBlank(emptyContent) && StringUtils.equals(content,emptyContent)){
            notice("内容不能为空");
            return false;
        }
        if (StringUtils.isNotBlank(subject) && StringUtils.equals(content,subject)){
            notice("内容不能为空");
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The soft keyboard is hidden before any branch runs.
        ViewUtils.hideSoftInputMode(findViewById(R.id.body), getApplicationContext(), true);

        if (requestCode == TAKE_PICTURE_FLAG || requestCode == PICK_PICTURE_FLAG) {
            // A successful pick clears the current images first, so picked images replace the set,
            // while a taken photo is added. The notice is hidden in both cases, whatever the
            // result code.
            if (requestCode==PICK_PICTURE_FLAG && resultCode == RESULT_OK) {
                gridImageController.clearImages(false);
            }
            gridImageController.onActivityResult(requestCode, resultCode, data);
            gridImageController.setGridList();
            tvNoticeAddImage.setVisibility(View.GONE);
        } else if (requestCode == REQUEST_ACTIVITY_CODE_CHOOSE_SUBJECT) {//选择话题
            if (resultCode == RESULT_OK && data != null) {
                // The local subject shadows the field; setText then sets the field from the first
                // topic found in this string. needPic is true for any non-zero value.
                String subject = data.getStringExtra(SubjectSearchActivity.RESULT_SEARCH_SUBJECT);
                subjectId = data.getStringExtra(SubjectSearchActivity.RESULT_SEARCH_SUBJECT_ID);
                needPic = (data.getIntExtra(SubjectSearchActivity.RESULT_SEARCH_SUBJECT_PIC, 0) != 0);
                btnChooseSubject.setVisibility(View.GONE);
                setText(subject);

            }
        }else if (requestCode == REQUEST_ACTIVITY_CODE_ADD_LOCATION){//选择位置
            if (resultCode == RESULT_OK){
                String json = data.getStringExtra(ServiceProductEditAddrMapActivity.LOCATION_ADDRESS_INFO);
                if (StringUtils.isNotBlank(json)) {
                    setPostSubjectLoc(json);
                }
            }
        }else if (requestCode == REQUEST_ACTIVITY_CODE_BIND_PHONE){//绑定手机号
            if (resultCode == RESULT_OK){
                postSubject();
            }
        }else if (requestCode == 10104){//话题分享回调方法
            setResult(RESULT_OK);
            SubjectPostActivity.super.finish();
        }
        else if (requestCode == REQUEST_ACTIVITY_CODE_SHARE_WEIBO) {
            // The notice appears only on OK, but the screen finishes with RESULT_OK either way.
            if (resultCode == RESULT_OK){
                notice("分享成功");
            }
            setResult(RESULT_OK);
            SubjectPostActivity.super.finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // On return from a share, a result code of "1" recorded for the posted article clears that
        // record and finishes the screen.
        if (shareData !=null && shareSNSManager != null && StringUtils.isNotBlank(shareData.getArticleId())){
            ShareWX shareWX = shareSNSManager.findErrCode(shareData.getArticleId());
            if (shareWX != null && StringUtils.equals(shareWX.getErrCode(),"1")){
                shareSNSManager.clear(shareData.getArticleId());
                setResult(RESULT_OK);
                SubjectPostActivity.super.finish();
            }
        }
    }

    /**
     * When parsing throws, its message is shown and the field keeps its previous value, which is
     * then applied again. Otherwise the label, its color and subjectLocation are updated, and
     * postArticle later sends subjectLocation.
     */
    private void setPostSubjectLoc(String json) {
        try {
            locationAddressInfoMeta = JsonParser.getValueEx(json, LocationAddressInfoMeta.class);

        } catch (Exception e1) {
            notice(e1.getMessage());
        }
        if (null != locationAddressInfoMeta) {
            tvSubjectLocation.setText(locationAddressInfoMeta.getWhere());
            tvSubjectLocation.setTextColor(getResources().getColor(R.color.iOS7_b__district));
            subjectLocation = locationAddressInfoMeta.getWhere();

        }

    }

    /**
     * A new draft holds the item id, trimmed title and body, and entry code, while images,
     * address, subject and flags go under their own keys. If writing JSON throws, the puts after
     * the failing call are skipped, and super still runs.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //当activity不可用时，存储数据
        TougaoDraft draft = new TougaoDraft();
        try {
            draft.setItemId(subjectDraft != null ? subjectDraft.getItemId() : null);
            String title = etSubjectTitle.getText().toString().trim();
            String content = etSubjectContent.getText().toString().trim();
            // The location is read back from the label, so restoring puts the label's text, not
            // the parsed place, into subjectLocation.
            String subjectLoc = tvSubjectLocation.getText().toString().trim();
            String imgs = JsonWriter.writeValue(gridImageController.getImageInfos());
            if (StringUtils.isNotBlank(title)) {
                outState.putString(BUNDLE_SUBJECT_TITLE, title);
                draft.setTitle(title);
            }
            if (StringUtils.isNotBlank(content)) {
                outState.putString(BUNDLE_SUBJECT_CONTENT, content);
                draft.setPostText(content);
            }
            if (modifiable){
                draft.setEntry("20001");
            }else {
                draft.setEntry("20003");
            }
            if (StringUtils.isNotBlank(imgs))
                outState.putString(BUNDLE_SUBJECT_IMGS, imgs);
            if (StringUtils.isNotBlank(subjectLoc))
                outState.putString(BUNDLE_SUBJECT_ADDRESS, subjectLoc);
            if (StringUtils.isNotBlank(subject))
                outState.putString(BUNDLE_SUBJECT, subject);
            if (StringUtils.isNotBlank(subjectId))
                outState.putString(BUNDLE_SUBJECT_ID, subjectId);
            outState.putString(BUNDLE_SUBJECT_DRAFT, JsonWriter.writeValue(draft));
            outState.putBoolean(BUNDLE_SUBJECT_MODIFIABLE, modifiable);
            outState.putString(INTENT_CLIP_ID, targetId);
            outState.putBoolean(INTENT_SUBJECT_PIC, needPic);
            outState.putInt(BUNDLE_SUBJECT_SHARE_TYPE, shareType);
        } catch (JsonFormaterException e) {

        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Compiles the pattern on each call and returns the matches in text order, hashes included, or
     * an empty list. "#a# x #b#" gives ["#a#", "#b#"], and "a#b#c#" gives ["#b#"] because the
     * trailing "c#" has no opening hash left.
     */
    public static ArrayList<String> findTopic(String str){
        Pattern pattern = Pattern.compile(topicRegex);
        Matcher matcher = pattern.matcher(str);
        ArrayList<String> topicList = new ArrayList<String>();
        while (matcher.find()){
            topicList.add(matcher.group());
        }
        return topicList;
    }

}
