/*
 * Splash screen that starts the app's background setup and decides when to leave for the next
 * screen. normalInit loads hosts, requests a shop token when needed, initialises the link SDK and,
 * on a pool thread, starts monitoring and registers link routes; init sends region apps to a
 * region screen and calls checkVipLogic for the rest. tryEnter runs SplashInitTask, whose callback
 * finishes with FINISH_MASK_APPSTARTUP_FINISHED unless the user's nick status is 1, in which case
 * the rename screen opens and onActivityResult finishes after a rename. Alongside it
 * setDelayFinishSplash loads local clips and arms a timeout that finishes with
 * FINISH_MASK_APPSTARTUP_TIMEOUT. MLinkCallbackImpl turns incoming links into service, profile,
 * article or web page screens.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.TokenMeta;
import com.dormevio.zhiyue.android.service.ThreadManager;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.http.SnsAuthHandler;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.SquareSplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceDetailInfoActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipInfoRenameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.HostLoaderTask;
import com.dormevio.zhiyue.android.view.ayncio.LocalAppClipLoader;
import com.dormevio.zhiyue.android.view.ayncio.RegionAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;
import com.dormevio.zhiyue.android.view.ayncio.SplashInitTask;
import com.networkbench.agent.impl.NBSAppAgent;
import com.zxinsight.MLink;
import com.zxinsight.MWConfiguration;
import com.zxinsight.MagicWindowSDK;
import com.zxinsight.mlink.MLinkCallback;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * 第一个等待界面
 */
public class SplashActivity extends SplashActivityBase {

    /**
     * Request code for the rename screen; onActivityResult only finishes the splash when this code
     * returns with RESULT_RENAMED.
     */
    public static final int REQUESTCODE_SPLASH = 10;    //用户修改昵称界面跳转
    private final static String TAG = "ZhiyueApplication1";

    /**
     * Kept in a field so onDestroy can cancel it if it is still running.
     */
    protected SplashInitTask splashInitTask;//初始化任务的

