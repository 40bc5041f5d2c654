package com.xiaomi.mipush.sdk;

/**
 * Stand-in for the com.xiaomi.mipush push SDK's message: its payload and whether it was shown as a
 * notification.
 */
public class MiPushMessage {

    private final String content;
    private final boolean notified;

    public MiPushMessage(String content, boolean notified) {
        this.content = content;
        this.notified = notified;
    }

    public String getContent() {
        return content;
    }

    public boolean isNotified() {
        return notified;
    }
}
