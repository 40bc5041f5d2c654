package com.dormevio.zhiyue.android.model.meta.clip;

/**
 * A loaded clip (column): its id and the server's offset of the next page ("-1" = none).
 */
public class Clip {

    final String id;
    /**
     * next can change, so a loaded page can replace it; id never changes.
     */
    String next;

    public Clip(String id, String next) {
        this.id = id;
        this.next = next;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
