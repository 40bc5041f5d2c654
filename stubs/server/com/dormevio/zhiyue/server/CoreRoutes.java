package com.dormevio.zhiyue.server;

import java.util.Arrays;
import java.util.Map;

/** App init, push tokens and click reports. */
public class CoreRoutes implements StandInServer.Routes {

    @Override
    public void register(StandInServer server) {
        ServerState state = server.state();

        // app init: the user the token names, or a new anonymous user with its token; the app's clips and record
        server.route("GET", "/startup", req -> {
            if (!String.valueOf(state.app.get("id")).equals(req.param("appId")))
                throw new StandInServer.HttpError(404, "unknown app " + req.param("appId"));
            String token = req.header(StandInServer.TOKEN_HEADER);
            Map<String, Object> user = state.find("users", "id", req.userId());
            if (user == null) {
                String id = state.newId();
                user = ServerState.map("id", id, "name", "游客" + id, "anonymous", true, "nickStatus", 0,
                        "adminUrls", ServerState.map("invateUrl", "http://127.0.0.1/invite/" + id));
                state.table("users").add(user);
                token = state.session(id);
            }
            return ServerState.map("user", ServerState.without(user, "password"), "token", token,
                    "clips", state.table("clips"), "app", state.app);
        });

        // a device's push token of a channel: 1 normal, 2 and 3 the two device makers' own
        server.route("POST", "/push/token", req -> {
            String token = req.param("token", "");
            if (token.trim().isEmpty() || !Arrays.asList("1", "2", "3").contains(req.param("type")))
                return ServerState.map("code", 1, "message", "token 无效");
            state.table("pushTokens").add(ServerState.map("userId", req.userId(), "token", token,
                    "type", req.param("type"), "time", System.currentTimeMillis()));
            return ServerState.ok();
        });

        // a click or push-handling report: kept as sent, with the user
        server.route("POST", "/stat/click", req -> {
            Map<String, Object> row = ServerState.map("userId", req.userId(), "time", System.currentTimeMillis());
            row.putAll(req.params);
            state.table("clicks").add(row);
            return ServerState.ok();
        });
    }
}
