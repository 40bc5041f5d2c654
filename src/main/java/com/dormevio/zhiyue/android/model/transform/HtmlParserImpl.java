package com.dormevio.zhiyue.android.model.transform;

/**
 * Article HTML parser handed to the card builder.
 */
public class HtmlParserImpl {
}
