package com.dormevio.zhiyue.android.model;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.SubjectSearchMeta;
import com.dormevio.zhiyue.android.api.model.meta.VipLoginMeta;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.manager.AgreeUsersManager;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.model.manager.AppClipManager;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.manager.ArticleManager;
import com.dormevio.zhiyue.android.model.manager.CardMetaBuilder;
import com.dormevio.zhiyue.android.model.manager.ClipManager;
import com.dormevio.zhiyue.android.model.manager.CuttUserDataManager;
import com.dormevio.zhiyue.android.model.manager.MyLikedManager;
import com.dormevio.zhiyue.android.model.manager.UserManager;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.TokenMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Share.ShareSNSManager;
import com.dormevio.zhiyue.android.service.ThreadManager;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.http.SnsAuthHandler;

import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListHeadMainBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListMainBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicPageBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicTopBean;

import org.apache.http.HttpException;

import java.util.Map;

/** The app's model: the user it runs as, the app's clips, the managers of its lists, and the calls to the server behind them. */
public class ZhiyueModel {
    private final ZhiyueApplication application;
    private final ZhiyueApi api;
    private final UserSettings userSettings;
    private final UserManager userManager = new UserManager();
    /**
     * Volatile so a value written by startup or loadLocalAppClips on a worker thread is seen by
     * readers on other threads. The writes themselves are not locked.
     */
    private volatile ClipMetaList appClips;
    private final ShareSNSManager shareSNSManager = new ShareSNSManager();
    private final SnsAuthHandler authHandler = new SnsAuthHandler();
    /**
     * Replaced whole, never changed in place, so a reader that copies the reference sees one
     * consistent map.
     */
    private volatile Map<String, String> appResource;
    private final AppCountsManager appCountsManager;
    private final ClipManager clipManager;
    private final MyLikedManager myLikedManager;
    private final CuttUserDataManager cuttUserDataManager;

    public ZhiyueModel(ZhiyueApplication application, ZhiyueApi api, UserSettings userSettings) {
        this.application = application;
        this.api = api;
        this.userSettings = userSettings;
        ArticleManager articleManager = new ArticleManager();
        AppClipManager appClipManager = new AppClipManager();
        ArticleAbstractTransform abstractTransform = new ArticleAbstractTransform();
        HtmlParserImpl htmlParser = new HtmlParserImpl();
        // Screen width in pixels when the model is built. The managers keep this value, so a later
        // rotation does not change it.
        int imageWidth = application.getResources().getDisplayMetrics().widthPixels;
        appCountsManager = new AppCountsManager(userSettings);
        // ClipManager and CardMetaBuilder are given the same ArticleManager, AppClipManager,
        // transform and parser, so the articles they hold are shared.
        clipManager = new ClipManager(articleManager, userManager, appCountsManager, appClipManager,
                abstractTransform, htmlParser, imageWidth);
        CardMetaBuilder cardMetaBuilder = new CardMetaBuilder(articleManager, appClipManager, clipManager,
                abstractTransform, htmlParser, imageWidth);
        // Both list managers use the one CardMetaBuilder built above.
        myLikedManager = new MyLikedManager(userManager, articleManager, cardMetaBuilder, false);
        cuttUserDataManager = new CuttUserDataManager(cardMetaBuilder, false);
    }

    public AppCountsManager getAppCountsManager() {
        return appCountsManager;
    }

    public ClipManager getClipManager() {
        return clipManager;
    }

    public MyLikedManager getMyLikedManager() {
        return myLikedManager;
    }

    public CuttUserDataManager getCuttUserDataManager() {
        return cuttUserDataManager;
    }

    public ZhiyueApi getApi() {
        return api;
    }

    public User getUser() {
        return userManager.getUser();
    }

    public String getUserId() {
        return userManager.getUserId();
    }

    public boolean isUserAnonymous() {
        User user = getUser();
        // No user loaded yet counts as anonymous, so sign-in checks treat a missing user as signed
        // out.
        return user == null || user.isAnonymous();
    }

