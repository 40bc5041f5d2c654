package com.dormevio.zhiyue.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dormevio.zhiyue.server.ServerState.map;

/**
 * Users: sign-in with phone and password, a user's profile with its counts as the asking user
 * sees it, follow/unfollow and block/unblock (tables follows, blocks), agreeing with a post (once
 * a user), and the pages of who agreed with an article (table agrees) or joined a topic (table joins).
 */
public class UsersRoutes implements StandInServer.Routes {
    static final int PAGE_SIZE = 20;

    @Override
    public void register(StandInServer server) {
        ServerState state = server.state();

        server.route("POST", "/user/login", req -> {
            String phone = req.param("phone", "").trim();
            String password = req.param("password", "");
            if (phone.isEmpty() || password.isEmpty())
                return map("code", 1, "message", "请输入手机号和密码");
            Map<String, Object> user = state.find("users", "phone", phone);
            if (user == null || !password.equals(user.get("password")))
                return map("code", 1, "message", "手机号或密码错误");
            return map("code", 0, "message", "ok", "user", ServerState.without(user, "password"),
                    "token", state.session((String) user.get("id")));
        });

        server.route("GET", "/user/info", req -> {
            String id = req.required("userId");
            Map<String, Object> user = state.find("users", "id", id);
            if (user == null)
                throw new StandInServer.HttpError(404, "no user " + id);
            String viewer = req.userId();
            Map<String, Object> info = ServerState.without(user, "password", "phone", "level", "levelImg", "points");
            Set<Object> subjects = new HashSet<>();
            for (Map<String, Object> post : state.where("posts", "userId", id))
                subjects.add(post.get("subjectId"));
            info.put("extInfo", map("levelImg", user.get("levelImg"),
                    "followed", count(state.where("follows", "targetId", id)),
                    "follows", count(state.where("follows", "userId", id)),
                    "posts", count(state.where("posts", "userId", id)),
                    "subject", String.valueOf(subjects.size()),
                    "agree", count(state.where("agrees", "userId", id)),
                    "reply", count(state.where("comments", "userId", id))));
            info.put("score", map("score", String.valueOf(user.getOrDefault("points", 0))));
            info.put("following", related(state, "follows", viewer, id) != null);
            info.put("block", related(state, "blocks", viewer, id) != null);
            return info;
        });

        for (String action : new String[] {"follow", "unfollow", "block", "unblock"}) {
            final String table = action.endsWith("follow") ? "follows" : "blocks";
            final boolean add = !action.startsWith("un");
            server.route("POST", "/user/" + action, req -> {
                Map<String, Object> me = req.user();
                if (Boolean.TRUE.equals(me.get("anonymous")))
                    return map("code", 1, "message", "请先登录");
                String target = req.required("userId");
                if (state.find("users", "id", target) == null)
                    return map("code", 1, "message", "用户不存在");
                if (target.equals(me.get("id")))
                    return map("code", 1, "message", "不能对自己这样做");
                Map<String, Object> row = related(state, table, (String) me.get("id"), target);
                if (add && row == null)
                    state.table(table).add(map("userId", me.get("id"), "targetId", target,
                            "time", System.currentTimeMillis()));
                if (!add && row != null)
                    state.table(table).remove(row);
                return ServerState.ok();
            });
        }

        server.route("POST", "/article/agree", req -> {
            Map<String, Object> me = req.user();
            if (Boolean.TRUE.equals(me.get("anonymous")))
                throw new StandInServer.HttpError(401, "请先登录");
            String id = req.required("articleId");
            if (state.find("posts", "id", id) == null)
                throw new StandInServer.HttpError(404, "no post " + id);
            if (state.where("agrees", "articleId", id).stream().noneMatch(r -> me.get("id").equals(r.get("userId"))))
                state.table("agrees").add(map("articleId", id, "userId", me.get("id"), "anonymous", 0,
                        "time", System.currentTimeMillis()));
            return map("id", id, "agreeCount", state.where("agrees", "articleId", id).size());
        });

        server.route("GET", "/article/agrees", req ->
                ServerState.page(users(state, state.where("agrees", "articleId", req.required("id"))),
                        req.param("offset"), PAGE_SIZE));
        server.route("GET", "/subject/joins", req ->
                ServerState.page(users(state, state.where("joins", "subjectId", req.required("id"))),
                        req.param("offset"), PAGE_SIZE));
    }

    private static String count(List<?> rows) {
        return String.valueOf(rows.size());
    }

    private static Map<String, Object> related(ServerState state, String table, String userId, String targetId) {
        for (Map<String, Object> row : state.where(table, "userId", userId)) {
            if (targetId.equals(row.get("targetId")))
                return row;
        }
        return null;
    }

    /** The users of agree or join rows, newest first, as the lists show them. */
    private static List<Map<String, Object>> users(ServerState state, List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing(r -> -((Number) r.getOrDefault("time", 0L)).longValue()));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> user = state.find("users", "id", row.get("userId"));
            if (user == null)
                continue;
            list.add(map("userId", user.get("id"), "name", user.get("name"), "avatar", user.get("avatar"),
                    "desc", user.get("desc"), "gender", user.get("gender"), "level", user.getOrDefault("level", 1),
                    "admin", user.getOrDefault("admin", false), "anonymous", row.getOrDefault("anonymous", 0),
                    "actionTime", row.get("time")));
        }
        return list;
    }
}
