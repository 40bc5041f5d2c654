package com.dormevio.zhiyue.android.model.transform;

/**
 * Article summary transform handed to the card builder.
 */
public class ArticleAbstractTransform {
}
