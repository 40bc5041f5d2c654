/*
 * Handles Huawei push callbacks for opened notifications and registration tokens. While the
 * application's appInitEndCount is below 1, each call is stored as a ReceiverMeta, and one
 * AppInitImp listener is registered whose doEnd replays the stored calls through the same method,
 * clears the list and unregisters. Past that gate, an opened notification's pushMsg is flattened
 * from a JSON array into one object for the notify service. A token is committed with type "3"
 * when it changed or its last commit is over six hours old. Failed commits and blank tokens fall
 * back to initNormalPush.
 */
package com.dormevio.zhiyue.android.service;

import android.content.Context;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.AppInitRegisterManager;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.huawei.hms.support.api.push.PushReceiver;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives Huawei push callbacks. Until the application reports at least one completed init
 * (appInitEndCount below 1), events and tokens are queued and replayed after AppInitRegisterManager
 * signals the end of init.
 */
public class HuaWeiPushBroadcastReceiver extends PushReceiver {
    private static final String TAG = "HuaWeiPushBroadcastReceiver";
    private static final String HUAWEI_PUSH_COMMIT_TOKEN_TYPE = "3";
    /**
     * Holds the onEvent calls received before init ends, in arrival order. It is created on the
     * first such call.
     */
    private CopyOnWriteArrayList<ReceiverMeta> messList;
    /**
     * Holds the onToken calls received before init ends, in the same way as messList.
     */
    private CopyOnWriteArrayList<ReceiverMeta> bindList;
    /**
     * Listener that replays messList. Once the first early event has registered it, later early
     * events only append to the list.
     */
    private AppInitRegisterManager.AppInitImp messAppInitImp;
    /**
     * Listener that replays bindList, registered by the first early token call.
     */
    private AppInitRegisterManager.AppInitImp bindAppInitImp;

    @Override
    public void onEvent(Context context, final Event event, final Bundle bundle) {
        // A count below 1 means init has not reported its end, so the call is deferred instead of
        // handled. The replay goes through this same check.
        if(ZhiyueApplication.getApplication().appInitEndCount.get() < 1){
            Log.d(TAG, "HuaWeiPushBroadcastReceiver onEvent < 1 ");
            if(messList == null)
                messList = new CopyOnWriteArrayList<>();
            if(messAppInitImp == null){
                messAppInitImp = new AppInitRegisterManager.AppInitImp(){
                    @Override
                    public void doEnd(){
                        super.doEnd();
                        Log.d(TAG, "HuaWeiPushBroadcastReceiver onEvent doEnd ");
                        // Iterating a CopyOnWriteArrayList walks a snapshot, so onEvent may append
                        // to messList during the loop without a ConcurrentModificationException.
                        for(HuaWeiPushBroadcastReceiver.ReceiverMeta meta : messList){
                            if(meta != null)
                                onEvent(meta.getContext(),meta.getEvent(),meta.getBundle());
                        }
                        messList.clear();
                        // The list is cleared before the listener unregisters itself, so each
                        // listener drains its queue once.
                        AppInitRegisterManager.getInstance().unRegister(messAppInitImp);
                    }
                };
                AppInitRegisterManager.getInstance().register(messAppInitImp);
            }
            // The context, event and bundle are kept as passed, so the replay reads the same
            // bundle.
            messList.add(new ReceiverMeta(context, event, bundle));
            return;
        }
        // Only opened notifications get app handling here; every event, opened ones included,
        // still goes on to super.onEvent below.
        if (Event.NOTIFICATION_OPENED.equals(event)) {
            getNotifyService().start(new MessageNotifyServiceImpl.IMessageNotifyServiceImp() {
                @Override
                public String prepare() {
                    // The payload is a JSON array of objects that jSONArrayToJson merges into one
                    // object.
                    String message = bundle.getString("pushMsg");
                    ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
                    if (StringUtils.isNotBlank(message)) {
                        Log.i(TAG, "onEvent:收到通知附加消息： " + message);//华为推送给的完整JSONArray
                         message = jSONArrayToJson(message);
                        try {
                        // An empty string from jSONArrayToJson means conversion failed; the check
                        // skips parsing, and prepare ends in super.prepare().
                        if (StringUtils.isNotBlank(message)) {
                            Log.i(TAG, "onEvent:转为可识别的消息:" + message);
                            PushVO pushVO = JsonParser.getValue(JsonObjectMapper.getObjectMapper(), message, PushVO.class);
                            if (pushVO != null) {
                                NoticeType noticeType = NoticeType.getNoticeType(pushVO.getType());
                                if (noticeType != null) {
                                    // Concatenating with "" gives pid in the string form that
                                    // inchargeAppId compares.
                                    String appId = "" + pushVO.getPid();
                                    // Only a push for an app this application is in charge of
                                    // returns the flattened message to the notify service. Any
                                    // other push is reported as IGNORED_FOR_APPID under its ct
                                    // plus "_unknown" and ends in super.prepare().
                                    if (application.inchargeAppId(appId)) {
                                        Log.i(TAG, "onEvent: incharge" + appId);
                                        return message;
                                    } else {
                                        Log.i(TAG, "onEvent: not incharge" + appId);
                                        new UserClickCommiter(application).commitMessageNotify(pushVO.getCt() + "_unknown", "", UserClickCommiter.MessageProcessResult.IGNORED_FOR_APPID);
                                    }
                                }
                            }
                        }
                        }catch (Exception e){
                            // A parse or lookup failure is logged and also ends in
                            // super.prepare().
                            Log.e(TAG, "onEvent: push message not handled: " + e.getMessage());
                        }
                    }
                    // Reached for blank payloads, failed parsing, unknown notice types and app ids
                    // not in charge.
                    return super.prepare();
                }
            }, true);

        }
        // Called for every event that passed the deferral check, whether or not the notify service
        // was started.
        super.onEvent(context, event, bundle);
    }
    
