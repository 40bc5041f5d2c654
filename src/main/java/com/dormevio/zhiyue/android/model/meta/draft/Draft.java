package com.dormevio.zhiyue.android.model.meta.draft;

/** A post the user has not sent yet; DraftManager keeps drafts. */
public class Draft {
}
