package com.dormevio.zhiyue.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static com.dormevio.zhiyue.server.ServerState.map;

/**
 * Topics: a clip's topic home (its head and posts, with ads and a friends' update row), a topic's
 * head and posts, and pages of topics (by rank, followed by a user, a user posted in, recommended in a clip).
 */
public class TopicRoutes implements StandInServer.Routes {
    private static final int TOPIC_PAGE = 20;

    private StandInServer server;
    private ServerState state;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        this.state = server.state();

        server.route("GET", "/subject/index", req -> {
            String clipId = req.required("clipId");
            long updated = 0;
            for (Map<String, Object> post : state.where("posts", "clipId", clipId))
                updated = Math.max(updated, num(post.get("time")));
            List<Object> headlines = new ArrayList<>();
            for (Map<String, Object> h : state.where("headlines", "clipId", clipId))
                headlines.add(map("type", "headline", "show", h.get("imageId") == null ? null : map("imageId", h.get("imageId")),
                        "linkType", h.get("linkType"), "linkId", h.get("linkId"), "clipId", clipId,
                        "needLogin", Boolean.TRUE.equals(h.get("needLogin"))));
            return map("clip", map("clipId", clipId, "updateTime", updated * 1000), "headlines", headlines,
                    "recommendSubs", topics(t -> clipId.equals(t.get("clipId")) && Boolean.TRUE.equals(t.get("recommend"))),
                    "followSubs", followed(req.userId()));
        });