    /**
     * Merges every object of the JSON array into one JSON object string. A key repeated across
     * items keeps the last item's value: [{"a":"1"},{"a":"3","b":"2"}] gives a=3 and b=2. Values
     * are cast to String, so a non-string value throws, and any exception returns "".
     */
    private String jSONArrayToJson(String message) {
        JSONObject jsonObject = null ;
        String msg = "";
        try {
            JsonParser jsonParser = new JsonParser();
            // Pairs are collected in the map first so duplicate keys collapse before the object is
            // built. HashMap keeps no key order.
            Map<String, String> merged = new HashMap<>();
             jsonObject = new JSONObject();
            JSONArray array = jsonParser.toJsonArray(message);

            for (int i =0;i<array.length();i++){
                JSONObject item = array.getJSONObject(i);
                Iterator<String> iterator = item.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String v = (String) item.get(key);
                    merged.put(key, v);
                }
            }

            for (Map.Entry<String, String> entry : merged.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                jsonObject.put(key, value);
            }
            // jsonObject is non-null after the assignment above, so the instanceof test holds and
            // NBSJSONObjectInstrumentation.toString serialises it.
            msg = jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns "" on failure, for example when message is not a JSON array.
        return msg;
    }

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        // Same deferral as onEvent, with the token calls queued on bindList.
        if(ZhiyueApplication.getApplication().appInitEndCount.get() < 1){
            Log.d(TAG, "HuaWeiPushBroadcastReceiver onToken < 1 ");
            if(bindList == null)
                bindList = new CopyOnWriteArrayList<>();
            if(bindAppInitImp == null){
                bindAppInitImp = new AppInitRegisterManager.AppInitImp(){
                    @Override
                    public void doEnd(){
                        super.doEnd();
                        Log.d(TAG, "HuaWeiPushBroadcastReceiver onToken doEnd ");
                        for(HuaWeiPushBroadcastReceiver.ReceiverMeta meta : bindList){
                            if(meta != null)
                                onToken(meta.getContext(),meta.getToken(),meta.getBundle());
                        }
                        bindList.clear();
                        AppInitRegisterManager.getInstance().unRegister(bindAppInitImp);
                    }
                };
                AppInitRegisterManager.getInstance().register(bindAppInitImp);
            }
            bindList.add(new ReceiverMeta(context, token, bundle));
            return;
        }else{
            // A blank token goes to the else branch, which starts initNormalPush instead of
            // committing.
            if (StringUtils.isNotBlank(token)) {
                String msg = "获取token成功,token=" + token;
                Log.d(TAG, msg);
                ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
                long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
                long lastCommitTimeInMillis = application.getBaseUserSettings().getLastHuaWeiCidCommitTime();
                // 6 h × 60 min × 60 s × 1000 ms = 21600000 ms.
                long SIX_HOURS_IN_MILLIS = 21600000;

                if (StringUtils.isNotBlank(token))
                    Log.p(TAG, token);

                // Commits when the token differs from the stored one or the last commit is more
                // than six hours old. An unchanged token committed 5 hours ago is skipped; one
                // committed 7 hours ago (25200000 ms) is committed again.
                if (!application.getBaseUserSettings().getLastHuaWeiCid().equals(token) || currentTimeInMillis - lastCommitTimeInMillis > SIX_HOURS_IN_MILLIS) {
                    commitClientId(application.getZhiyueModel(), token);
                    // The stored token and time are updated right after the asynchronous commit
                    // starts, before its result is known. A failed commit is therefore not
                    // repeated from here until the token changes or six hours pass.
                    application.getBaseUserSettings().setLastHuaWeiCid(token);
                    application.getBaseUserSettings().setLastHuaWeiCidCommitTime(currentTimeInMillis);
                }
            } else {

                ZhiyueApplication.instance.initNormalPush();
            }
        }
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            // Only logs whether the push channel is connected.
            String content = "查询push通道状态： " + (pushState ? "已连接" : "未连接");
            Log.d(TAG, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        try {
            // Decodes the payload as UTF-8 only for logging; a decoding exception is caught and
            // printed.
            String content = "收到一条Push消息： " + new String(bytes, "UTF-8");
            Log.d(TAG, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false whether or not decoding succeeded.
        return false;
    }

    @Override
    public void onPushMsg(Context context, byte[] bytes, String s) {
        // This overload and the two-argument onToken pass straight to PushReceiver without
        // deferral or handling.
        super.onPushMsg(context, bytes, s);
    }

    @Override
    public void onToken(Context context, String s) {
        super.onToken(context, s);
    }

    /**
     * Reads the notify service from the application singleton, not from the callback's context.
     */
    MessageNotifyServiceImpl getNotifyService() {
        ZhiyueApplication application = ZhiyueApplication.instance;
        return application.getNoticeServiceImpl();
    }

    /**
     * Commits the token off the calling thread through GenericAsyncTask, where query calls
     * commitToken with type "3". In handle, only a returned ActionMessage with code 0 counts as
     * success; a null message or any other code calls initNormalPush. An exception inside query
     * also calls initNormalPush.
     */
    private void commitClientId(final ZhiyueModel zhiyueModel, final String cid) {
        new GenericAsyncTask<ActionMessage>() {

            @Override
            protected void query(GenericAsyncTask<ActionMessage>.Result result) throws Exception {
                try {

                    Log.i(TAG, " is do commit huawei token");
                    result.result = zhiyueModel.commitToken(cid,HUAWEI_PUSH_COMMIT_TOKEN_TYPE);
                } catch (Exception e) {
                    ZhiyueApplication.instance.initNormalPush();
                }
            }
        }.setCallback(new GenericAsyncTask.Callback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception ex, Object obj, int code) {
                ActionMessage message = (ActionMessage) obj;

                if (message == null) {
                    ZhiyueApplication.instance.initNormalPush();
                } else {
                    if (message.getCode() != 0) {
                        ZhiyueApplication.instance.initNormalPush();
                    }
                }
            }
        }).execute();
    }

    /**
     * Holds one deferred callback. The event constructor leaves token null and the token
     * constructor leaves event null, so each replay reads only the getter that matches its list.
     * The class is non-static, so each item holds a reference to the receiver.
     */
    class ReceiverMeta {

        Context context;

        Event event;

        String token;

        final Bundle bundle;

        public ReceiverMeta(Context context, Event event, Bundle bundle) {
            this.context = context;
            this.event = event;
            this.bundle = bundle;
        }
        public ReceiverMeta(Context context,String token, Bundle bundle) {
            this.context = context;
            this.token = token;
            this.bundle = bundle;
        }

        public Context getContext() {
            return context;
        }

        public Event getEvent() {
            return event;
        }

        public String getToken() {
            return token;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }
}
