package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;

/**
 * An article's screen (opened only, through ArticleJumper).
 */
public class ArticleDetailActivity extends Activity {
}
