package com.dormevio.zhiyue.android;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.os.SystemClock;
import android.widget.Toast;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.service.MessageNotifyServiceImpl;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.utils.AppInitRegisterManager;
import com.dormevio.zhiyue.android.utils.BaseUserSettings;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.SystemManager;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The application: makes the settings, the API client and the model, and counts finished app
 * inits (appInitEndCount); appInitEnd() tells the AppInitRegisterManager listeners. It also keeps the
 * push channel in use (getPushType) and what handles pushes.
 */
public class ZhiyueApplication extends Application {
    private static final String TAG = "ZhiyueApplication";

    /** Push channels, as ZhiyueModel.commitToken names them. */
    public static final String PUSH_TYPE_NORMAL = "1";
    public static final String PUSH_TYPE_XIAOMI = "2";
    public static final String PUSH_TYPE_HUAWEI = "3";

    /** Opens what a push tapped in MiPushBroadcastReceiver names; msg.obj is its JSON, or null when it was not shown. */
    public static class MIPushHandler extends Handler {
        private final Context context;

        public MIPushHandler(Context context) {
            // Bound to the main looper, so messages posted from the push receiver are handled on
            // the main thread.
            super(Looper.getMainLooper());
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            // Stays null when msg.obj is not a String or its JSON does not parse; clickIntent then
            // gets null.
            PushVO pushVO = null;
            if (msg.obj instanceof String) {
                try {
                    pushVO = JsonParser.getValueEx((String) msg.obj, PushVO.class);
                } catch (Exception e) {
                    // opens the app without a message
                }
            }
            context.startActivity(MessageNotifyServiceImpl.clickIntent(context, pushVO));
        }
    }

    /**
     * Set in onCreate and null before it, so getApplication and ZhiyueApi.getInstance only work
     * after that.
     */
    public static ZhiyueApplication instance;

    /** Finished app inits; below 1 the push receivers queue what they get. */
    public AtomicInteger appInitEndCount = new AtomicInteger(0);

    private UserSettings userSettings;
    private BaseUserSettings baseUserSettings;
    private ZhiyueApi zhiyueApi;
    private ZhiyueModel zhiyueModel;
    private MIPushHandler miPushHandler;
    private MessageNotifyServiceImpl noticeServiceImpl;
    private volatile String pushType;
    private SystemManager systemManager;
    private DraftManager draftManager;
    private volatile AppParams appParams;
    private volatile boolean appStartupSuccess;
    private long lastBackTime;