        // posts of a topic, or of a clip's topics when no subjectId; inform holds the newest post
        // time of the first page, so posts made while paging do not shift the later pages
        server.route("GET", "/subject/items", req -> {
            String subjectId = req.param("subjectId", "");
            String clipId = req.param("clipId", "");
            List<Map<String, Object>> posts = subjectId.isEmpty() ? state.where("posts", "clipId", req.required("clipId"))
                    : state.where("posts", "subjectId", subjectId);
            long inform = num(req.param("inform"));
            if (inform == 0)
                for (Map<String, Object> post : posts)
                    inform = Math.max(inform, num(post.get("time")));
            final long upTo = inform;
            posts.removeIf(p -> num(p.get("time")) > upTo);
            posts.sort(Comparator.comparingLong((Map<String, Object> p) -> -num(p.get("pin")))
                    .thenComparingLong(p -> -num(p.get("time"))));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> post : posts)
                items.add(item(post, items.size()));
            if (subjectId.isEmpty()) {
                for (Map<String, Object> ad : state.where("feedAds", "clipId", clipId))
                    items.add(Math.min(items.size(), (int) num(ad.get("position"))),
                            map("type", "ad", "ad", ServerState.without(ad, "clipId", "position")));
                Map<String, Object> dynamic = friendsUpdate(req.userId());
                if (dynamic != null)
                    items.add(0, map("type", "userDynamic", "userDynamic", dynamic));
            }
            Map<String, Object> page = ServerState.page(items, req.param("offset"), req.intParam("size", 20));
            page.put("inform", String.valueOf(upTo));
            return page;
        });

        server.route("GET", "/subject/detail", req -> {
            Map<String, Object> t = state.find("topics", "id", req.required("subjectId"));
            if (t == null)
                throw new StandInServer.HttpError(404, "no topic " + req.param("subjectId"));
            Map<String, Object> head = topic(t);
            String title = "#" + t.get("title") + "#";
            String url = server.url() + "/share/subject/" + t.get("id");
            head.put("desc", t.get("desc"));
            head.put("mustHaveImage", num(t.get("needPic")));
            head.put("socialShare", map("title", title, "desc", t.get("desc"), "url", url, "image", t.get("imageId"),
                    "weiboDesc", title + " " + t.get("desc") + " " + url));
            return head;
        });

        server.route("GET", "/subject/rank", req -> {
            List<Map<String, Object>> all = topics(t -> true);
            all.sort(Comparator.comparingLong((Map<String, Object> t) -> -num(t.get("dynamicCount")))
                    .thenComparingLong(t -> -num(t.get("actionCount"))));
            return ServerState.page(all, req.param("offset"), TOPIC_PAGE);
        });
        server.route("GET", "/subject/follows", req ->
                ServerState.page(followed(req.param("id", req.userId())), req.param("offset"), TOPIC_PAGE));
        server.route("GET", "/subject/user", req -> {
            Set<Object> posted = new HashSet<>();
            for (Map<String, Object> post : state.where("posts", "userId", req.required("id")))
                posted.add(post.get("subjectId"));
            return ServerState.page(topics(t -> posted.contains(t.get("id"))), req.param("offset"), TOPIC_PAGE);
        });
        server.route("GET", "/subject/recommend", req -> {
            String clipId = req.required("id");
            return ServerState.page(topics(t -> clipId.equals(t.get("clipId")) && Boolean.TRUE.equals(t.get("recommend"))),
                    req.param("offset"), TOPIC_PAGE);
        });
    }

    static long num(Object v) {
        try {
            return v == null ? 0 : (long) Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A topic as the app's TopicListBean: its counts are its posts and the people who joined or posted. */
    Map<String, Object> topic(Map<String, Object> t) {
        List<Map<String, Object>> posts = state.where("posts", "subjectId", t.get("id"));
        Set<Object> people = new HashSet<>();
        for (Map<String, Object> p : posts)
            people.add(p.get("userId"));
        for (Map<String, Object> j : state.where("joins", "subjectId", t.get("id")))
            people.add(j.get("userId"));
        return map("subjectId", t.get("id"), "clipId", t.get("clipId"), "title", t.get("title"), "imageId", t.get("imageId"),
                "adImageId", t.get("adImageId"), "actionCount", people.size(), "dynamicCount", posts.size());
    }

    List<Map<String, Object>> topics(Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : state.table("topics"))
            if (which.test(t))
                out.add(topic(t));
        return out;
    }

    List<Map<String, Object>> followed(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : state.where("topicFollows", "userId", userId)) {
            Map<String, Object> t = state.find("topics", "id", f.get("subjectId"));
            if (t != null)
                out.add(topic(t));
        }
        return out;
    }

    /** A post as a feed row: the topic with the post, and where it sits in the feed. */
    Map<String, Object> item(Map<String, Object> post, int position) {
        Map<String, Object> t = state.find("topics", "id", post.get("subjectId"));
        Map<String, Object> article = article(server, post);
        Map<String, Object> subject = t == null ? map("clipId", post.get("clipId")) : topic(t);
        if (t != null)
            article.put("subjectInfo", map("subjectId", t.get("id"), "clipId", t.get("clipId"), "title", t.get("title")));
        subject.put("articleBvo", article);
        return map("type", "subjectArticle", "subject", subject,
                "feedInfo", map("feedId", "subject-" + post.get("clipId"), "position", position));
    }

    /** A post (or a clip's article) as the app's article: text, pictures, time, author, counts and share data. */
    static Map<String, Object> article(StandInServer server, Map<String, Object> post) {
        ServerState state = server.state();
        Map<String, Object> u = state.find("users", "id", post.get("userId"));
        Map<String, Object> clip = state.find("clips", "id", post.get("clipId"));
        Object id = post.get("id");
        List<?> images = post.get("images") instanceof List ? (List<?>) post.get("images") : new ArrayList<>();
        String url = server.url() + "/share/article/" + id;
        Map<String, Object> article = map("id", id, "itemId", post.get("itemId"), "title", post.get("title"),
                "text", post.get("text"), "imageIds", images, "articleTime", num(post.get("time")),
                "clipId", post.get("clipId"), "clipName", clip == null ? null : clip.get("name"), "address", post.get("location"),
                "pin", num(post.get("pin")), "shareExtScore", num(post.get("shareExtScore")),
                "agreeCount", state.where("agrees", "articleId", id).size(),
                "commentCount", state.where("comments", "articleId", id).size(),
                "socialShare", map("title", post.get("title"), "desc", post.get("text"), "url", url,
                        "image", images.isEmpty() ? null : images.get(0), "weiboDesc", post.get("title") + " " + url));
        if (u != null)
            article.put("creator", map("userId", u.get("id"), "name", u.get("name"), "avatar", u.get("avatar"),
                    "gender", u.get("gender"), "level", num(u.getOrDefault("level", 1)), "admin", Boolean.TRUE.equals(u.get("admin"))));
        return article;
    }

    /** The posts of the people a user follows: how many, from how many, and their avatars; null when none. */
    Map<String, Object> friendsUpdate(String userId) {
        Set<Object> people = new LinkedHashSet<>();
        int count = 0;
        for (Map<String, Object> f : state.where("follows", "userId", userId)) {
            int posts = state.where("posts", "userId", f.get("targetId")).size();
            if (posts > 0) {
                count += posts;
                people.add(f.get("targetId"));
            }
        }
        if (count == 0)
            return null;
        List<Object> avatars = new ArrayList<>();
        for (Object id : people) {
            Map<String, Object> u = state.find("users", "id", id);
            avatars.add(u == null ? null : u.get("avatar"));
        }
        return map("articleCount", count, "userCount", people.size(), "avatars", avatars);
    }
}
