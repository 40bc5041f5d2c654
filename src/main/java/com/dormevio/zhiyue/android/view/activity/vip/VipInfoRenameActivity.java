/*
 * Shows an editable name prefilled from the name extra and, on the button, sends the trimmed name
 * to the model's renameUser off the main thread. A blank name is refused locally with a hint. A
 * server answer with code 0 sets RESULT_RENAMED and finishes; any other answer, or an exception,
 * keeps the screen open with a notice.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * The user chooses a name: it is saved on the server, and the screen returns result code 1.
 */
public class VipInfoRenameActivity extends FrameActivity {

    /**
     * Equal to Activity.RESULT_FIRST_USER, so callers must compare against this value, not
     * RESULT_OK.
     */
    public static final int RESULT_RENAMED = 1;

    public static void start(Activity activity, String name, int type, int requestCode) {
        Intent intent = new Intent(activity, VipInfoRenameActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_info_rename);
        final EditText nameView = (EditText) findViewById(R.id.et_rename);
        nameView.setText(getIntent().getStringExtra("name"));
        findViewById(R.id.btn_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before the blank check, so "  " counts as empty and " abc " is sent as
                // "abc".
                final String name = nameView.getText().toString().trim();
                if (StringUtils.isBlank(name)) {
                    notice(R.string.rename_hint);
                    return;
                }
                new GenericAsyncTask<ActionMessage>() {
                    @Override
                    protected void query(Result result) throws Exception {
                        result.result = ZhiyueApplication.getApplication().getZhiyueModel().renameUser(name);
                    }
                }.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {
                    @Override
                    public void onBegin() {
                    }

                    @Override
                    public void handle(Exception e, ActionMessage message, int code) {
                        // The exception is not inspected: when the call throws, message stays null
                        // and the fixed rename_failed text is shown. A non-zero code shows the
                        // server's own message, even when that message is blank.
                        if (message != null && message.getCode() == 0) {
                            setResult(RESULT_RENAMED);
                            finish();
                        } else {
                            notice(message != null ? message.getMessage() : getString(R.string.rename_failed));
                        }
                    }
                }).execute();
            }
        });
    }
}
