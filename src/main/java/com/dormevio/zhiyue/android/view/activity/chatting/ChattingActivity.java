package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;

/** A chat with a user (opened only; ChattingActivityFactory puts its extras). */
public class ChattingActivity extends Activity {
}
