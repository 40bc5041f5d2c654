package com.dormevio.zhiyue.android.api.provider;

/**
 * Kinds of usage records the app logs to the server (ZhiyueModel.log).
 */
public class LoggerProvider {

    public enum Type {
        /**
         * ZhiyueModel.log sends the constant's name(), so renaming a constant changes the value
         * logged on the server.
         */
        column
    }

    public enum Action {
        exit
    }
}
