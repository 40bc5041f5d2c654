package com.dormevio.zhiyue.android.model.meta.draft;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.List;

/**
 * A topic post as typed: title, text (starting with the topic), images, the device's location,
 * the topic's id (issueId), the entry it was written from and, when it edits a post, its item id.
 */
public class TougaoDraft extends Draft {
    /**
     * Nothing is checked here, and setImages keeps the caller's list rather than a copy.
     */
    private String itemId;
    private String title;
    private String postText;
    /**
     * Images without an id are local files. DraftImageUploadHelper.uploadAndGenText uploads those
     * and writes their new ids back.
     */
    private List<ImageInfo> images;
    private String loc;
    private String issueId;
    private String entry;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPostText() {
        return postText;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }
}
