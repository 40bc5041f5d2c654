package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

/**
 * The start screen of a region's own app inside a portal (opened only, through SquareSplashActivityFactory).
 */
public class SquareSplashActivity extends Activity {
}
