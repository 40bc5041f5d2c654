package com.dormevio.zhiyue.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A clip's mixed feed (the clip's articles and posts, newest first), a user's liked, commented
 * and posted articles, and an article's comments. The feed's first page starts a snapshot named
 * by its "inform"; later pages sent with that inform page through the snapshot, so items added
 * meanwhile do not shift them.
 */
public class ClipFeedRoutes implements StandInServer.Routes {
    static final int FEED_PAGE = 5;
    static final int LIST_PAGE = 3;

    @Override
    public void register(StandInServer server) {
        ServerState state = server.state();

        server.route("GET", "/clip/feed", req -> {
            String clipId = req.required("clipId");
            List<Map<String, Object>> all = newestFirst(items(state, "clipId", clipId));
            List<Map<String, Object>> items = new ArrayList<>();
            String tagId = req.param("tagId", null);
            for (Map<String, Object> item : all)
                if (tagId == null || tagId.equals(item.get("subjectId")))
                    items.add(item);
            Map<String, Object> snapshot = state.find("feedSnapshots", "inform", req.param("inform", null));
            String offset = req.param("offset", null);
            if (offset == null || snapshot == null) {
                snapshot = ServerState.map("inform", "f" + state.newId(), "items", items);
                state.table("feedSnapshots").add(snapshot);
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> page = ServerState.page((List<?>) snapshot.get("items"), offset, FEED_PAGE);
            List<Map<String, Object>> headLines = new ArrayList<>();
            for (Map<String, Object> item : all)
                if (Boolean.TRUE.equals(item.get("headLine")))
                    headLines.add(item);
            long updateTime = all.isEmpty() ? 0 : ((Number) all.get(0).get("time")).longValue();
            page.put("clip", ServerState.map("clipId", clipId, "updateTime", updateTime));
            page.put("headLines", headLines);
            page.put("subject", state.find("topics", "id", tagId));
            page.put("inform", snapshot.get("inform"));
            return page;
        });

        server.route("GET", "/user/liked", req -> {
            List<Map<String, Object>> likes = state.where("likes", "userId", req.required("userId"));
            likes.sort(Comparator.comparing((Map<String, Object> r) -> ((Number) r.get("time")).longValue()).reversed());
            List<Map<String, Object>> articles = new ArrayList<>();
            for (Map<String, Object> like : likes)
                articles.addAll(items(state, "itemId", like.get("itemId")));
            return articlePage(articles, req.param("offset"));
        });

        server.route("GET", "/user/commented", req -> {
            List<Map<String, Object>> comments = newestFirst(state.where("comments", "userId", req.required("userId")));
            Set<Object> ids = new LinkedHashSet<>();
            for (Map<String, Object> comment : comments)
                ids.add(comment.get("articleId"));
            List<Map<String, Object>> articles = new ArrayList<>();
            for (Object id : ids)
                articles.addAll(items(state, "id", id));
            return articlePage(asArticles(server, articles), req.param("offset"));
        });

        server.route("GET", "/user/posts", req ->
                ServerState.page(asArticles(server, newestFirst(state.where("posts", "userId", req.required("userId")))),
                        req.param("offset"), LIST_PAGE));

        // comments after lastId, oldest first (sort 1: newest first), only the author's when given
        server.route("GET", "/article/comments", req -> {
            List<Map<String, Object>> comments = newestFirst(state.where("comments", "articleId", req.required("articleId")));
            if (req.intParam("sort", 0) != 1)
                java.util.Collections.reverse(comments);
            String author = req.param("author", null);
            if (author != null)
                comments.removeIf(c -> !author.equals(c.get("userId")));
            int from = 0;
            for (int i = 0; i < comments.size(); i++)
                if (comments.get(i).get("id").equals(req.param("lastId")))
                    from = i + 1;
            List<Map<String, Object>> items = comments.subList(from, Math.min(comments.size(), from + LIST_PAGE));
            boolean more = from + items.size() < comments.size();
            return ServerState.map("items", items, "next", more ? items.get(items.size() - 1).get("id") : "-1");
        });
    }

    /** The clip articles and topic posts whose key holds value. */
    static List<Map<String, Object>> items(ServerState state, String key, Object value) {
        List<Map<String, Object>> rows = state.where("articles", key, value);
        rows.addAll(state.where("posts", key, value));
        return rows;
    }

    /** Rows as the app's articles, as the topic feed has them. */
    static List<Map<String, Object>> asArticles(StandInServer server, List<Map<String, Object>> rows) {
        List<Map<String, Object>> articles = new ArrayList<>();
        for (Map<String, Object> row : rows)
            articles.add(TopicRoutes.article(server, row));
        return articles;
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing((Map<String, Object> r) -> ((Number) r.get("time")).longValue()).reversed());
        return rows;
    }

    static Map<String, Object> articlePage(List<Map<String, Object>> articles, String offset) {
        Map<String, Object> page = ServerState.page(articles, offset, LIST_PAGE);
        page.put("articles", page.remove("items"));
        return page;
    }
}
