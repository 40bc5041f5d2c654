package com.dormevio.zhiyue.server;

import java.util.Map;

/** App start: the app's resources and host, usage logs, renaming, the portal region, the shop token. */
public class StartRoutes implements StandInServer.Routes {

    @Override
    public void register(StandInServer server) {
        ServerState state = server.state();

        server.route("GET", "/app/resource", req -> state.app.getOrDefault("resource", ServerState.map()));

        server.route("GET", "/app/host", req -> ServerState.map("host", server.url()));

        // a usage record, e.g. leaving a column's page: kept as sent, with the user
        server.route("POST", "/log", req -> {
            Map<String, Object> row = ServerState.map("userId", req.userId(), "time", System.currentTimeMillis());
            row.putAll(req.params);
            state.table("logs").add(row);
            return ServerState.ok();
        });

        // the signed-in user chooses a name; names are unique
        server.route("POST", "/user/rename", req -> {
            Map<String, Object> user = req.user();
            String name = req.required("name");
            Map<String, Object> other = state.find("users", "name", name);
            if (other != null && other != user)
                return ServerState.map("code", 1, "message", "昵称已被使用");
            user.put("name", name);
            user.put("nickStatus", 2);
            return ServerState.ok();
        });

        // the region stored for the user, or an empty one
        server.route("GET", "/region/portal", req -> {
            Map<String, Object> user = state.find("users", "id", req.userId());
            Map<String, Object> region = user == null ? null : state.find("regions", "id", user.get("regionId"));
            return region != null ? region : ServerState.map();
        });

        server.route("GET", "/shop/token", req -> {
            Map<String, Object> user = req.user();
            return ServerState.map("app_key", "shop-" + user.get("id"), "salt", state.newId());
        });
    }
}
