package com.dormevio.zhiyue.server;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Posting to a topic: topic search, image upload and serving, a new post in a topic and clip, an
 * edit of one's own post and its editable text, binding a phone, and share reports. Images sit in
 * the post's text as &lt;img id="..."/&gt;; the server takes them out into the post's "images".
 * A user row with "postBlocked": true may not post.
 */
public class PostRoutes implements StandInServer.Routes {
    static final Pattern IMG = Pattern.compile("<img id=\"([^\"]+)\"/>");

    @Override
    public void register(StandInServer server) {
        ServerState state = server.state();

        server.route("GET", "/subject/search", req -> {
            String word = req.required("word").trim();
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> t : state.table("topics")) {
                if (String.valueOf(t.get("title")).contains(word))
                    items.add(ServerState.map("subjectId", t.get("id"), "title", t.get("title"),
                            "needPic", t.getOrDefault("needPic", 0)));
            }
            return ServerState.map("items", items);
        });

        server.route("POST", "/image/upload", req -> {
            req.user();
            if (req.body.length == 0)
                throw new StandInServer.HttpError(400, "no image");
            String id = "img" + state.newId();
            byte[] data = req.body;
            state.table("images").add(ServerState.map("id", id, "userId", req.userId(),
                    "data", Base64.getEncoder().encodeToString(data)));
            // served where the app's ArticleContentTransform looks: GET /image/<id>
            server.route("GET", "/image/" + id, r -> data);
            return ServerState.map("code", 0, "imageId", id);
        });

        server.route("POST", "/article/post", req -> {
            Map<String, Object> user = req.user();
            if (Boolean.TRUE.equals(user.get("postBlocked")))
                return ServerState.map("code", 1, "message", "你已被禁止发布内容");
            String subjectId = req.param("issueId");
            if (subjectId != null && !subjectId.isEmpty() && state.find("topics", "id", subjectId) == null)
                return ServerState.map("code", 1, "message", "话题不存在");
            List<String> images = images(req.param("text", ""));
            String text = IMG.matcher(req.param("text", "")).replaceAll("");
            if (text.trim().isEmpty() && images.isEmpty())
                return ServerState.map("code", 1, "message", "内容不能为空");
            String id = state.newId();
            Map<String, Object> post = ServerState.map("id", "p" + id, "itemId", "i" + id, "subjectId", subjectId,
                    "clipId", req.param("target"), "userId", user.get("id"), "title", req.param("title", ""),
                    "text", text, "images", images, "loc", req.param("loc"), "location", req.param("location"),
                    "entry", req.param("entry"), "time", Instant.now().getEpochSecond());
            state.table("posts").add(post);
            return answer(req, post);
        });

        server.route("GET", "/article/edit", req -> {
            Map<String, Object> post = ownPost(state, req);
            Map<String, Object> topic = state.find("topics", "id", post.get("subjectId"));
            String prefix = topic == null ? "" : "#" + topic.get("title") + "#";
            return ServerState.map("title", post.get("title"), "text", prefix + post.get("text"),
                    "imageIds", post.getOrDefault("images", new ArrayList<>()));
        });

        server.route("POST", "/article/update", req -> {
            Map<String, Object> post = ownPost(state, req);
            String text = req.param("text", "");
            Map<String, Object> topic = state.find("topics", "id", post.get("subjectId"));
            if (topic != null && text.startsWith("#" + topic.get("title") + "#"))
                text = text.substring(String.valueOf(topic.get("title")).length() + 2);
            post.put("images", images(text));
            post.put("text", IMG.matcher(text).replaceAll(""));
            post.put("title", req.param("title", ""));
            return answer(req, post);
        });

        server.route("POST", "/user/bindPhone", req -> {
            Map<String, Object> user = req.user();
            String phone = req.required("phone").trim();
            if (!phone.matches("1\\d{10}"))
                throw new StandInServer.HttpError(400, "手机号格式不对");
            Map<String, Object> other = state.find("users", "phone", phone);
            if (other != null && other != user)
                throw new StandInServer.HttpError(409, "该手机号已被其他用户绑定");
            user.put("phone", phone);
            user.put("binded", true);
            return ServerState.without(user, "password");
        });

        server.route("POST", "/score/share", req -> {
            state.table("shares").add(ServerState.map("userId", req.userId(), "articleId", req.required("articleId"),
                    "target", req.param("target"), "text", req.param("text")));
            return ServerState.ok();
        });
    }

    private static List<String> images(String text) {
        List<String> ids = new ArrayList<>();
        for (Matcher m = IMG.matcher(text); m.find(); )
            ids.add(m.group(1));
        return ids;
    }

    private static Map<String, Object> ownPost(ServerState state, StandInServer.Request req) {
        Map<String, Object> post = state.find("posts", "itemId", req.required("itemId"));
        if (post == null)
            throw new StandInServer.HttpError(404, "no post " + req.param("itemId"));
        if (!String.valueOf(post.get("userId")).equals(req.userId()))
            throw new StandInServer.HttpError(403, "not your post");
        return post;
    }

    /** A new or edited post's answer: code 0 and what sharing it needs. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> answer(StandInServer.Request req, Map<String, Object> post) {
        List<String> images = (List<String>) post.get("images");
        String text = String.valueOf(post.get("text"));
        return ServerState.map("code", 0, "message", "ok", "data", ServerState.map(
                "articleId", post.get("id"), "itemId", post.get("itemId"), "title", post.get("title"),
                "shareText", text.length() > 50 ? text.substring(0, 50) : text,
                "cuttURL", "http://" + req.header("Host") + "/p/" + post.get("id"),
                "imageId", images.isEmpty() ? null : images.get(0)));
    }
}
