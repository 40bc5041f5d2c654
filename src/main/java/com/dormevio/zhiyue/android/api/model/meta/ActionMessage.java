package com.dormevio.zhiyue.android.api.model.meta;

/** The server's answer to an action: code 0 is success, message says why not. */
public class ActionMessage {
    /**
     * request() reads error bodies into this class and uses only message as the exception text.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
