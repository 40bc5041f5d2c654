package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.service.ThreadManager;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

/**
 * The start screen's frame: shows the splash, runs the first start of the process (normalInit) or
 * a later one (init), and enters the main screen once app init has finished or timed out, then
 * hands on the link or push that started it (onNewIntent).
 */
public abstract class SplashActivityBase extends FrameActivity {

    /**
     * Bits of finishMask. Either bit alone is enough to enter the main screen.
     */
    public static final int FINISH_MASK_APPSTARTUP_FINISHED = 1;
    public static final int FINISH_MASK_APPSTARTUP_TIMEOUT = 2;
    public static final int REQUESTCODE_VIP_LOGIN = 11;
    private static final String TAG = "SplashActivityBase";

    protected ZhiyueApplication application;
    protected View loginButton;
    private long startTime;
    private int finishMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Base for time(). Elapsed realtime is not moved by changes to the wall clock.
        startTime = SystemClock.elapsedRealtime();
        application = (ZhiyueApplication) getApplication();
        setContentView(R.layout.splash);
        loginButton = findViewById(R.id.btn_splash_login);
        // A process that has already finished an app init has its services set up: only the splash runs again.
        if (application.appInitEndCount.get() > 0)
            init();
        else
            normalInit();
    }

    /** First start of the process: the services are set up (subclasses add theirs), then the splash runs. */
    protected void normalInit() {
        init();
    }

    /** The splash itself: subclasses choose where the app goes. */
    protected void init() {
    }

    /**
     * The sign-in gate before entering: a VIP app shows a user who is not signed in the hint and the
     * sign-in button, and enters after a sign-in (onActivityResult). Others go straight on to tryEnter.
     * On a new start no user is loaded yet: the user that the stored app init holds decides.
     */
    protected void checkVipLogic() {
        // A VIP app with no user yet loads the stored app init locally, so isUserAnonymous below
        // sees the stored user.
        ZhiyueModel model = application.getZhiyueModel();
        if (application.getAppType() == AppParams.AppType.VIP && model.getUser() == null) {
            try {
                model.startup(ContentProviderTemplateMethod.ExcuteType.LOCAL);
            } catch (Exception e) {
                // A failed local load only logs. The check goes on with whatever user the model
                // holds.
                Log.e(TAG, "stored app init unreadable: " + e.getMessage());
            }
        }
        // Non-VIP apps and signed-in users enter now. The return keeps the hint and sign-in button
        // hidden.
        if (application.getAppType() != AppParams.AppType.VIP || !model.isUserAnonymous()) {
            tryEnter();
            return;
        }
        ((TextView) findViewById(R.id.hint)).setText(R.string.splash_login_hint);
        loginButton.setVisibility(View.VISIBLE);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipLoginActivity.startForResult(getActivity(), REQUESTCODE_VIP_LOGIN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful sign-in enters. Any other result leaves the splash with its button, so
        // the user can try again.
        if (requestCode == REQUESTCODE_VIP_LOGIN && resultCode == VipLoginActivity.RESULT_LOGIN_SUCCESS)
            tryEnter();
    }

    protected void tryEnter() {
    }

    protected boolean isSubMain() {
        return false;
    }

    /** Records a mask; the first of app init finishing or timing out enters the main screen. */
    protected void finish(int mask) {
        // Masks accumulate. A mask without either entry bit is kept but does not enter.
        finishMask |= mask;
        // After the first entry finish() has run, so a later mask (for example a timeout after
        // init finished) returns here instead of entering twice.
        if (isFinishing() || (finishMask & (FINISH_MASK_APPSTARTUP_FINISHED | FINISH_MASK_APPSTARTUP_TIMEOUT)) == 0)
            return;
        time("enter main, mask " + finishMask);
        // A sub-main start does not open the main screen; only the intent is handed on.
        if (!isSubMain())
            FixNavActivity.start(getActivity(), Navigation.NavType.MAIN.ordinal());
        // the link or tapped push that started the app opens over the main screen
        onNewIntent(getIntent());
        // This is the Activity's own finish(), not the masked overload.
        finish();
    }

    /** Logs how long the start has taken up to this step. */
    protected void time(String label) {
        // Milliseconds since onCreate, for example "enter main, mask 1 +850ms".
        Log.d(TAG, label + " +" + (SystemClock.elapsedRealtime() - startTime) + "ms");
    }

    /** Shows the app's watermark text from its resources, when it has one. */
    protected void initWatermark() {
        String watermark = application.getZhiyueModel().getAppResource("watermark");
        TextView view = (TextView) findViewById(R.id.splash_watermark);
        view.setText(watermark);
        // A null or blank watermark hides the view.
        view.setVisibility(StringUtils.isBlank(watermark) ? View.GONE : View.VISIBLE);
    }

    /** Fetches the app's resources from the server off the main thread; the watermark then shows them. */
    protected void asyncResDownload() {
        // The download runs off the main thread. A failure is only logged, and the watermark keeps
        // what it showed.
        ThreadManager.getInstance().getCachedExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    application.getZhiyueModel().loadAppResource(ContentProviderTemplateMethod.ExcuteType.REMOTE,
                            application.getAppId());
                    // Views may only be touched on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initWatermark();
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "app resource download failed: " + e.getMessage());
                }
            }
        });
    }
}
