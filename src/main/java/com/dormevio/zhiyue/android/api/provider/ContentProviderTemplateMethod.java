package com.dormevio.zhiyue.android.api.provider;

import org.apache.http.HttpException;

/**
 * Fetches one piece of content either from the copy the app stored or from the server, as the
 * ExcuteType says: LOCAL reads the stored copy (null when there is none), LOCAL_FIRST uses the
 * stored copy when there is one and otherwise asks the server and stores the answer, REMOTE asks
 * the server and stores the answer, REMOTE_ONLY asks the server and stores nothing.
 */
public abstract class ContentProviderTemplateMethod {

    public enum ExcuteType {
        LOCAL, LOCAL_FIRST, REMOTE, REMOTE_ONLY
    }

    /** Passed along with a fetch; tells afterwards whether the answer came from the stored copy. */
    public static class ExcuteTrace {
        private boolean fromLocal;

        public boolean isFromLocal() {
            return fromLocal;
        }

        public void setFromLocal(boolean fromLocal) {
            this.fromLocal = fromLocal;
        }
    }

    /** The stored copy, or null. */
    protected abstract String queryLocal();

    protected abstract String queryRemote() throws HttpException;

    protected abstract void store(String content);

    public String excute(ExcuteType type, ExcuteTrace trace) throws HttpException {
        if (type == ExcuteType.LOCAL || type == ExcuteType.LOCAL_FIRST) {
            String local = queryLocal();
            // LOCAL returns a null stored copy as it is. Only LOCAL_FIRST falls through to the
            // server when nothing is stored.
            if (type == ExcuteType.LOCAL || local != null) {
                if (trace != null)
                    trace.setFromLocal(true);
                return local;
            }
        }
        // An HttpException thrown here leaves trace untouched and stores nothing.
        String remote = queryRemote();
        if (trace != null)
            trace.setFromLocal(false);
        // Whatever the server returned is stored, so store can receive null if queryRemote returns
        // it.
        if (type != ExcuteType.REMOTE_ONLY)
            store(remote);
        return remote;
    }
}
