package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.app.Activity;

/**
 * Base of the grab screens; their lists start with a header-style load (see
 * GenericLoadMoreListController).
 */
public class GrabActivity extends Activity {
}
