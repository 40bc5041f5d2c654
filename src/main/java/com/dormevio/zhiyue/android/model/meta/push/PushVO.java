package com.dormevio.zhiyue.android.model.meta.push;

/**
 * A push message as the push services deliver it (JSON; all values are strings, as Huawei's
 * key/value extras are). type is a NoticeType code, pid the app it belongs to, ct the message id,
 * aid the article it names, url the link it names.
 */
public class PushVO {
    /**
     * Every field is a string, even the numeric ones. NoticeType.getNoticeType matches type as
     * text, and clickIntent parses aid, using 0 when aid is missing or not a number.
     */
    private String type;
    private String pid;
    /**
     * ct's hashCode is the notification id, so a repeated ct replaces its notification.
     */
    private String ct;
    private String aid;
    private String url;
    private String title;
    private String text;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
