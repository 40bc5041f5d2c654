package com.dormevio.zhiyue.android.api.io.exception;

/** The server's answer (or a stored copy) is not the JSON that was expected. */
public class DataParserException extends Exception {
    /**
     * uploadImage also throws this when the answer has no image id.
     */
    public DataParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
