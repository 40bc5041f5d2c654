/*
 * Wraps a draft upload in an AsyncTask: doInBackground checks the network, then calls the
 * callback's upload(), turning any thrown exception into a code -1 answer. onPostExecute decides
 * success from code 0 and shows a failure notice when noticeFailure is set and the activity is
 * still alive. It always reports to callback.onPostExecute.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.SystemManager;

import org.apache.http.HttpException;

/**
 * Sends a draft off the main thread through the callback's upload(); success is an answer with
 * code 0. A failure is told to the user (noticeFailure) with the server's message.
 */
public class DraftUploaderTask extends AsyncTask<Void, Void, ActionMessage> {

    public interface Callback {
        void onPostExecute(boolean success, ActionMessage am);

        ActionMessage upload() throws HttpException, DataParserException;
    }

    private final Activity activity;
    private final boolean noticeFailure;
    private final SystemManager systemManager;
    private final Callback callback;

    public DraftUploaderTask(ZhiyueModel zhiyueModel, TougaoDraft draft, Activity activity, DraftManager draftManager,
                             NotificationManager nm, boolean isDraft, boolean isService, boolean noticeFailure,
                             SystemManager systemManager, Callback callback) {
        this.activity = activity;
        this.noticeFailure = noticeFailure;
        this.systemManager = systemManager;
        this.callback = callback;
    }

    @Override
    protected ActionMessage doInBackground(Void... params) {
        ActionMessage am;
        try {
            // No network is treated like any other upload error: the HttpException is caught below
            // and becomes a code -1 answer.
            if (!systemManager.netWorkable())
                throw new HttpException("网络不可用");
            am = callback.upload();
        } catch (Exception e) {
            am = new ActionMessage();
            am.setCode(-1);
            // For example, an upload throwing with message "timeout" yields code -1 and the fixed
            // Chinese prefix followed by "timeout".
            am.setMessage("发布失败: " + e.getMessage());
        }
        return am;
    }

    @Override
    protected void onPostExecute(ActionMessage am) {
        // am is null only if upload() itself returned null; that counts as failure, and the notice
        // falls back to a fixed text.
        boolean success = am != null && am.getCode() == 0;
        if (!success && noticeFailure && !activity.isFinishing())
            Notice.notice(activity, am == null ? "发布失败" : am.getMessage());
        callback.onPostExecute(success, am);
    }
}
