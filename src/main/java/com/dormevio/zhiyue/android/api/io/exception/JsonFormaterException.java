package com.dormevio.zhiyue.android.api.io.exception;

/** An object could not be written as JSON. */
public class JsonFormaterException extends Exception {
    /**
     * The writing counterpart of DataParserException; its message and cause are passed through.
     */
    public JsonFormaterException(String message, Throwable cause) {
        super(message, cause);
    }
}
