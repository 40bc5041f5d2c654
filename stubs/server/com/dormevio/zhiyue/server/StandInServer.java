package com.dormevio.zhiyue.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the app's server, which cannot be had: the JDK's HTTP server on 127.0.0.1, its
 * state in memory (ServerState, seeded from stubs/server/seed.json). Each area of the API is a
 * class in this package whose name ends in "Routes" and that implements Routes; the server finds
 * and registers them all when it starts. A handler returns an object that is sent as JSON (a
 * byte[] is sent as it is) or throws HttpError for an HTTP error.
 */
public class StandInServer {

    /** One area's endpoints; a public no-arg class named *Routes in this package. */
    public interface Routes {
        void register(StandInServer server);
    }

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static class HttpError extends RuntimeException {
        final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its query and form parameters, headers, body and the user its token names. */
    public class Request {
        public final HttpExchange exchange;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.body = readAll(exchange.getRequestBody());
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded"))
                parse(new String(body, "UTF-8"));
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty())
                return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String orElse) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? orElse : v;
        }

        public int intParam(String name, int orElse) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? orElse : Integer.parseInt(v);
        }

        /** A parameter that must be there, else 400. */
        public String required(String name) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty())
                throw new HttpError(400, "missing " + name);
            return v;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The id of the user whose token the request carries, or null. */
        public String userId() {
            return state.userIdForToken(header(TOKEN_HEADER));
        }

        /** The signed-in (or anonymous) user the token names, else 401. */
        public Map<String, Object> user() {
            Map<String, Object> user = state.find("users", "id", userId());
            if (user == null)
                throw new HttpError(401, "no user");
            return user;
        }
    }

    public static final String TOKEN_HEADER = "Zhiyue-Token";
    public static final ObjectMapper JSON = new ObjectMapper();

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Requests served per "METHOD path", for tests that count what the app asks. */
    public final Map<String, AtomicInteger> served = new ConcurrentHashMap<>();
    private final ServerState state;
    private HttpServer http;

    public StandInServer(ServerState state) {
        this.state = state;
        registerAreas();
    }

    /** A server with the seed's state on 127.0.0.1:port (0 = any free port), started. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(ServerState.fromSeed());
        server.listen(port);
        return server;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        if (http != null)
            http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public ServerState state() {
        return state;
    }

    /** Adds an endpoint: method "GET" or "POST", path as the app asks it (no query). */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    private void registerAreas() {
        try {
            File dir = new File(StandInServer.class.getResource("StandInServer.class").toURI()).getParentFile();
            String[] names = dir.list((d, n) -> n.endsWith("Routes.class") && !n.contains("$"));
            Arrays.sort(names);
            for (String name : names) {
                Class<?> c = Class.forName(getClass().getPackage().getName() + "." + name.replace(".class", ""));
                if (Routes.class.isAssignableFrom(c) && !c.isInterface())
                    ((Routes) c.getDeclaredConstructor().newInstance()).register(this);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot register the server's routes", e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=UTF-8";
        try {
            String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            served.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
            Handler handler = routes.get(key);
            if (handler == null)
                throw new HttpError(404, "no route " + key);
            Object result = handler.handle(new Request(exchange));
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "application/octet-stream";
            } else {
                out = JSON.writeValueAsBytes(result);
            }
        } catch (HttpError e) {
            status = e.status;
            out = JSON.writeValueAsBytes(ServerState.map("code", e.status, "message", e.getMessage()));
        } catch (Exception e) {
            status = 500;
            out = JSON.writeValueAsBytes(ServerState.map("code", 500, "message", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
