package com.dormevio.zhiyue.android.service;

/** The kinds of push message the app handles, by their type code; other codes are not handled. */
public enum NoticeType {
    /** names an article (PushVO.aid) */
    ARTICLE("1"),
    /** names a link (PushVO.url) */
    LINK("2");

    private final String code;

    NoticeType(String code) {
        this.code = code;
    }

    /**
     * This is an exact, case-sensitive match. A null or unknown code gives null, which callers
     * must check.
     */
    public static NoticeType getNoticeType(String code) {
        for (NoticeType type : values()) {
            if (type.code.equals(code))
                return type;
        }
        return null;
    }
}
