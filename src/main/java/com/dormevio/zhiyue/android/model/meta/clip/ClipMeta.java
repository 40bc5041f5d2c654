package com.dormevio.zhiyue.android.model.meta.clip;

/** One clip (column) of the app, as the server lists it at app init. */
public class ClipMeta {
    public enum ColumnType {
        points, chatting, contrib, feed, user, post, order, sp, shareApp, group, subjectItem
    }

    private String id;
    private String name;
    private ColumnType columnType;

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
}
