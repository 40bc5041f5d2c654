package com.dormevio.zhiyue.android.model.meta.clip;

/**
 * One clip (column) of the app, as the server lists it at app init: its column type says which
 * screen opens it; url (points), itemId (sp) and sub (sub-type code) as the type needs.
 */
public class ClipMeta {
    public enum ColumnType {
        points, chatting, contrib, feed, user, post, order, sp, shareApp, group, subjectItem
    }

    private String id;
    private String name;
    private ColumnType columnType;
    private String url;
    private String itemId;
    private String sub;

    /** The sub-type code of a clip (a number as text); 0 when it has none. */
    public static int toSubType(String sub) {
        try {
            return sub == null ? 0 : Integer.parseInt(sub.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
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

    public String getItemId() {
        return itemId;
    }

    public String getSub() {
        return sub;
    }
}