    /** App init from the server (the answer is stored for a later LOCAL start). */
    public AppStartup startup() throws HttpException, DataParserException {
        return startup(ContentProviderTemplateMethod.ExcuteType.REMOTE);
    }

    /** App init: the user (anonymous until signed in) with its token, and the app's clips; null when LOCAL has no copy. */
    public AppStartup startup(ContentProviderTemplateMethod.ExcuteType type) throws HttpException, DataParserException {
        // With LOCAL and nothing stored this is null, and the model keeps what it had.
        AppStartup startup = api.startup(application.getAppId(), type);
        if (startup != null) {
            // Each part changes the model only when present. A partial answer does not clear the
            // token, user, clips or app params already loaded, and a blank token keeps the saved
            // one.
            if (StringUtils.isNotBlank(startup.getToken()))
                userSettings.setUserToken(startup.getToken());
            if (startup.getUser() != null)
                userManager.setUser(startup.getUser());
            if (startup.getClips() != null)
                appClips = startup.getClips();
            if (startup.getApp() != null)
                application.updateAppParams(startup.getApp());
        }
        return startup;
    }

    public ClipMetaList getAppClips() {
        return appClips;
    }

    /** The clips from the stored copy of app init, when none are loaded yet; null when there is none. */
    public ClipMetaList loadLocalAppClips() throws HttpException, DataParserException {
        // appClips is checked twice. Startup on another thread may fill it while the stored copy
        // is read, and the second check keeps that newer value instead of overwriting it with the
        // stored one.
        if (appClips == null) {
            AppStartup stored = api.startup(application.getAppId(), ContentProviderTemplateMethod.ExcuteType.LOCAL);
            if (stored != null && appClips == null)
                appClips = stored.getClips();
        }
        return appClips;
    }

    public SnsAuthHandler getAuthHandler() {
        return authHandler;
    }

    /** The shop's key and salt for the signed-in user, kept in the auth handler. */
    public TokenMeta loadShopToken() throws HttpException, DataParserException {
        // The answer goes to the handler even when it is null, replacing the token held before.
        TokenMeta token = api.shopToken();
        authHandler.setToken(token);
        return token;
    }

    /** The app's resources, from the stored copy (LOCAL) or the server. */
    public void loadAppResource(ContentProviderTemplateMethod.ExcuteType type, String appId)
            throws HttpException, DataParserException {
        Map<String, String> resource = api.appResource(appId, type);
        // A null answer, as from LOCAL with nothing stored, keeps the resources already loaded.
        if (resource != null)
            appResource = resource;
    }

    /** One of the loaded app resources, or null. */
    public String getAppResource(String name) {
        // Read once into a local, so a concurrent load cannot swap the map between the null check
        // and get.
        Map<String, String> resource = appResource;
        return resource == null ? null : resource.get(name);
    }

    /** Names the signed-in user on the server; the user then no longer has to choose a name. */
    public ActionMessage renameUser(String name) throws HttpException, DataParserException {
        ActionMessage message = api.rename(name);
        User user = getUser();
        // The local user changes only on code 0, so a failed rename leaves the name and nick
        // status as they were.
        if (message.getCode() == 0 && user != null) {
            user.setName(name);
            user.setNickStatus(2);
        }
        return message;
    }

    public PortalRegion getPortalRegion(String appId) throws HttpException, DataParserException {
        return api.portalRegion(appId);
    }

