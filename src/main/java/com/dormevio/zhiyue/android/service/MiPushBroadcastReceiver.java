/*
 * Handles Xiaomi push callbacks. A clicked notification is parsed as PushVO and, if the
 * application is in charge of its app id, forwarded as a Message to the application's
 * MIPushHandler. A successful register result commits the token with type "2" when it changed or
 * its last commit is over six hours old. Clicks and register results that arrive while
 * appInitEndCount is below 1 are queued per receiver and replayed through the same methods.
 * Pass-through, arrived and command callbacks only record or log. A failed registration or commit
 * falls back to initNormalPush.
 */
package com.dormevio.zhiyue.android.service;

import android.content.Context;
import android.os.Message;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.AppInitRegisterManager;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives Xiaomi push callbacks. Clicks and registration results that come before app init
 * finishes are queued and replayed on ThreadManager's pool after AppInitRegisterManager calls doEnd.
 */
public class MiPushBroadcastReceiver extends PushMessageReceiver {
    private static final String TAG = "MiPushBroadcastReceiver";
    private static final String XIAOMI_PUSH_COMMIT_TOKEN_TYPE = "2";

    /**
     * Holds the content of the latest message callback of any kind. Each callback overwrites it,
     * and the click path reads it right after setting it.
     */
    private String mMessage;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // The content is stored and logged only; nothing else handles it.
        mMessage = message.getContent();
        Log.i(TAG, "onReceivePassThroughMessage:" + mMessage);

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // A click before init is queued on messList and replayed through this same method once
        // init ends. The listener is registered only once per receiver instance.
        if(ZhiyueApplication.getApplication().appInitEndCount.get() < 1){
            Log.d(TAG, "mipush onNotificationMessageClicked < 1 ");
            if(messList == null)
                messList = new CopyOnWriteArrayList<>();
            if(messAppInitImp == null){
                messAppInitImp = new AppInitRegisterManager.AppInitImp(){
                    @Override
                    public void doEnd(){
                        super.doEnd();
                        Log.d(TAG, "mipush onNotificationMessageClicked doEnd ");
                        // doEnd comes on the main thread: the queued calls are replayed on the pool.
                        ThreadManager.getInstance().getCachedExecutorService().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Each queued click is replayed through
                                // onNotificationMessageClicked, which checks the init count again
                                // before handling it. The loop walks a snapshot of the
                                // CopyOnWriteArrayList.
                                for(MiPushBroadcastReceiver.ReceiverMeta meta : messList){
                                    if(meta != null)
                                        onNotificationMessageClicked(meta.getContext(),meta.getMiPushMessage());
                                }
                                messList.clear();
                            }
                        });
                        // The listener unregisters right after submitting the task, not after the
                        // replay finishes.
                        AppInitRegisterManager.getInstance().unRegister(messAppInitImp);
                    }
                };
                AppInitRegisterManager.getInstance().register(messAppInitImp);
            }
            // The click is kept with its context so the replay reads the same content and
            // isNotified flag.
            messList.add(new ReceiverMeta(context, message));
            return;
        }else {
            // The raw click content is expected to be PushVO JSON; blank content is skipped with
            // no further action.
            mMessage = message.getContent();

            ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
            if (StringUtils.isNotBlank(mMessage)) {
                Log.i(TAG, "onNotificationMessageClicked:" + mMessage);
                try {
                    PushVO pushVO = JsonParser.getValue(JsonObjectMapper.getObjectMapper(), mMessage, PushVO.class);
                    if (pushVO != null) {
                        // A click with an unknown notice type is dropped without a report.
                        NoticeType noticeType = NoticeType.getNoticeType(pushVO.getType());
                        if (noticeType != null) {
                            // Concatenating with "" gives pid in the string form that
                            // inchargeAppId compares.
                            String appId = "" + pushVO.getPid();
                            if (application.inchargeAppId(appId)) {
                                Log.i(TAG, "onNotificationMessageClicked: incharge" + appId);
                                // miui 接受推送后，点击之后
                                Message msg = Message.obtain();
                                // 如果用户没有收到推送消息，则这个值为false
                                if (message.isNotified()) {
                                    Log.i(TAG, "message is Notified");
                                    msg.obj = mMessage;
                                }
                                // If no handler exists, the click is not forwarded. Otherwise the
                                // handler gets msg, whose obj is the content only when
                                // isNotified() was true and null otherwise.
                                ZhiyueApplication.MIPushHandler miPushHandler = ZhiyueApplication.instance.getMiPushHandler();
                                if (miPushHandler != null) {
                                    miPushHandler.sendMessage(msg);
                                }
                            } else {
                                Log.i(TAG, "onNotificationMessageClicked: not incharge" + appId);
                                // A push for an app id not in charge is reported as
                                // IGNORED_FOR_APPID under its ct plus "_unknown".
                                new UserClickCommiter(application).commitMessageNotify(pushVO.getCt() + "_unknown", "", UserClickCommiter.MessageProcessResult.IGNORED_FOR_APPID);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are logged and the click is dropped.
                    Log.e(TAG, "onNotificationMessageClicked: push message not handled: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // The content is stored and logged only.
        mMessage = message.getContent();
        Log.i(TAG, "onNotificationMessageArrived:" + mMessage);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // Command results are only logged; registration is handled in onReceiveRegisterResult.
        String command = message.getCommand();

        Log.i(TAG, "onCommandResult:" + command);

    }

    /**
     * Deferred register results and clicks, each list with its own one-time AppInitImp listener.
     * The lists and listeners are created lazily on the first call before init ends.
     */
    private CopyOnWriteArrayList<ReceiverMeta> bindList;
    private CopyOnWriteArrayList<ReceiverMeta> messList;
    private AppInitRegisterManager.AppInitImp bindAppInitImp;
    private AppInitRegisterManager.AppInitImp messAppInitImp;
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // A registration result before init is queued on bindList and replayed through this method
        // after doEnd.
        if(ZhiyueApplication.getApplication().appInitEndCount.get() < 1){
            Log.d(TAG, "mipush onReceiveRegisterResult < 1 ");

            if(bindList == null)
                bindList = new CopyOnWriteArrayList<>();
            if(bindAppInitImp == null){
                bindAppInitImp = new AppInitRegisterManager.AppInitImp(){
                    @Override
                    public void doEnd(){
                        super.doEnd();
                        Log.d(TAG, "mipush onReceiveRegisterResult doEnd");
                        // The replay commits the token over HTTP, so it runs on the pool too.
                        ThreadManager.getInstance().getCachedExecutorService().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Each queued result is replayed through onReceiveRegisterResult,
                                // which checks the init count again.
                                for(MiPushBroadcastReceiver.ReceiverMeta meta : bindList){
                                    if(meta != null)
                                        onReceiveRegisterResult(meta.getContext(),meta.getMessage());
                                }
                                bindList.clear();
                            }
                        });
                        AppInitRegisterManager.getInstance().unRegister(bindAppInitImp);
                    }
                };
                AppInitRegisterManager.getInstance().register(bindAppInitImp);
            }
            // The command message is kept so the replay reads the same command, arguments and
            // result code.
            bindList.add(new ReceiverMeta(context, message));
            return;
        }else{
            String command = message.getCommand();
            Log.i(TAG, "onReceiveRegisterResult:" + command);
            String token = null;
            // The token is the first command argument, and stays null when there are none; args
            // ["abc"] give token "abc".
            List<String> args = message.getCommandArguments();
            if (args != null && args.size() > 0) {
                token = args.get(0);
            }

            // Only the "register" command is acted on; other commands are ignored.
            if ("register".equals(command)) {
                // A result code of 0 means success; any other code starts initNormalPush.
                if (message.getResultCode() == 0L) {
                    ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();

                    long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
                    long lastCommitTimeInMillis = application.getBaseUserSettings().getLastXiaoMiCidCommitTime();
                    // 6 h × 60 min × 60 s × 1000 ms = 21600000 ms.
                    long SIX_HOURS_IN_MILLIS = 21600000;

                    if (StringUtils.isNotBlank(token))
                        Log.p(TAG, token);

                    // Commits when the token differs from the stored cid or the last commit is
                    // more than six hours old. An unchanged token committed 5 hours ago is
                    // skipped; one committed 7 hours ago is sent again.
                    if (!application.getBaseUserSettings().getLastXiaoMiCid().equals(token) || (currentTimeInMillis - lastCommitTimeInMillis) > SIX_HOURS_IN_MILLIS) {
                        commitClientId(application.getZhiyueModel(), token);
                        // commitClientId is synchronous here, so these values are stored after it
                        // returns, whether or not the commit succeeded.
                        application.getBaseUserSettings().setLastXiaoMiCid(token);
                        application.getBaseUserSettings().setLastXiaoMiCidCommitTime(currentTimeInMillis);
                    }
                } else {
                    ZhiyueApplication.instance.initNormalPush();
                }
            }
        }
    }

    /**
     * Commits the token on the caller's thread with type "2". Only a returned ActionMessage with
     * code 0 counts as success; a null result, any other code or an exception calls
     * initNormalPush.
     */
    private void commitClientId(final ZhiyueModel zhiyueModel, final String cid) {
        try {
            Log.i(TAG, " is do commit xiaomi token");
            ActionMessage message = zhiyueModel.commitToken(cid,XIAOMI_PUSH_COMMIT_TOKEN_TYPE);
            if (message == null) {
                ZhiyueApplication.instance.initNormalPush();
            } else {
                if (message.getCode() != 0) {
                    ZhiyueApplication.instance.initNormalPush();
                }
            }
        } catch (Exception e) {
            ZhiyueApplication.instance.initNormalPush();
        }
    }

     /**
      * Holds one deferred call. The click constructor sets only miPushMessage and the register
      * constructor sets only message, so each list's replay reads the matching getter.
      */
     class ReceiverMeta {

        Context context;

        MiPushCommandMessage message;

         MiPushMessage miPushMessage;

        public ReceiverMeta(Context context, MiPushCommandMessage message) {
            this.context = context;
            this.message = message;
        }

         public ReceiverMeta(Context context, MiPushMessage miPushMessage) {
             this.context = context;
             this.miPushMessage = miPushMessage;
         }

        public Context getContext() {
            return context;
        }

        public MiPushCommandMessage getMessage() {
            return message;
        }

        public MiPushMessage getMiPushMessage() {
            return miPushMessage;
        }


    }

}
