package com.dormevio.zhiyue.android.model.meta.clip;

/**
 * One clip (column) of the app, as the server lists it at app init: its kind of screen, and whether
 * it sits in the fixed navigation.
 */
public class ClipMeta {

    /** The screen a clip opens. */
    public enum ColumnType {
        points, chatting, contrib, feed, user, post, order, sp, shareApp, group, subjectItem
    }

    /** Kinds of a plain clip's list. */
    public enum SubType {
        normal
    }

    private String id;
    private String name;
    private ColumnType columnType;
    private String url;
    private String itemId;
    /**
     * sub is the raw code, and toSubType turns it into a SubType.
     */
    private int sub;
    /**
     * fix marks a clip for the fixed navigation. ClipMetaList.getFixClip selects clips by this
     * flag.
     */
    private boolean fix;

    /**
     * Every sub value, unknown ones included, gives normal, the only SubType.
     */
    public static SubType toSubType(int sub) {
        return SubType.normal;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ColumnType getColumnType() {
        return columnType;
    }

    public void setColumnType(ColumnType columnType) {
        this.columnType = columnType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getSub() {
        return sub;
    }

    public void setSub(int sub) {
        this.sub = sub;
    }

    public boolean isFix() {
        return fix;
    }

    public void setFix(boolean fix) {
        this.fix = fix;
    }
}
