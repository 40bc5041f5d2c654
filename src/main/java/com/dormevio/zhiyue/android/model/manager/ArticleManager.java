package com.dormevio.zhiyue.android.model.manager;

/**
 * The app's article part, shared by the clip, comment and liked-list managers.
 */
public class ArticleManager {
}
