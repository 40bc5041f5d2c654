package com.dormevio.zhiyue.android.api.io.exception;

import org.apache.http.HttpException;

/** The API host cannot be reached (no network, refused, unknown host, time-out); an HTTP failure. */
public class NetworkUnusableException extends HttpException {
    /**
     * Extends HttpException, so every catch of HttpException also gets network failures.
     */
    public NetworkUnusableException(String message, Throwable cause) {
        super(message, cause);
    }
}
