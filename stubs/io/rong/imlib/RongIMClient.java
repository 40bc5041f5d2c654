package io.rong.imlib;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the io.rong IM client's blacklist: it keeps the blocked user ids in memory and
 * answers through the callback, failing with PARAMETER_ERROR for an empty user id.
 */
public class RongIMClient {

    private static final RongIMClient instance = new RongIMClient();

    private final Set<String> blacklist = new HashSet<String>();

    public static RongIMClient getInstance() {
        return instance;
    }

    public void addToBlacklist(String userId, OperationCallback callback) {
        changeBlacklist(userId, true, callback);
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        changeBlacklist(userId, false, callback);
    }

    /**
     * The callback runs on the caller's thread before this returns. The io.rong client instead
     * answers asynchronously, after its service call.
     */
    private void changeBlacklist(String userId, boolean add, OperationCallback callback) {
        if (TextUtils.isEmpty(userId)) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        synchronized (blacklist) {
            if (add) {
                blacklist.add(userId);
            } else {
                blacklist.remove(userId);
            }
        }
        callback.onSuccess();
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        PARAMETER_ERROR("参数错误");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
