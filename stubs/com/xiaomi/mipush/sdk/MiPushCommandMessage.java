package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * Stand-in for the com.xiaomi.mipush push SDK's command result (e.g. "register" with the token as its first
 * argument; result code 0 is success).
 */
public class MiPushCommandMessage {

    private final String command;
    private final List<String> commandArguments;
    private final long resultCode;

    public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
        this.command = command;
        this.commandArguments = commandArguments;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
