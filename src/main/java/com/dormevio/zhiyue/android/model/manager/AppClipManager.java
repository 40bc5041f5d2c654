package com.dormevio.zhiyue.android.model.manager;

/**
 * The app's clip (column) part, handed to the card builder and the clip managers.
 */
public class AppClipManager {
}
