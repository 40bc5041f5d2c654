package com.dormevio.zhiyue.android.model.meta.serviceProvider;

/** A place the user chose: where is its text, as shown and posted. */
public class LocationAddressInfoMeta {
    /**
     * where is null until it is set; check it before showing or posting it.
     */
    private String where;

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }
}
