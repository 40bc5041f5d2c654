/*
 * An HTTP client for the app's API host: each endpoint method passes a path and alternating
 * key/value strings to getBean or postBean, which call get or post and then parse the JSON answer
 * into the requested class. All traffic goes through request, which adds the user's token and
 * turns failures into HttpException or its NetworkUnusableException subclass. The getBean overload
 * that takes an ExcuteType also keeps each answer in a file under the app's files directory. The
 * file is named by a SHA-1 of the path and encoded parameters, so the same path and parameters
 * always reach the same stored copy, which removeStored can delete.
 */
package com.dormevio.zhiyue.android.api;

import android.content.Context;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUsersMeta;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.SubjectSearchMeta;
import com.dormevio.zhiyue.android.api.model.meta.TougaoActionMessage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.TokenMeta;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticles;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;
import com.dormevio.zhiyue.android.api.model.meta.VipLoginMeta;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListHeadMainBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListMainBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicPageBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicTopBean;

import org.apache.http.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.Map;

/**
 * The app's HTTP client for its server, the API host. Each request carries the user's token
 * (header "Zhiyue-Token"); answers are JSON read into beans. An endpoint is one short method on the
 * helpers below; "params" are key/value pairs, a null value is left out.
 */
public class ZhiyueApi {
    public static final String TOKEN_HEADER = "Zhiyue-Token";

    /**
     * Used only to find the files directory that holds the stored copies.
     */
    private final Context context;
    private final UserSettings userSettings;
    /**
     * Volatile so that a host set by setHost on one thread is used by requests that start
     * afterwards on any thread; requests already under way keep the URL they were built with.
     */
    private volatile String host;

    public ZhiyueApi(Context context, UserSettings userSettings, String host) {
        this.context = context;
        this.userSettings = userSettings;
        this.host = host;
    }

