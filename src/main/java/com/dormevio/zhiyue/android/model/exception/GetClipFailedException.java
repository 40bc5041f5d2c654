package com.dormevio.zhiyue.android.model.exception;

/** A clip's feed could not be had. */
public class GetClipFailedException extends Exception {
    /**
     * Thrown by the clip managers' page loads, alongside the network and parse exceptions.
     */
    public GetClipFailedException(String message) {
        super(message);
    }
}
