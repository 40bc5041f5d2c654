package com.dormevio.zhiyue.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

/**
 * Shows a push message as a notification. Its tap opens SplashActivity with the extras
 * click_push (true) and click_push_aid (the article id), and the message's link as data.
 */
public class MessageNotifyServiceImpl {
    public static final String SPLASH_ACTIVITY = "com.dormevio.zhiyue.android.view.activity.SplashActivity";
    private static final String CHANNEL_ID = "push";

    /** Prepares the message to show: its PushVO JSON, or null for none. */
    public static class IMessageNotifyServiceImp {
        /**
         * By default nothing is prepared, so start shows nothing. A subclass returns the message's
         * JSON.
         */
        public String prepare() {
            return null;
        }
    }

    private final Context context;

    public MessageNotifyServiceImpl(Context context) {
        this.context = context;
    }

    /** Shows the prepared message; alert adds the default sound and vibration. */
    public void start(IMessageNotifyServiceImp imp, boolean alert) {
        // Blank or unparsable JSON shows no notification, and parse errors are dropped without
        // logging.
        String json = imp.prepare();
        if (StringUtils.isBlank(json))
            return;
        PushVO pushVO;
        try {
            pushVO = JsonParser.getValueEx(json, PushVO.class);
        } catch (Exception e) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel. Creating a channel that already
            // exists changes nothing, so this call is repeated for every message.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The message id picks the notification: the same ct replaces the earlier one, a null ct
        // always uses 0, and different cts may share a hash.
        int id = pushVO.getCt() == null ? 0 : pushVO.getCt().hashCode();
        // FLAG_UPDATE_CURRENT lets a newer message with the same id replace the pending intent's
        // extras. Newer Android requires a mutability flag, and FLAG_IMMUTABLE exists from API 23.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(StringUtils.isNotBlank(pushVO.getTitle()) ? pushVO.getTitle() : context.getString(R.string.app_name))
                .setContentText(pushVO.getText())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, clickIntent(context, pushVO), flags));
        if (alert)
            builder.setDefaults(Notification.DEFAULT_ALL);
        nm.notify(id, builder.build());
    }

    /** Opens the app at SplashActivity for a tapped push (pushVO null: just opens the app). */
    public static Intent clickIntent(Context context, PushVO pushVO) {
        // NEW_TASK is needed because the context may not be an activity. SINGLE_TOP reuses a
        // splash that is already on top.
        Intent intent = new Intent().setClassName(context, SPLASH_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (pushVO != null) {
            // aid stays 0 when it is null or not a number, because Long.parseLong throws
            // NumberFormatException for both.
            long aid = 0;
            try {
                aid = Long.parseLong(pushVO.getAid());
            } catch (NumberFormatException e) {
                // a push that names no article
            }
            intent.putExtra("click_push", true).putExtra("click_push_aid", aid);
            if (StringUtils.isNotBlank(pushVO.getUrl()))
                intent.setData(Uri.parse(pushVO.getUrl()));
        }
        return intent;
    }
}
