package com.dormevio.zhiyue.server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in server's state, in memory: "app" (an object) and tables of rows (JSON objects as
 * maps), first filled from the seed file's arrays; any other table (pushTokens, clicks, sessions,
 * ...) starts empty when first used. Tests read it to see what the app sent.
 */
public class ServerState {
    public static final String SEED = "stubs/server/seed.json";

    public final Map<String, Object> app;
    private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    @SuppressWarnings("unchecked")
    public ServerState(Map<String, Object> seed) {
        app = (Map<String, Object>) seed.getOrDefault("app", new LinkedHashMap<>());
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getValue() instanceof List)
                table(e.getKey()).addAll((List<Map<String, Object>>) e.getValue());
        }
    }

    /** The state of stubs/server/seed.json, read from the project directory. */
    @SuppressWarnings("unchecked")
    public static ServerState fromSeed() throws IOException {
        return new ServerState(StandInServer.JSON.readValue(new File(SEED), Map.class));
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, n -> new CopyOnWriteArrayList<>());
    }

    /** The first row whose key holds value (compared as text), or null. */
    public Map<String, Object> find(String table, String key, Object value) {
        List<Map<String, Object>> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (value == null)
            return rows;
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(key))))
                rows.add(row);
        }
        return rows;
    }

    /** A new row id, unique in this state. */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** A new token for the user (a session); requests carrying it act as that user. */
    public String session(String userId) {
        String token = UUID.randomUUID().toString();
        table("sessions").add(map("token", token, "userId", userId));
        return token;
    }

    public String userIdForToken(String token) {
        Map<String, Object> session = find("sessions", "token", token);
        return session == null ? null : (String) session.get("userId");
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A copy of a row without some keys (e.g. a user without its password). */
    public static Map<String, Object> without(Map<String, Object> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>(row);
        for (String k : keys)
            m.remove(k);
        return m;
    }

    public static Map<String, Object> ok() {
        return map("code", 0, "message", "ok");
    }

    /**
     * One page of items from offset (an index as text; null, "" = first) of at most size:
     * {"items": [...], "next": offset of the next page, or "-1" after the last}.
     */
    public static Map<String, Object> page(List<?> all, String offset, int size) {
        int from = offset == null || offset.isEmpty() ? 0 : Math.max(0, Integer.parseInt(offset));
        int to = Math.min(all.size(), from + size);
        List<?> items = from < to ? new ArrayList<>(all.subList(from, to)) : new ArrayList<>();
        return map("items", items, "next", to < all.size() ? String.valueOf(to) : "-1");
    }
}