    public static ZhiyueApplication getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything built below that calls getApplication finds it.
        instance = this;
        userSettings = new UserSettings(this);
        baseUserSettings = new BaseUserSettings(this);
        // The API client is built before the model, which takes it.
        zhiyueApi = new ZhiyueApi(this, userSettings, getString(R.string.api_host));
        zhiyueModel = new ZhiyueModel(this, zhiyueApi, userSettings);
        miPushHandler = new MIPushHandler(this);
        noticeServiceImpl = new MessageNotifyServiceImpl(this);
        systemManager = new SystemManager(this);
        draftManager = new DraftManager(this);
        // ActivityManager sees every activity from here on, which finishAll in doubleBack relies
        // on.
        registerActivityLifecycleCallbacks(ActivityManager.getInstance());
        appParams = new AppParams();
        // valueOf throws IllegalArgumentException when the resource text names no constant, and
        // the app then fails at start.
        appParams.setAppType(AppParams.AppType.valueOf(getString(R.string.app_type)));
        appParams.setNavType(AppParams.NavType.valueOf(getString(R.string.nav_type)));
        appParams.setMochuangAndroidKey(getString(R.string.mochuang_android_key));
        appParams.setTingyunAndroid(getString(R.string.tingyun_android));
        // The resources set every value first. readerForUpdating then overwrites only the fields
        // present in the stored JSON. A null copy means nothing has been stored yet.
        String stored = baseUserSettings.getAppParams();
        try {
            if (stored != null)
                JsonObjectMapper.getObjectMapper().readerForUpdating(appParams).readValue(stored);
        } catch (Exception e) {
            // The values set so far are kept, so a bad copy never stops the start.
            Log.e(TAG, "stored app params unreadable: " + e.getMessage());
        }
    }

    /** The app's parameters from the last app init (kept in the settings), or the defaults. */
    public AppParams getAppParams() {
        return appParams;
    }

    /** Takes the parameters the app's record from the server holds, and keeps them for the next start. */
    public void updateAppParams(Map<String, Object> app) {
        try {
            // Changes appParams in place: keys of app that match a property overwrite it, and the
            // others are kept. The whole object is then stored for onCreate to read at the next
            // start.
            JsonObjectMapper.getObjectMapper().updateValue(appParams, app);
            baseUserSettings.setAppParams(JsonWriter.writeValue(appParams));
        } catch (Exception e) {
            Log.e(TAG, "app params not taken: " + e.getMessage());
        }
    }

    public AppParams.AppType getAppType() {
        return appParams.getAppType();
    }

    public AppParams.NavType getNavType() {
        return appParams.getNavType();
    }

    /** The deep-link service's key; blank turns deep links off. */
    public String getMochuangAndroidKey() {
        return appParams.getMochuangAndroidKey();
    }

    public void setAppStartupSuccess(boolean appStartupSuccess) {
        this.appStartupSuccess = appStartupSuccess;
    }

    /** Headers the internal browser sends with a page: the user's token and the app. */
    public Map<String, String> getWebviewHeader() {
        Map<String, String> header = new HashMap<String, String>();
        header.put(ZhiyueApi.TOKEN_HEADER, userSettings.getUserToken());
        header.put("Zhiyue-AppId", getAppId());
        return header;
    }

    /** Back pressed where it leaves the app: the first press asks, a second within 2 s leaves. */
    public void doubleBack() {
        // uptimeMillis does not jump when the wall clock is changed. Example: presses at 5000 and
        // 6500 are 1500 apart, under 2000, so the second one leaves.
        long now = SystemClock.uptimeMillis();
        // lastBackTime 0 means no first press is waiting.
        if (lastBackTime > 0 && now - lastBackTime < 2000) {
            // Reset, so a press after leaving starts over with the prompt.
            lastBackTime = 0;
            ActivityManager.getInstance().finishAll();
        } else {
            lastBackTime = now;
            Toast.makeText(this, R.string.splash_press_back_again, Toast.LENGTH_SHORT).show();
        }
    }

    /** Called on the main thread when app init (ZhiyueModel.startup) has ended, well or not. */
    public void appInitEnd() {
        // Counted before the listeners are told, so a listener that reads the count sees at least
        // 1. Each end of init adds one more.
        appInitEndCount.incrementAndGet();
        AppInitRegisterManager.getInstance().doEnd();
    }

    public String getAppId() {
        return getString(R.string.app_id);
    }

    public boolean inchargeAppId(String appId) {
        return StringUtils.equals(getAppId(), appId);
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public BaseUserSettings getBaseUserSettings() {
        return baseUserSettings;
    }

    public ZhiyueApi getZhiyueApi() {
        return zhiyueApi;
    }

    public ZhiyueModel getZhiyueModel() {
        return zhiyueModel;
    }

    public MIPushHandler getMiPushHandler() {
        return miPushHandler;
    }

    public MessageNotifyServiceImpl getNoticeServiceImpl() {
        return noticeServiceImpl;
    }

    /** The push channel in use: the device maker's own (PUSH_TYPE_XIAOMI, PUSH_TYPE_HUAWEI) until initNormalPush. */
    public String getPushType() {
        // Chosen once, on first use, from Build.MANUFACTURER, without regard to case. Two threads
        // may both compute it, but they get the same value.
        if (pushType == null) {
            pushType = "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ? PUSH_TYPE_XIAOMI
                    : "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) ? PUSH_TYPE_HUAWEI : PUSH_TYPE_NORMAL;
        }
        return pushType;
    }

    /** Falls back to the normal push channel when the maker's channel gives no usable token. */
    public void initNormalPush() {
        Log.i(TAG, "initNormalPush");
        // This is not stored, so the next process start picks the maker's channel again.
        pushType = PUSH_TYPE_NORMAL;
    }

    private BaseAppParams baseAppParams;
    private ArticleContentTransform articleContentTransform;

    /**
     * Synchronized, so threads never build two instances.
     */
    public synchronized BaseAppParams getBaseAppParams() {
        if (baseAppParams == null)
            baseAppParams = new BaseAppParams(this);
        return baseAppParams;
    }

    public String getAppChName() {
        return getBaseAppParams().appChName();
    }

    /**
     * Synchronized for the same reason. It uses the zhiyueApi set in onCreate.
     */
    public synchronized ArticleContentTransform getArticleContentTransform() {
        if (articleContentTransform == null)
            articleContentTransform = new ArticleContentTransform(zhiyueApi);
        return articleContentTransform;
    }

    public DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public SystemManager getSystemManager() {
        return systemManager;
    }

    public DraftManager getDraftManager() {
        return draftManager;
    }
}