    /**
     * Goes through the application object, so it gives the client only after
     * ZhiyueApplication.onCreate has built it.
     */
    public static ZhiyueApi getInstance() {
        return ZhiyueApplication.getApplication().getZhiyueApi();
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public AppStartup startup(String appId, ContentProviderTemplateMethod.ExcuteType type)
            throws HttpException, DataParserException {
        // Passing null for the trace; the answer can be read from or kept as a stored copy, as the
        // ExcuteType decides.
        return getBean(AppStartup.class, type, null, "/startup", "appId", appId);
    }

    public ActionMessage commitToken(String token, String type) throws HttpException, DataParserException {
        return postBean(ActionMessage.class, "/push/token", "token", token, "type", type);
    }

    public ActionMessage commitClick(String... form) throws HttpException, DataParserException {
        return postBean(ActionMessage.class, "/stat/click", form);
    }

    public TopicTopBean subjectIndex(String clipId) throws HttpException, DataParserException {
        return getBean(TopicTopBean.class, "/subject/index", "clipId", clipId);
    }

    public TopicListMainBean subjectItems(String clipId, String subjectId, String offset, int size, String inform)
            throws HttpException, DataParserException {
        // The size is sent as its decimal text; a null offset or inform is dropped from the query
        // by encode.
        return getBean(TopicListMainBean.class, "/subject/items", "clipId", clipId, "subjectId", subjectId,
                "offset", offset, "size", String.valueOf(size), "inform", inform);
    }

    public TopicListHeadMainBean subjectDetail(String subjectId, String from, int pos) throws HttpException, DataParserException {
        return getBean(TopicListHeadMainBean.class, "/subject/detail", "subjectId", subjectId, "from", from,
                "pos", String.valueOf(pos));
    }

    /** A page of topics: "rank" (all, by rank), "follows" (a user's; "" = the signed-in user), "user" (those a user posted in), "recommend" (a clip's). */
    public TopicPageBean subjects(String kind, String id, String offset) throws HttpException, DataParserException {
        // The kind becomes part of the path, so it changes both the endpoint and the stored-copy
        // key of nothing else; it is sent unencoded.
        return getBean(TopicPageBean.class, "/subject/" + kind, "id", id, "offset", offset);
    }

    public SubjectSearchMeta searchSubject(String word) throws HttpException, DataParserException {
        return getBean(SubjectSearchMeta.class, "/subject/search", "word", word);
    }

    /** Stores an image on the server; its id there. */
    public String uploadImage(byte[] image) throws HttpException, DataParserException {
        // The image goes as a raw JPEG body, not as a form, so request sends it with its own
        // content type.
        Map<?, ?> answer = parse(request("POST", "/image/upload", "image/jpeg", image), Map.class);
        // A missing answer or a missing imageId is reported as a parse failure rather than
        // returning null.
        if (answer == null || answer.get("imageId") == null)
            throw new DataParserException("no image id in the upload's answer", null);
        // String.valueOf turns a numeric id such as 42 into "42", so callers always get text.
        return String.valueOf(answer.get("imageId"));
    }

    public TougaoActionMessage postArticle(String text, String imageId, String anonymous, String title, String contact,
                                           String loc, String target, int type, String entry, String issueId,
                                           String location) throws HttpException, DataParserException {
        // The int type is sent as its decimal text, and any null argument is left out of the form.
        return postBean(TougaoActionMessage.class, "/article/post", "text", text, "imageId", imageId,
                "anonymous", anonymous, "title", title, "contact", contact, "loc", loc, "target", target,
                "type", String.valueOf(type), "entry", entry, "issueId", issueId, "location", location);
    }

    public TougaoActionMessage updateArticle(String itemId, String title, String text) throws HttpException, DataParserException {
        return postBean(TougaoActionMessage.class, "/article/update", "itemId", itemId, "title", title, "text", text);
    }

    public ArticleEditText getArticleEditText(String itemId) throws HttpException, DataParserException {
        return getBean(ArticleEditText.class, "/article/edit", "itemId", itemId);
    }

    public User bindPhone(String phone) throws HttpException, DataParserException {
        return postBean(User.class, "/user/bindPhone", "phone", phone);
    }

    public ActionMessage shareArticle(String articleId, String target, String text) throws HttpException, DataParserException {
        return postBean(ActionMessage.class, "/score/share", "articleId", articleId, "target", target, "text", text);
    }

    /** The app's resources (texts such as the splash watermark), kept as a stored copy. */
    @SuppressWarnings("unchecked")
    public Map<String, String> appResource(String appId, ContentProviderTemplateMethod.ExcuteType type)
            throws HttpException, DataParserException {
        // The raw Map class is used because generic types cannot be passed as a Class; the cast to
        // Map<String, String> is not checked.
        return getBean(Map.class, type, null, "/app/resource", "appId", appId);
    }

    /** The API host the app is to use ("host"). */
    @SuppressWarnings("unchecked")
    public Map<String, String> appHost(String appId) throws HttpException, DataParserException {
        return getBean(Map.class, "/app/host", "appId", appId);
    }

    public ActionMessage log(String type, String action, String id, String p1, String p2)
            throws HttpException, DataParserException {
        return postBean(ActionMessage.class, "/log", "type", type, "action", action, "id", id, "p1", p1, "p2", p2);
    }

    public ActionMessage rename(String name) throws HttpException, DataParserException {
        return postBean(ActionMessage.class, "/user/rename", "name", name);
    }

    /** The signed-in user's region of the portal; an empty one when none is stored. */
    public PortalRegion portalRegion(String appId) throws HttpException, DataParserException {
        return getBean(PortalRegion.class, "/region/portal", "appId", appId);
    }

    public TokenMeta shopToken() throws HttpException, DataParserException {
        return getBean(TokenMeta.class, "/shop/token");
    }

    /** A page of a clip's mixed feed; offset null = the first page (kept as a stored copy). */
    public MixFeedBvo getClipNew(String userId, int type, String clipId, String offset, boolean full,
                                 ContentProviderTemplateMethod.ExcuteType excuteType,
                                 ContentProviderTemplateMethod.ExcuteTrace trace, String tagId, String inform)
            throws HttpException, DataParserException {
        // The parameters come from clipFeedParams so that removeStoredClip can rebuild exactly the
        // same key.
        return getBean(MixFeedBvo.class, excuteType, trace, "/clip/feed",
                clipFeedParams(userId, type, clipId, offset, full, tagId, inform));
    }

    /** Deletes the stored first page of a clip's feed. */
    public void removeStoredClip(String userId, int type, String clipId, boolean full, String tagId) {
        // Rebuilds the key of a first page: offset null is dropped by encode, and inform "" is
        // sent as "inform=". It therefore deletes the copy stored by getClipNew only when that
        // call had offset null and inform "". For example, a call with inform "x" or inform null
        // was stored under a different file.
        removeStored("/clip/feed", clipFeedParams(userId, type, clipId, null, full, tagId, ""));
    }

    private static String[] clipFeedParams(String userId, int type, String clipId, String offset, boolean full,
                                           String tagId, String inform) {
        // full is sent as "1" or "0". Because encode skips null values, a null userId, clipId,
        // tagId or inform yields the same key as leaving that pair out.
        return new String[]{"userId", userId, "type", String.valueOf(type), "clipId", clipId, "offset", offset,
                "full", full ? "1" : "0", "tagId", tagId, "inform", inform};
    }

    public ClipItemPage getUserLiked(String userId, String offset, ContentProviderTemplateMethod.ExcuteType type,
                                     String entry) throws HttpException, DataParserException {
        return getBean(ClipItemPage.class, type, null, "/user/liked", "userId", userId, "offset", offset, "entry", entry);
    }

    public ClipItemPage getUserCommentArticles(String userId, String offset,
                                               ContentProviderTemplateMethod.ExcuteType type, String entry)
            throws HttpException, DataParserException {
        return getBean(ClipItemPage.class, type, null, "/user/commented", "userId", userId, "offset", offset,
                "entry", entry);
    }

    public VoArticles getUserPosts(String userId, String offset, ContentProviderTemplateMethod.ExcuteType type,
                                   String entry) throws HttpException, DataParserException {
        return getBean(VoArticles.class, type, null, "/user/posts", "userId", userId, "offset", offset, "entry", entry);
    }

    /** The signed-in user's liked articles; next null = the first page. */
    public ClipItemPage getMyLiked(String userId, String next, ContentProviderTemplateMethod.ExcuteType type)
            throws HttpException, DataParserException {
        // Same path as getUserLiked but without entry, so its stored copy has a different key from
        // any getUserLiked call that passes an entry.
        return getBean(ClipItemPage.class, type, null, "/user/liked", "userId", userId, "offset", next);
    }

    /** The page of an article's comments after lastId (null = the first page). */
    public ArticleComments getArticleComments(String articleId, String lastId, int sourceFilter, String author,
                                              int sort, int entityType) throws HttpException, DataParserException {
        return getBean(ArticleComments.class, "/article/comments", "articleId", articleId, "lastId", lastId,
                "sourceFilter", String.valueOf(sourceFilter), "author", author, "sort", String.valueOf(sort),
                "entityType", String.valueOf(entityType));
    }

    // ---- helpers for endpoints ----

    protected <T> T getBean(Class<T> type, String path, String... params) throws HttpException, DataParserException {
        // Neither plain helper stores anything; every call goes to the network.
        return parse(get(path, params), type);
    }

    protected <T> T postBean(Class<T> type, String path, String... form) throws HttpException, DataParserException {
        return parse(post(path, form), type);
    }

    /** A GET whose answer is kept as a stored copy, as the ExcuteType says; LOCAL without a copy gives null. */
    protected <T> T getBean(Class<T> type, ContentProviderTemplateMethod.ExcuteType excuteType,
                            ContentProviderTemplateMethod.ExcuteTrace trace, final String path, final String... params)
            throws HttpException, DataParserException {
        // The file is worked out before the fetch, so the read, the remote fetch and the store all
        // use the same key.
        final File file = storedFile(path, params);
        String json = new ContentProviderTemplateMethod() {
            @Override
            protected String queryLocal() {
                try {
                    // A missing file gives null, which tells excute there is no stored copy.
                    return file.exists() ? new String(readAll(new FileInputStream(file)), "UTF-8") : null;
                } catch (IOException e) {
                    // An unreadable copy is treated the same as no copy.
                    return null;
                }
            }

            @Override
            protected String queryRemote() throws HttpException {
                // The remote query goes through get, so it carries the same token header and error
                // handling as an uncached call.
                return get(path, params);
            }

            @Override
            protected void store(String content) {
                try {
                    // The api_store directory is created on first store; mkdirs does nothing when
                    // it already exists.
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    out.write(content.getBytes("UTF-8"));
                    out.close();
                } catch (IOException e) {
                    // a copy that cannot be stored is simply not there next time
                }
            }
        }.excute(excuteType == null ? ContentProviderTemplateMethod.ExcuteType.REMOTE : excuteType, trace);
        // A null result, such as LOCAL with no stored copy, is returned as null without parsing.
        return json == null ? null : parse(json, type);
    }

    /** Deletes the stored copy of a GET. */
    protected void removeStored(String path, String... params) {
        // The return value of delete is ignored, so deleting a copy that does not exist does
        // nothing.
        storedFile(path, params).delete();
    }

    protected <T> T parse(String json, Class<T> type) throws DataParserException {
        return JsonParser.getValue(JsonObjectMapper.getObjectMapper(), json, type);
    }

    protected String get(String path, String... params) throws HttpException {
        String query = encode(params);
        // An empty query adds no "?", so get("/shop/token") requests just that path.
        return request("GET", path + (query.length() > 0 ? "?" + query : ""), null, null);
    }

    protected String post(String path, String... form) throws HttpException {
        // URLEncoder output is ASCII only, so getBytes gives the same bytes under any default
        // charset; the UTF-8 in the content type describes the percent-encoded values.
        return request("POST", path, "application/x-www-form-urlencoded; charset=UTF-8", encode(form).getBytes());
    }

    /** One request to the API host; the answer's body as text. HTTP errors (the server's message) and I/O failures are HttpExceptions. */
    protected String request(String method, String pathAndQuery, String contentType, byte[] body) throws HttpException {
        HttpURLConnection conn = null;
        try {
            // The host is joined directly to the path, which always begins with "/". For example,
            // host + "/startup?appId=7".
            conn = (HttpURLConnection) new URL(host + pathAndQuery).openConnection();
            // Connecting may take up to 10 s and each read may wait up to 20 s; a timeout becomes
            // NetworkUnusableException through the SocketTimeoutException catch.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod(method);
            String token = userSettings.getUserToken();
            // An empty token sends no header, so requests without a signed-in user go out without
            // Zhiyue-Token.
            if (token.length() > 0)
                conn.setRequestProperty(TOKEN_HEADER, token);
            if (body != null) {
                // doOutput must be set before getOutputStream, which also makes the request send a
                // body.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            // From status 400 upward the body is in the error stream, and getErrorStream can give
            // null, which becomes "".
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String text = in == null ? "" : new String(readAll(in), "UTF-8");
            if (status >= 400)
                throw new HttpException(JsonObjectMapper.getObjectMapper().readValue(text, ActionMessage.class).getMessage());
            return text;
        } catch (ConnectException | UnknownHostException | NoRouteToHostException | SocketTimeoutException e) {
            // These cases mean the host could not be reached at all. Wrapping them in
            // NetworkUnusableException lets callers tell them apart, while a catch of
            // HttpException still takes them.
            throw new NetworkUnusableException(host + " unreachable: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new HttpException(method + " " + pathAndQuery + ": " + e.getMessage(), e);
        } finally {
            // Disconnecting in finally frees the connection on success and on every failure path.
            if (conn != null)
                conn.disconnect();
        }
    }

    protected static String encode(String... params) {
        StringBuilder sb = new StringBuilder();
        try {
            // Parameters are read as key, value pairs; a trailing key without a value is ignored.
            for (int i = 0; i + 1 < params.length; i += 2) {
                // A null value drops the whole pair. For example, encode("a", "1", "b", null, "c",
                // "x y") gives "a=1&c=x+y".
                if (params[i + 1] == null)
                    continue;
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
        } catch (IOException e) {
            // UTF-8 is always supported, so this exception is not expected in practice.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private File storedFile(String path, String... params) {
        try {
            // The key is the path, "?" and the encoded parameters. For example,
            // "/app/resource?appId=7" always hashes to the same file.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((path + "?" + encode(params)).getBytes("UTF-8"));
            // BigInteger drops leading zero digits, so a name can be shorter than 40 hex
            // characters; names still differ exactly when the digests do.
            return new File(new File(context.getFilesDir(), "api_store"), new BigInteger(1, digest).toString(16));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop; an 8 KB buffer is copied
        // each round.
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        // The stream passed in is closed here, so callers must not use it afterwards.
        in.close();
        return out.toByteArray();
    }

    public VipLoginMeta login(String phone, String password) throws HttpException, DataParserException {
        return postBean(VipLoginMeta.class, "/user/login", "phone", phone, "password", password);
    }

    public User getUserInfo(String userId) throws HttpException, DataParserException {
        return getBean(User.class, "/user/info", "userId", userId);
    }

    /** action: follow, unfollow, block or unblock the user. */
    public ActionMessage userAction(String action, String userId) throws HttpException, DataParserException {
        // The action becomes part of the path, for example "/user/follow", and is sent unencoded.
        return postBean(ActionMessage.class, "/user/" + action, "userId", userId);
    }

    /** The signed-in user agrees with an article (once); the article with its agree count after it. */
    public ArticleBvo agreeArticle(String articleId) throws HttpException, DataParserException {
        return postBean(ArticleBvo.class, "/article/agree", "articleId", articleId);
    }

    /** A page of who agreed with an article or comment; offset null = first page. */
    public AgreeUsersMeta getAgreeUsers(String id, String offset, ContentProviderTemplateMethod.ExcuteType type)
            throws HttpException, DataParserException {
        // Answers are kept per article or comment id and offset, like any other stored GET.
        return getBean(AgreeUsersMeta.class, type, null, "/article/agrees", "id", id, "offset", offset);
    }

    /** A page of who joined a subject; offset null = first page. */
    public AgreeUsersMeta getSubjectJoinUsers(String subjectId, String offset,
                                              ContentProviderTemplateMethod.ExcuteType type)
            throws HttpException, DataParserException {
        // Uses a different path from getAgreeUsers, so the two never share a stored copy even when
        // the ids are equal.
        return getBean(AgreeUsersMeta.class, type, null, "/subject/joins", "id", subjectId, "offset", offset);
    }
}