    /** A usage record (e.g. leaving a column's page), sent off the main thread. */
    public void log(final LoggerProvider.Type type, final LoggerProvider.Action action, final String id,
                    final String p1, final String p2) {
        // Fire and forget. The caller never learns whether the record was sent, and failures only
        // reach the log.
        ThreadManager.getInstance().getCachedExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The enum constants' names are what the server receives.
                    api.log(type.name(), action.name(), id, p1, p2);
                } catch (Exception e) {
                    Log.e("ZhiyueModel", "log not sent: " + e.getMessage());
                }
            }
        });
    }

    /** Registers this device's push token of a channel (ZhiyueApplication.PUSH_TYPE_*) for the user. */
    public ActionMessage commitToken(String token, String type) throws HttpException, DataParserException {
        return api.commitToken(token, type);
    }

    /** The head of a clip's topic home: headlines, recommended topics, the user's followed topics. */
    public TopicTopBean subjectIndex(String clipId) throws HttpException, DataParserException {
        return api.subjectIndex(clipId);
    }

    /** A page of topic posts: a topic's (subjectId) or, with a blank subjectId, a clip's. */
    public TopicListMainBean subjectItems(String clipId, String subjectId, String offset, int size, String inform)
            throws HttpException, DataParserException {
        return api.subjectItems(clipId, subjectId, offset, size, inform);
    }

    /** A topic's head; from and pos say where it was opened from. */
    public TopicListHeadMainBean subjectDetail(String subjectId, String from, int pos) throws HttpException, DataParserException {
        return api.subjectDetail(subjectId, from, pos);
    }

    /** A page of topics of a kind ("rank", "follows", "user", "recommend") for an id (user or clip). */
    public TopicPageBean subjects(String kind, String id, String offset) throws HttpException, DataParserException {
        return api.subjects(kind, id, offset);
    }

    public ShareSNSManager getShareSNSManager() {
        return shareSNSManager;
    }

    /** Topics whose title holds the word. */
    public SubjectSearchMeta searchSubject(String word) throws HttpException, DataParserException {
        return api.searchSubject(word);
    }

    /** Uploads an image; its id on the server. */
    public String uploadImage(byte[] image) throws HttpException, DataParserException {
        return api.uploadImage(image);
    }

    /**
     * A new post in topic issueId of clip targetId; text carries its images' markup. The answer is
     * a TougaoActionMessage with the post's share data.
     */
    public ActionMessage postArticle(String text, String imageId, String anonymous, String title, String contact,
                                     String loc, String targetId, int type, Object extra, String entry,
                                     String issueId, String location) throws HttpException, DataParserException {
        return api.postArticle(text, imageId, anonymous, title, contact, loc, targetId, type, entry, issueId, location);
    }

    /** Replaces the title and text of the user's post itemId; a TougaoActionMessage as postArticle. */
    public ActionMessage updateArticle(String itemId, String title, String text, Object arg0, Object arg1, Object arg2)
            throws HttpException, DataParserException {
        return api.updateArticle(itemId, title, text);
    }

    /** The editable title, text (starting with its topic) and image ids of the user's post. */
    public ArticleEditText getArticleEditText(String itemId) throws HttpException, DataParserException {
        return api.getArticleEditText(itemId);
    }

    /** Binds a phone to the user on the server; the user, with the phone, becomes the model's user. */
    public User bindPhone(String phone) throws HttpException, DataParserException {
        User user = api.bindPhone(phone);
        // A null answer keeps the current user.
        if (user != null)
            userManager.setUser(user);
        return user;
    }

    /** Reports a share of an article (for the user's score). */
    public ActionMessage shareArticle(String articleId, String target, String text) throws HttpException, DataParserException {
        return api.shareArticle(articleId, target, text);
    }

    /**
     * Built lazily. Read it only through getAgreeUsersManager, which is synchronized.
     */
    private AgreeUsersManager agreeUsersManager;

    /** Signs in with a phone and a password; on success (code 0) the user and its token are the app's. */
    public VipLoginMeta login(String phone, String password) throws HttpException, DataParserException {
        VipLoginMeta meta = api.login(phone, password);
        // Token and user change together, and only when the code is 0 and a user came back, so a
        // failed sign-in keeps the current session.
        if (meta != null && meta.getCode() == 0 && meta.getUser() != null) {
            // Unlike startup, this stores the token with no blank check.
            userSettings.setUserToken(meta.getToken());
            userManager.setUser(meta.getUser());
        }
        return meta;
    }

    /**
     * Synchronized so callers on different threads all get the same manager.
     */
    public synchronized AgreeUsersManager getAgreeUsersManager() {
        if (agreeUsersManager == null)
            agreeUsersManager = new AgreeUsersManager(api);
        return agreeUsersManager;
    }
}
