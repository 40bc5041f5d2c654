/*
 * A ShareInfo for a topic; its constructor hands title, text, share id, link, images and app name
 * to the parent unchanged.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.List;

/** The share of a topic. */
public class SubjectShareInfo extends ShareInfo {
    public SubjectShareInfo(String title, String subjectId, String text, int shareId, String url, List<ImageInfo> images,
                            String appChName) {
        super(title, text, shareId, url, images, appChName);
    }
}
