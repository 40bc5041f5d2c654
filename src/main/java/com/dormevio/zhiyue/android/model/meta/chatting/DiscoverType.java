package com.dormevio.zhiyue.android.model.meta.chatting;

/** A kind of people to discover (e.g. those nearby): its id, name and the counts it starts with. */
public class DiscoverType {
    /**
     * id and name are fixed when the object is built, and there are no setters.
     */
    private final int id;
    private final String name;

    public DiscoverType(int id, String name, int count, int newCount) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