    /**
     * Created while the activity is constructed, so handleMessage runs on that thread even though
     * doInBackgroundOnStartupSuccess sends its message from the background.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            asyncResDownload(); //下载资源文件
        }
    };

    //...第一步
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "SplashActivity onCreate");
        super.onCreate(savedInstanceState);
    }

    private void getToken() {
        ZhiyueApplication application = ZhiyueApplication.getApplication();
        ZhiyueModel zhiyueModel = application.getZhiyueModel();
        // Returns without doing anything when the model, its user or its auth handler is missing.
        if (zhiyueModel == null || zhiyueModel.getUser() == null || zhiyueModel.getAuthHandler() == null)
            return;
        if (zhiyueModel.getAuthHandler() instanceof SnsAuthHandler) {
            SnsAuthHandler snsAuthHandler = (SnsAuthHandler) zhiyueModel.getAuthHandler();
            // A token is requested only for a signed-in, non-anonymous user whose SNS handler
            // lacks either the app key or the salt.
            if (!zhiyueModel.getUser().isAnonymous() && (StringUtils.isBlank(snsAuthHandler.getApp_key()) || StringUtils.isBlank(snsAuthHandler.getSalt()))) {
                ServiceProviderAsync serviceProviderAsync = new ServiceProviderAsync(application);
                serviceProviderAsync.getTokenInShop(new GenericAsyncTask.Callback<TokenMeta>() {
                    @Override
                    public void onBegin() {
                    }

                    @Override
                    public void handle(final Exception ex, TokenMeta result, int newCount) {
                        if (isFinishing())
                            return;
                    }
                });
            }
        }
    }

    //处理推送消息的
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            boolean isClick = intent.getBooleanExtra("click_push", false);
            if (isClick) {
                // The article id defaults to 0 when the push carries none; the statistic is still
                // recorded.
                long aid = intent.getLongExtra("click_push_aid", 0);
                StatisticalUtil.collectPushArticle("0", "2", "" + aid, ZhiyueApplication.instance.getPushType());
            }
            // A link URI in the intent is routed to the MLink callbacks registered in
            // mwLinkRegister; without one, MLink's checkYYB is called instead.
            if (intent.getData() != null) {
                MLink.getInstance(this).router(intent.getData());
            } else {
                MLink.getInstance(this).checkYYB();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the init task when the splash is destroyed before the task completes.
        if (splashInitTask != null && !splashInitTask.isCancelled()) {
            splashInitTask.cancel(true);
        }
    }

    //尝试进入
    protected void tryEnter() {
        time("ZhiyueApplication1tryEnter");
        findViewById(R.id.hint).setVisibility(View.GONE);

        initWatermark();

        loginButton.setVisibility(View.GONE);

        // Arms the fallback timeout on a separate task, so the splash still leaves if
        // SplashInitTask never calls back.
        setDelayFinishSplash(); //延迟加载数据的

        splashInitTask = new SplashInitTask(getActivity(), application).setCallback(new SplashInitTask.Callback() {
            @Override
            public void handle(SplashInitTask.Result result) {
                // The startup result's user takes priority, with the model's user as fallback;
                // nick status 1 opens the rename screen and leaves finishing to onActivityResult,
                // every other status finishes, and with no user at all the splash finishes
                // directly.
                if (result != null && result.appStartup != null && result.appStartup.getUser() != null) {
                    switch (result.appStartup.getUser().getNickStatus()) {
                        case 0:
                        case 2:
                            time("ZhiyueApplication1SplashInitTask-handle55 finish");
                            finish(FINISH_MASK_APPSTARTUP_FINISHED);
                            break;
                        case 1:
                            VipInfoRenameActivity.start(getActivity(), result.appStartup.getUser().getName(), 1, REQUESTCODE_SPLASH);
                            break;
                        default:
                            time("ZhiyueApplication1SplashInitTask-handle66 finish");
                            finish(FINISH_MASK_APPSTARTUP_FINISHED);
                    }
                } else if (application.getZhiyueModel().getUser() != null) {
                    switch (application.getZhiyueModel().getUser().getNickStatus()) {
                        case 0:
                        case 2:
                            time("ZhiyueApplication1SplashInitTask-handle finish- user");
                            finish(FINISH_MASK_APPSTARTUP_FINISHED);
                            break;
                        case 1:
                            VipInfoRenameActivity.start(getActivity(), application.getZhiyueModel().getUser().getName(), 1, REQUESTCODE_SPLASH);
                            break;
                        default:
                            time("ZhiyueApplication1SplashInitTask-handle finish- user");
                            finish(FINISH_MASK_APPSTARTUP_FINISHED);
                    }
                } else {
                    time("ZhiyueApplication1SplashInitTask-handle finish- ---");
                    finish(FINISH_MASK_APPSTARTUP_FINISHED);
                }
            }

            @Override
            public void doInBackgroundOnStartupFailed() {
                time("ZhiyueApplication1SplashInitTask-doInBackgroundOnStartupFailed syncLoad");
                // When startup fails, local clips are loaded synchronously on the background
                // thread before the callback runs.
                new LocalAppClipLoader(application).syncLoad();
            }

            @Override
            public void doInBackgroundBeforeAppStartup() {
            }

            @Override
            public void doInBackgroundOnStartupSuccess() {
                // The message is handled on the handler's thread, which starts the resource
                // download.
                handler.sendEmptyMessage(0);
            }
        });
        splashInitTask.execute();

    }

    protected boolean isSubMain() {
        return false;
    }

    //延迟设置数据，启动界面的跳转
    protected void setDelayFinishSplash() {

        // 保证夹子异步任务 以及 cache 有机会被初始化
        new GenericAsyncTask<ClipMetaList>() {
            // Runs off the main thread: local clips are loaded first, then the app's local
            // resources, before handle receives the clip list.
            protected void query(Result result) throws Exception {
                time("ZhiyueApplication1query--");
                LocalAppClipLoader.Result appClipResult = new LocalAppClipLoader(application).syncLoad();
                result.result = appClipResult.appClips;
                //加载app资源文件
                application.getZhiyueModel().loadAppResource(ContentProviderTemplateMethod.ExcuteType.LOCAL,
                        application.getAppId());
                time("ZhiyueApplication1query--");
            }
        }.setCallback(new GenericAsyncTask.Callback<ClipMetaList>() {
            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception ex, ClipMetaList appClips, int newCount) {
                // 夹子数为 0 定义为一种失败
                onTimeoutEnterMain(timeOutTime(appClips));
                time("ZhiyueApplication1" + (appClips == null ? "null" : appClips.size() + "--query--"));
            }

        }).execute();
    }

    /**
     * Returns the splash timeout in milliseconds: 1000 when local clips loaded and 60000 when they
     * are null. Only MEDIA or VIP apps with FIX navigation differ, returning 70000 when clips
     * loaded but hold no fixed clips; for example a VIP FIX app with an empty fixed-clip list
     * waits 70000, while the same app with fixed clips waits 1000.
     */
    private long timeOutTime(ClipMetaList appClips) {
        AppParams.AppType appType = application.getAppType();
        AppParams.NavType navType;
        switch (appType) {
            case MEDIA:
            case VIP:
                navType = application.getNavType();
                switch (navType) {
                    case FIX:
                        if (appClips != null) {
                            ArrayList<ClipMeta> fixClip = appClips.getFixClip();
                            if (fixClip == null || fixClip.size() == 0)
                                return 70000;
                        }
                        return appClips != null ? 1000 : 60000;
                    default:
                        return appClips != null ? 1000 : 60000;
                }

            default:
                break;
        }
        return appClips != null ? 1000 : 60000;
    }

