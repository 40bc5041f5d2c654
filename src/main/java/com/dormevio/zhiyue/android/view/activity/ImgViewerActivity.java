package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

/** The image viewer (opened only; ImgViewerActivityFactory puts its extras). */
public class ImgViewerActivity extends Activity {
}
