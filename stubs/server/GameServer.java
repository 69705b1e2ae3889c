// Stand-in for the game's servers (host): a small HTTP server on 127.0.0.1 that answers what the code sends and
// records every request (method, path, decoded form fields, body) in order, for the tests to read. start() sets
// the system property game.server.base, which the Volley and Glide stand-ins use in place of the scheme, host and
// port of every URL. Routes are path prefixes (the longest match wins); addRoute adds more.
// The REST controllers (/login/rest, /tracking/rest) take a form field "data" holding {"c": controller,
// "a": action, "d": ...} and answer {"s": true, "c": controller, "a": action, "d": {}}; the answer to
// {c: user, a: ping} also carries "ts", the server's current time in seconds (ahead by clockOffset).
// Host controls: setClockOffset, failNext (the next requests answer 503), drain (the requests recorded so far).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class GameServer {
    public static final String BASE_PROPERTY = "game.server.base";

    /** One request as it arrived. form holds the decoded fields of a form-encoded body (empty otherwise). */
    public static class Request {
        public final String method, path, query, body;
        public final Map<String, String> form;

        Request(String method, String path, String query, String body, Map<String, String> form) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.form = form;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + form;
        }
    }

    /** Answers one request: call reply(exchange, ...) once. */
    public interface Route {
        void handle(Request request, HttpExchange exchange) throws Exception;
    }

    public static final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Route> routes = new ConcurrentHashMap<>();
    private static HttpServer server;

    static {
        addRoute("/login/rest", GameServer::rest);
        addRoute("/tracking/rest", GameServer::rest);
    }

    /** Seconds the server's clock runs ahead of this machine's (host control; 0 by default). */
    public static volatile long clockOffset;

    public static void setClockOffset(long seconds) {
        clockOffset = seconds;
    }

    private static final AtomicInteger failing = new AtomicInteger();

    /** The next n requests are recorded and answered 503 (host control, like a server down for a while). */
    public static void failNext(int n) {
        failing.set(n);
    }

    /** The requests recorded since the last drain, oldest first (for the start command's call files). */
    public static List<Request> drain() {
        synchronized (requests) {
            List<Request> copy = new ArrayList<>(requests);
            requests.clear();
            return copy;
        }
    }

    public static void addRoute(String pathPrefix, Route route) {
        routes.put(pathPrefix, route);
    }

    public static synchronized void start() throws IOException {
        if (server != null) return;
        AdServerRoutes.register();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", GameServer::dispatch);
        server.start();
        System.setProperty(BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        System.clearProperty(BASE_PROPERTY);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? decodeForm(body) : Collections.emptyMap();
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), body, form);
            requests.add(request);
            String match = null;
            for (String prefix : routes.keySet()) {
                if (request.path.startsWith(prefix) && (match == null || prefix.length() > match.length())) match = prefix;
            }
            if (failing.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                reply(exchange, 503, "application/json; charset=utf-8", "{\"error\":\"unavailable\"}");
            } else if (match == null) {
                reply(exchange, 404, "application/json; charset=utf-8",
                        new JSONObject().put("error", "no route for " + request.path).toString());
            } else {
                routes.get(match).handle(request, exchange);
            }
        } catch (Exception e) {
            reply(exchange, 500, "application/json; charset=utf-8", "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
        } finally {
            exchange.close();
        }
    }

    /** A REST controller call: the form field "data" names the controller and action. */
    private static void rest(Request request, HttpExchange exchange) throws Exception {
        String data = request.form.get("data");
        if (data == null) {
            reply(exchange, 400, "application/json; charset=utf-8", "{\"s\":false,\"error\":\"no data field\"}");
            return;
        }
        JSONObject call = new JSONObject(data);
        String controller = call.optString("c"), action = call.optString("a");
        JSONObject answer = new JSONObject().put("s", true).put("c", controller).put("a", action).put("d", new JSONObject());
        if (controller.equals("user") && action.equals("ping")) {
            answer.put("ts", String.valueOf(System.currentTimeMillis() / 1000 + clockOffset));
        }
        reply(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    public static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static Map<String, String> decodeForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }
}