    //超时后进入主界面
    protected void onTimeoutEnterMain(long time) {
        // The runnable runs on the thread this method is called from after the given delay; it
        // marks startup as unsuccessful, records a trace event and finishes with the timeout mask.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                application.setAppStartupSuccess(false);
                ZhiyueEventTrace.startException(getActivity(), "splash time out");
                finish(FINISH_MASK_APPSTARTUP_TIMEOUT);
            }
        }, time);
    }

    //...第一步
    @Override
    protected void normalInit() {
        super.normalInit();

        new HostLoaderTask(((ZhiyueApplication) getApplication())
                .getZhiyueModel()).load(getApplication());

        getToken();

        //初始化魔窗
        initMw();

        // Runs on a cached pool thread so starting monitoring and registering link routes stays
        // off the calling thread; each runs only when its key is non-blank.
        ThreadManager.getInstance().getCachedExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                String tingyunAndroid = application.getAppParams().getTingyunAndroid();
                if (StringUtils.isNotBlank(tingyunAndroid))
                    NBSAppAgent.setLicenseKey(tingyunAndroid)     //听云监控
                            .withLocationServiceEnabled(true).start(getActivity().getApplicationContext());

                if (StringUtils.isNotBlank(application.getMochuangAndroidKey()))
                    mwLinkRegister();   //魔窗点击处理
            }
        });
    }

    @Override
    protected void init() {
        super.init();

        initWatermark();

        // Region apps leave here: a region with an app id opens that region's splash, otherwise
        // the region list opens, and this activity finishes in both cases.
        if (application.getAppType().equals(AppParams.AppType.REGION)) {
            RegionAsyncTask regionAsync = new RegionAsyncTask(application.getZhiyueModel(), application);
            regionAsync.getPortalRegion(new RegionAsyncTask.PortalRegionCallback() {
                @Override
                public void handle(PortalRegion portalRegion) {
                    if (portalRegion != null && !StringUtils.isBlank(portalRegion.getAppId())) {
                        //进入当前选中的地区
                        SquareSplashActivityFactory.start(getActivity(),portalRegion.getAppId());
                        SplashActivity.this.finish();
                    } else {
                        //跳转到地区选择界面
                        PortalRegionListActivity.start(getActivity(), null);
                        SplashActivity.this.finish();
                    }
                }
            });
        } else {
            checkVipLogic();
        }

        Log.e(TAG, " splash mochuang");
    }

    @Override
    public boolean onKeyDownImpl(int keyCode, KeyEvent event) {
        // Back key presses are consumed and passed to the application's double-back handling;
        // every other key is left unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            application.doubleBack();
            return true;
        } else
            return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes from the rename screen leave the splash open.
        if (requestCode == REQUESTCODE_SPLASH && resultCode == VipInfoRenameActivity.RESULT_RENAMED) {
            Log.d(TAG, "SplashInitTask-handle finish");
            finish(FINISH_MASK_APPSTARTUP_FINISHED);
        }
    }

    //魔窗sdk初始化
    private void initMw() {
        final MWConfiguration config = new MWConfiguration(this);
        config.setChannel("") // 渠道参数, 自定义参数
                .setDebugModel(true) // 设置SDK Debug开关
                .setPageTrackWithFragment(true) // 开启Fragment自动页面统计
                .setSharePlatform(0); // 分享渠道配置 0为默认;
        MagicWindowSDK.initSDK(config);
    }

    //创建link
    private void mwLinkRegister() {
        // A default callback with a null key plus five keyed callbacks are registered; each keeps
        // only a weak reference to the activity.
        MLink.getInstance(this).registerDefault(new MLinkCallbackImpl(getActivity(), null));
        MLink.getInstance(this).register("localeservice", new MLinkCallbackImpl(getActivity(), "localeservice"));
        MLink.getInstance(this).register("profier", new MLinkCallbackImpl(getActivity(), "profier"));
        MLink.getInstance(this).register("ql", new MLinkCallbackImpl(getActivity(), "ql"));
        MLink.getInstance(this).register("article", new MLinkCallbackImpl(getActivity(), "article"));
        MLink.getInstance(this).register("vote", new MLinkCallbackImpl(getActivity(), "vote"));
    }

    //这里会去解析文章
    static class MLinkCallbackImpl implements MLinkCallback {

        private String key;
        /**
         * Weak so the SDK's registered callback does not keep the splash alive after it finishes;
         * every branch checks for null and drops the link once the activity is gone.
         */
        private WeakReference<Activity> activityRef;

        public MLinkCallbackImpl(Activity activity, String key) {
            this.key = key;
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Dispatches on the registered key: "localeservice" passes the "id" parameter as a service
         * id, "ql" and "article" pass it as an article id, "profier" opens the VIP center tab, and
         * "vote" treats it as an encoded URL. The default callback's null key matches the blank
         * branch and does nothing.
         */
        public void execute(Map<String, String> paramMap, Uri uri,
                            Context context) {
            if (StringUtils.equals(key, "localeservice")) {//本地服务
                Activity activity = activityRef.get();
                if (activity != null) {
                    ServiceDetailInfoActivity.start(activity, null, paramMap.get("id"));
                }

            } else if (StringUtils.equals(key, "profier")) {//个人中心
                Activity activity = activityRef.get();
                if (activity != null) {
                    FixNavActivity.start(activity, Navigation.NavType.VIPCENTER.ordinal());
                }

            } else if (StringUtils.equals(key, "ql")) {//文章
                Activity activity = activityRef.get();
                if (activity != null) {
                    new ArticleJumper(activity).gotoArticleAction(paramMap.get("id"), false, 1);
                }

            } else if (StringUtils.equals(key, "article")) {//文章
                Activity activity = activityRef.get();
                if (activity != null) {
                    new ArticleJumper(activity).gotoArticleAction(paramMap.get("id"), false, 1);
                }

            } else if (StringUtils.equals(key, "vote")) {//投票逻辑
                String urlCoded = paramMap.get("id");
                if (StringUtils.isNotBlank(urlCoded)) {
                    // The single-argument decode uses the platform default encoding; for example
                    // "a%2Fb" becomes "a/b", and the page opens in InternalBrowser with an empty
                    // title.
                    String url = URLDecoder.decode(urlCoded);
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        InternalBrowserFactory.start(activity, url, "");
                    }
                }

            } else if (StringUtils.isBlank(key)) {
            }
        }
    }
}
