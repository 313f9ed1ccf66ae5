/*
 * Stands in for the iTimes polls API server, which cannot be reached here. It is a small working
 * replacement the app (and its tests) can talk to over HTTP on 127.0.0.1: at each start it loads
 * the classpath resource /pollsapi/polls-data.json (stubs/pollsapi/polls-data.json) into memory,
 * so every start begins from that file. It checks email logins, looks up, creates and refuses
 * social accounts, lists polls by state with paging, gives poll details, checks and records votes,
 * serves the policy/terms/about/FAQ pages and GET /img/NAME.png placeholder pictures from
 * stubs/pollsapi/img/. Requests are POSTed forms and replies JSON, both in UTF-8.
 * Nothing is written back to the file: accounts and votes made here live until stop().
 */
package pollsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PollsApiServer {
    private static final String DATA = "/pollsapi/polls-data.json";
    private static final Set<String> STATES = Set.of("live", "closed", "result");
    private static final Set<String> SOURCES = Set.of("facebook", "google-plus", "twitter");

    private final HttpServer http;
    private final JSONArray users, accounts, categories, polls;
    private final JSONObject pages;
    private final List<Map<String, String>> votes = new ArrayList<>();

    private PollsApiServer(HttpServer http, JSONObject data) throws JSONException {
        this.http = http;
        users = data.getJSONArray("users");
        accounts = data.getJSONArray("accounts");
        categories = data.getJSONArray("categories");
        polls = data.getJSONArray("polls");
        pages = data.getJSONObject("pages");
    }

    /** Starts on a free port of 127.0.0.1 with the data file as it is on the classpath. */
    public static PollsApiServer start() {
        try (InputStream in = PollsApiServer.class.getResourceAsStream(DATA)) {
            if (in == null) throw new IllegalStateException("resource " + DATA + " not on the classpath");
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            PollsApiServer server = new PollsApiServer(http, new JSONObject(text));
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("polls API replacement cannot start: " + e.getMessage(), e);
        }
    }

    /** Base URL, e.g. "http://127.0.0.1:40123". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Copies of the votes recorded since start: login-id, content-id, op_id, post-id, notify-*. */
    public synchronized List<Map<String, String>> votes() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> v : votes) copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(v)));
        return copy;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            if (path.startsWith("/img/")) {
                image(ex, path.substring(5), method);
                return;
            }
            Map<String, String> f = form(ex);
            Object reply;
            synchronized (this) {
                reply = switch (path) {
                    case "/user/login" -> login(f);
                    case "/user/verify" -> verify(f);
                    case "/user/signup" -> signup(f);
                    case "/user/social-login" -> socialLogin(f);
                    case "/polls/list" -> list(f);
                    case "/polls/detail" -> detail(f);
                    case "/polls/vote" -> vote(f);
                    case "/pages/policy", "/pages/terms", "/pages/aboutus" -> page(path.substring(7));
                    case "/pages/faq" -> pages.getJSONArray("faq");
                    default -> null;
                };
            }
            if (reply == null) send(ex, 404, "application/json", error("No such path: " + path).toString());
            else send(ex, 200, "application/json", reply.toString());
        } catch (IllegalArgumentException e) {
            send(ex, 400, "application/json", "{\"status\":\"error\",\"message\":\"Bad form encoding.\"}");
        } catch (JSONException e) {
            send(ex, 500, "application/json", "{\"status\":\"error\",\"message\":\"Server data error.\"}");
        } finally {
            ex.close();
        }
    }

    private void image(HttpExchange ex, String name, String method) throws IOException {
        InputStream in = method.equals("GET") && name.matches("[a-z0-9-]+\\.png")
                ? PollsApiServer.class.getResourceAsStream("/pollsapi/img/" + name) : null;
        if (in == null) {
            send(ex, 404, "application/json", "{\"status\":\"error\",\"message\":\"No such picture.\"}");
            return;
        }
        try (in) {
            byte[] png = in.readAllBytes();
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** Form fields from the query string and the urlencoded body; the first value of a name wins. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> f = new HashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            f.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    // ---- users and social accounts ----

    private JSONObject login(Map<String, String> f) throws JSONException {
        String email = field(f, "email"), password = f.getOrDefault("password", "");
        if (email.isEmpty() || password.isEmpty()) return failed("Please enter your email and password.");
        JSONObject user = find(users, "email", email);
        if (user == null || !password.equals(user.optString("password"))) return failed("Invalid email or password.");
        return userReply(user, "Welcome back.", "ProfilePicUrl");
    }

    private JSONObject verify(Map<String, String> f) throws JSONException {
        JSONObject account = account(field(f, "login-source"), field(f, "login-source-user-id"));
        if (account == null) return failed("user not exists");
        if (account.optBoolean("disabled")) return failed("account disabled");
        return userReply(user(account.getString("login-id")), "user exists", "thumbnail");
    }

    private JSONObject signup(Map<String, String> f) throws JSONException {
        String source = field(f, "login-source"), sourceId = field(f, "login-source-user-id");
        String email = field(f, "email");
        if (!SOURCES.contains(source)) return failed("Unknown login source '" + source + "'.");
        if (sourceId.isEmpty()) return failed("login-source-user-id is missing.");
        if (email.isEmpty()) return failed("An email address is needed to sign up.");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return failed("'" + email + "' is not a valid email address.");
        if (account(source, sourceId) != null) return failed("This " + source + " account is already registered.");
        return userReply(createAccount(f), "Account created.", "thumbnail");
    }

    private JSONObject socialLogin(Map<String, String> f) throws JSONException {
        String source = field(f, "login-source"), sourceId = field(f, "login-source-user-id");
        JSONObject account = account(source, sourceId);
        if (account == null) {
            String email = field(f, "email");
            boolean complete = SOURCES.contains(source) && !sourceId.isEmpty() && !field(f, "gender").isEmpty()
                    && !field(f, "dob").isEmpty() && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
            if (!complete) return failed("user not exists");
            return userReply(createAccount(f), "Account created.", "thumbnail");
        }
        if (account.optBoolean("disabled")) return failed("account disabled");
        for (String k : List.of("access-token", "token-expire-time", "token-secret"))
            if (!field(f, k).isEmpty()) account.put(k, field(f, k));
        return userReply(user(account.getString("login-id")), "Welcome back.", "thumbnail");
    }

    /** Adds the social account from the form, tied to the user with that email or to a new user. */
    private JSONObject createAccount(Map<String, String> f) throws JSONException {
        String email = field(f, "email").toLowerCase();
        JSONObject user = find(users, "email", email);
        if (user == null) {
            int next = 100;
            for (JSONObject u : each(users)) next = Math.max(next, u.optInt("login-id"));
            String id = String.valueOf(next + 1), name = field(f, "name");
            if (name.isEmpty()) name = email.substring(0, email.indexOf('@'));
            String tag = name.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
            user = obj("login-id", id, "name", name, "email", email, "password", "",
                    "login-tag", (tag.isEmpty() ? "user" : tag) + "-" + id, "picture", "/img/user.png",
                    "gender", field(f, "gender"), "dob", field(f, "dob"));
            users.put(user);
        }
        accounts.put(obj("source", field(f, "login-source"), "source-user-id", field(f, "login-source-user-id"),
                "login-id", user.getString("login-id"), "disabled", false,
                "access-token", field(f, "access-token"), "token-expire-time", field(f, "token-expire-time"),
                "token-secret", field(f, "token-secret")));
        return user;
    }

    /** The email login names the picture ProfilePicUrl, the social calls thumbnail. */
    private JSONObject userReply(JSONObject user, String message, String picKey) throws JSONException {
        String id = user.getString("login-id"), picture = pic(user.optString("picture"));
        JSONArray connects = new JSONArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JSONObject a : each(accounts))
            if (a.getString("login-id").equals(id) && !a.optBoolean("disabled") && seen.add(a.getString("source")))
                connects.put(obj("social-type", a.getString("source")));
        return obj("status", "success", "message", message, "login-id", id, "login-name", user.getString("name"),
                "email", user.getString("email"), "login-tag", user.getString("login-tag"),
                picKey, picture, "social-connects-used", connects);
    }

    private JSONObject account(String source, String sourceId) throws JSONException {
        for (JSONObject a : each(accounts))
            if (a.getString("source").equalsIgnoreCase(source) && a.getString("source-user-id").equals(sourceId)) return a;
        return null;
    }

    private JSONObject user(String loginId) throws JSONException {
        return find(users, "login-id", loginId);
    }

    // ---- polls ----

    private JSONObject list(Map<String, String> f) throws JSONException {
        String state = field(f, "state").toLowerCase();
        if (!STATES.contains(state) && !state.equals("special"))
            return error("Unknown state '" + state + "'; use live, closed, result or special.");
        int page = number(f.get("page"), 1, 100000), perPage = number(f.get("per-page"), 20, 1000);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : each(categories)) {
            for (JSONObject p : each(polls))
                if (p.getString("category-id").equals(c.getString("category-id"))
                        && (state.equals("special") ? p.optBoolean("special") : state.equals(p.getString("state"))))
                    found.add(p);
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) list.put(summary(found.get(i)));
        return obj("status", "success", "total", found.size(), "pages", (found.size() + perPage - 1) / perPage,
                "list", list);
    }

    private JSONObject summary(JSONObject p) throws JSONException {
        JSONObject c = find(categories, "category-id", p.getString("category-id"));
        return obj("category-id", c.getString("category-id"), "category-name", c.getString("category-name"),
                "category-seotitle", c.getString("category-seotitle"), "polllang", p.getString("polllang"),
                "post-id", p.getString("post-id"), "poll-status", p.getString("state"),
                "poll-type", p.getString("poll-type"), "status", p.getString("status"), "title", p.getString("title"),
                "seo-title", p.getString("seo-title"), "picture-url", pic(p.getString("picture")),
                "weburl", p.getString("weburl"), "created", p.getString("created"));
    }

    private JSONObject detail(Map<String, String> f) throws JSONException {
        String seo = field(f, "seoTitle");
        JSONObject p = find(polls, "seo-title", seo);
        if (p == null) return error("No poll with seo-title '" + seo + "'.");
        boolean result = p.getString("state").equals("result");
        JSONArray options = new JSONArray();
        for (JSONObject o : each(p.getJSONArray("options"))) {
            JSONArray pics = new JSONArray();
            JSONArray stored = o.getJSONArray("pictures");
            for (int i = 0; i < stored.length(); i++) pics.put(pic(stored.getString(i)));
            JSONObject option = obj("option-value", o.getInt("option-value"), "option-text", o.getString("option-text"),
                    "description", o.optString("description"), "bio", o.optString("bio"),
                    "mobile-picture-url", pic(o.getString("picture")), "video-url", o.optString("video-url"),
                    "videoId", o.optString("videoId"), "allpics", pics);
            if (result) option.put("result-rank", o.getInt("result-rank"));
            options.put(option);
        }
        JSONObject reply = summary(p);
        reply.put("status", p.getString("state"));
        reply.put("result-video", p.optString("result-video"));
        reply.put("result-picture-url", pic(p.optString("result-picture")));
        reply.put("option-count", options.length());
        reply.put("no-poll-options", p.getInt("no-poll-options"));
        reply.put("featured-poll-option", options);
        return reply;
    }

    private JSONObject vote(Map<String, String> f) throws JSONException {
        String loginId = field(f, "login-id"), seo = field(f, "content-id");
        if (loginId.isEmpty() || user(loginId) == null) return error("Unknown user '" + loginId + "'; please log in again.");
        JSONObject p = find(polls, "seo-title", seo);
        if (p == null) return error("No poll with seo-title '" + seo + "'.");
        if (!p.getString("state").equals("live")) return error("Voting is closed for this poll (" + p.getString("state") + ").");
        Set<Integer> valid = new LinkedHashSet<>();
        for (JSONObject o : each(p.getJSONArray("options"))) valid.add(o.getInt("option-value"));
        Set<Integer> picks = new LinkedHashSet<>();
        for (String s : field(f, "op_id").split(",")) {
            if (s.isBlank()) continue;
            int value;
            try {
                value = Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return error("Option '" + s.trim() + "' is not a number.");
            }
            if (!valid.contains(value)) return error("Option " + value + " is not part of this poll.");
            if (!picks.add(value)) return error("Option " + value + " was picked more than once.");
        }
        int need = p.getInt("no-poll-options");
        if (picks.size() != need)
            return error("This poll needs exactly " + need + " different options, got " + picks.size() + ".");
        Map<String, String> vote = new LinkedHashMap<>();
        vote.put("login-id", loginId);
        vote.put("content-id", p.getString("seo-title"));
        vote.put("op_id", String.join(",", picks.stream().map(String::valueOf).toList()));
        vote.put("post-id", p.getString("post-id"));
        vote.put("notify-facebook", "1".equals(field(f, "notify-facebook")) ? "1" : "0");
        vote.put("notify-twitter", "1".equals(field(f, "notify-twitter")) ? "1" : "0");
        votes.add(vote);
        return obj("status", "success", "message", "Your vote has been recorded.", "post-id", vote.get("post-id"),
                "content-id", vote.get("content-id"), "op_id", vote.get("op_id"));
    }

    private JSONObject page(String name) throws JSONException {
        JSONObject page = pages.getJSONObject(name);
        return obj("status", "success", "title", page.getString("title"), "html", page.getString("html"));
    }

    // ---- small helpers ----

    private String pic(String path) {
        if (path == null || path.isEmpty()) return "";
        return path.startsWith("http") ? path : url() + path;
    }

    private static String field(Map<String, String> f, String name) {
        return f.getOrDefault(name, "").trim();
    }

    private static int number(String text, int fallback, int max) {
        try {
            int n = Integer.parseInt(text == null ? "" : text.trim());
            return n < 1 ? fallback : Math.min(n, max);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static List<JSONObject> each(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (JSONObject o : each(array)) if (o.optString(key).equalsIgnoreCase(value)) return o;
        return null;
    }

    private static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JSONObject failed(String message) throws JSONException {
        return obj("status", "failed", "message", message);
    }

    private static JSONObject error(String message) throws JSONException {
        return obj("status", "error", "message", message);
    }
}
