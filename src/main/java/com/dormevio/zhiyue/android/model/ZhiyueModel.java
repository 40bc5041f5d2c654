package com.dormevio.zhiyue.android.model;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.manager.AppClipManager;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.manager.ArticleManager;
import com.dormevio.zhiyue.android.model.manager.CardMetaBuilder;
import com.dormevio.zhiyue.android.model.manager.ClipManager;
import com.dormevio.zhiyue.android.model.manager.CuttUserDataManager;
import com.dormevio.zhiyue.android.model.manager.MyLikedManager;
import com.dormevio.zhiyue.android.model.manager.UserManager;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;

import org.apache.http.HttpException;

/** The app's model: the user it runs as, the app's clips, the managers of its lists, and the calls to the server behind them. */
public class ZhiyueModel {
    private final ZhiyueApplication application;
    private final ZhiyueApi api;
    private final UserSettings userSettings;
    private final UserManager userManager = new UserManager();
    private volatile ClipMetaList appClips;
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
        int imageWidth = application.getResources().getDisplayMetrics().widthPixels;
        appCountsManager = new AppCountsManager(userSettings);
        clipManager = new ClipManager(articleManager, userManager, appCountsManager, appClipManager,
                abstractTransform, htmlParser, imageWidth);
        CardMetaBuilder cardMetaBuilder = new CardMetaBuilder(articleManager, appClipManager, clipManager,
                abstractTransform, htmlParser, imageWidth);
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

    public UserManager getUserManager() {
        return userManager;
    }

    public User getUser() {
        return userManager.getUser();
    }

    public String getUserId() {
        return userManager.getUserId();
    }

    public boolean isUserAnonymous() {
        User user = getUser();
        return user == null || user.isAnonymous();
    }

    /** App init from the server (the answer is stored for a later LOCAL start). */
    public AppStartup startup() throws HttpException, DataParserException {
        return startup(ContentProviderTemplateMethod.ExcuteType.REMOTE);
    }

    /** App init: the user (anonymous until signed in) with its token, and the app's clips; null when LOCAL has no copy. */
    public AppStartup startup(ContentProviderTemplateMethod.ExcuteType type) throws HttpException, DataParserException {
        AppStartup startup = api.startup(application.getAppId(), type);
        if (startup != null) {
            if (StringUtils.isNotBlank(startup.getToken()))
                userSettings.setUserToken(startup.getToken());
            if (startup.getUser() != null)
                userManager.setUser(startup.getUser());
            if (startup.getClips() != null)
                appClips = startup.getClips();
        }
        return startup;
    }

    public ClipMetaList getAppClips() {
        return appClips;
    }

    /** Registers this device's push token of a channel ("2" Xiaomi, "3" Huawei) for the user. */
    public ActionMessage commitToken(String token, String type) throws HttpException, DataParserException {
        return api.commitToken(token, type);
    }
}
