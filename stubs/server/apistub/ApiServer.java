// A stand-in for the fuel-station company's web API and for the map directions service, for tests
// and local runs. It answers the paths the app calls (see Settings and ApiService) on 127.0.0.1,
// with data loaded from stubs/api-data.json. Users, comments and device registrations are kept in
// memory only, so every start begins again from the data file.
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.maps.internal.PolylineEncoding;
import com.google.maps.model.LatLng;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ApiServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern STATION = Pattern.compile("/api/v1/station/(\\d+)");
    private static final Pattern MEDIA_NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]*");

    /** A reply: status, JSON body and an optional Set-Cookie value. */
    private record Reply(int status, JsonElement body, String cookie) {
        Reply(int status, JsonElement body) {
            this(status, body, null);
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path mediaDir;
    private final JsonArray stations, news, specials, fuel, users;
    private final JsonObject about;
    private final List<JsonObject> devices = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private ApiServer(HttpServer http, ExecutorService pool, JsonObject data, Path mediaDir) {
        this.http = http;
        this.pool = pool;
        this.mediaDir = mediaDir;
        stations = array(data, "stations");
        news = array(data, "news");
        specials = array(data, "specials");
        fuel = array(data, "fuel");
        users = array(data, "users");
        about = data.has("about") && data.get("about").isJsonObject() ? data.getAsJsonObject("about") : new JsonObject();
        array(about, "feedback");
        for (JsonElement s : stations) {
            array(s.getAsJsonObject(), "special");
            array(s.getAsJsonObject(), "feedback");
        }
    }

    /** Loads the data file and serves it on 127.0.0.1:port (0 picks a free port). */
    public static ApiServer start(int port, Path dataFile) throws IOException {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(dataFile, UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage(), e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        });
        ApiServer server = new ApiServer(http, pool, data, dataFile.toAbsolutePath().getParent().resolve("media"));
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Closes the socket at once, so the same port can be bound again right away. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The device registrations received so far. */
    public synchronized List<JsonObject> devices() {
        return new ArrayList<>(devices);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/api-data.json");
        System.out.println(start(port, data).url());
    }

    // ---- request handling

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (method.equals("GET") && path.startsWith("/media/")) {
                serveMedia(ex, path.substring("/media/".length()));
                return;
            }
            Reply reply;
            try {
                synchronized (this) {
                    reply = route(method, path, query(ex.getRequestURI().getRawQuery()), ex);
                    // Copy while locked, so comments posted meanwhile cannot disturb the output.
                    reply = new Reply(reply.status(), absoluteImages(reply.body()), reply.cookie());
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = error(500, "Internal error: " + e);
            }
            send(ex, reply);
        } finally {
            ex.close();
        }
    }

    private Reply route(String method, String path, Map<String, String> q, HttpExchange ex) {
        String p = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        boolean get = method.equals("GET"), post = method.equals("POST");
        Matcher station = STATION.matcher(p);
        if (get && p.equals("/api/v1/station")) return new Reply(200, list(stations));
        if (get && station.matches()) {
            JsonObject s = station(station.group(1));
            return s == null ? error(404, "No station " + station.group(1)) : new Reply(200, s);
        }
        if (get && p.equals("/api/v1/news")) return new Reply(200, list(news));
        if (get && p.equals("/api/v1/special")) return new Reply(200, list(specials));
        if (get && p.equals("/api/v1/fuel")) return new Reply(200, list(fuel));
        if (get && p.equals("/api/v1/about")) {
            JsonArray objects = new JsonArray();
            objects.add(about);
            return new Reply(200, list(objects));
        }
        if (post && p.equals("/api/v1/user/create")) return createUser(body(ex));
        if (get && p.equals("/api/v1/user/auth")) return auth(ex.getRequestHeaders().getFirst("Authorization"));
        if (post && p.equals("/api/v1/create_feedback")) return createFeedback(q.get("username"), q.get("api_key"), body(ex));
        if (post && p.equals("/api/v1/device/gcm")) return registerDevice(body(ex));
        if (get && p.equals("/maps/api/directions/json")) return directions(q.get("origin"), q.get("destination"));
        return error(404, "Not found: " + method + " " + path);
    }

    private Reply createUser(JsonObject body) {
        String login = str(body, "login"), fullName = str(body, "full_name"), password = str(body, "password");
        if (blank(login) || blank(fullName) || blank(password)) return error(400, "login, full_name and password are required");
        if (user(login) != null) return error(400, "Login " + login + " is taken");
        int id = 1;
        for (JsonElement u : users) id = Math.max(id, u.getAsJsonObject().get("id").getAsInt() + 1);
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("login", login);
        user.addProperty("full_name", fullName);
        user.addProperty("password", password);
        user.addProperty("api_key", hex(8));
        users.add(user);
        return new Reply(201, publicUser(user));
    }

    private Reply auth(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return error(401, "Basic authorization required");
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), UTF_8);
        } catch (IllegalArgumentException e) {
            return error(401, "Bad authorization header");
        }
        int colon = pair.indexOf(':');
        JsonObject user = colon < 0 ? null : user(pair.substring(0, colon));
        if (user == null || !pair.substring(colon + 1).equals(str(user, "password"))) return error(401, "Wrong login or password");
        JsonArray objects = new JsonArray();
        objects.add(publicUser(user));
        return new Reply(200, list(objects), "sessionid=" + hex(16) + "; Path=/");
    }

    private Reply createFeedback(String login, String apiKey, JsonObject body) {
        JsonObject user = login == null ? null : user(login);
        if (user == null || apiKey == null || !apiKey.equals(str(user, "api_key"))) return error(401, "Wrong username or api_key");
        String text = str(body, "comment"), stationId = str(body, "station");
        if (blank(text)) return error(400, "Empty comment");
        JsonArray feedback = about.getAsJsonArray("feedback");
        if (blank(stationId)) {
            stationId = null;
        } else {
            JsonObject station = station(stationId.trim());
            if (station == null) return error(400, "No station " + stationId);
            feedback = station.getAsJsonArray("feedback");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("comment", text);
        comment.addProperty("timestamp", System.currentTimeMillis() / 1000);
        comment.addProperty("full_name", str(user, "full_name"));
        comment.addProperty("author", str(user, "login"));
        comment.addProperty("station", stationId == null ? null : stationId.trim());
        feedback.add(comment);
        return new Reply(201, comment);
    }

    private Reply registerDevice(JsonObject body) {
        if (blank(str(body, "registration_id"))) return error(400, "registration_id is required");
        devices.add(body);
        return new Reply(201, body);
    }

    /** A route from origin to destination through one corner: (origin lat, destination lng). */
    private static Reply directions(String origin, String destination) {
        LatLng from = latLng(origin), to = latLng(destination);
        JsonObject result = new JsonObject();
        JsonArray routes = new JsonArray();
        if (from == null || to == null) {
            result.addProperty("status", "INVALID_REQUEST");
        } else {
            JsonObject polyline = new JsonObject();
            // Google's Directions service follows roads and gives each route legs, steps, bounds
            // and more, while this reply carries one route holding only an overview polyline of
            // these three points; it also geocodes text addresses, whereas here any origin or
            // destination other than "lat,lng" gives INVALID_REQUEST.
            polyline.addProperty("points", PolylineEncoding.encode(Arrays.asList(from, new LatLng(from.lat, to.lng), to)));
            JsonObject route = new JsonObject();
            route.add("overview_polyline", polyline);
            routes.add(route);
            result.addProperty("status", "OK");
        }
        result.add("routes", routes);
        return new Reply(200, result);
    }

    private void serveMedia(HttpExchange ex, String name) throws IOException {
        Path file = mediaDir.resolve(name).normalize();
        if (!MEDIA_NAME.matcher(name).matches() || !file.startsWith(mediaDir) || !Files.isRegularFile(file)) {
            send(ex, error(404, "No image " + name));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        byte[] bytes = GSON.toJson(reply.body()).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (reply.cookie() != null) ex.getResponseHeaders().add("Set-Cookie", reply.cookie());
        ex.sendResponseHeaders(reply.status(), bytes.length);
        ex.getResponseBody().write(bytes);
    }

    // ---- helpers

    private JsonObject station(String id) {
        for (JsonElement s : stations) {
            if (s.getAsJsonObject().get("id").getAsString().equals(id)) return s.getAsJsonObject();
        }
        return null;
    }

    private JsonObject user(String login) {
        for (JsonElement u : users) {
            if (login.equals(str(u.getAsJsonObject(), "login"))) return u.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject out = new JsonObject();
        out.add("id", user.get("id"));
        out.add("full_name", user.get("full_name"));
        out.add("login", user.get("login"));
        out.add("api_key", user.get("api_key"));
        return out;
    }

    /** Wraps objects the way the list endpoints answer: {"meta": {..}, "objects": [..]}. */
    private static JsonObject list(JsonArray objects) {
        JsonObject meta = new JsonObject();
        meta.addProperty("limit", Math.max(20, objects.size()));
        meta.add("next", JsonNull.INSTANCE);
        meta.addProperty("offset", 0);
        meta.add("previous", JsonNull.INSTANCE);
        meta.addProperty("total_count", objects.size());
        JsonObject out = new JsonObject();
        out.add("meta", meta);
        out.add("objects", objects);
        return out;
    }

    /** A copy of e in which every "image" value starting with "/" becomes a URL on this server. */
    private JsonElement absoluteImages(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) copy.add(absoluteImages(item));
            return copy;
        }
        if (!e.isJsonObject()) return e;
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
            JsonElement v = field.getValue();
            boolean relative = field.getKey().equals("image") && v.isJsonPrimitive() && v.getAsString().startsWith("/");
            copy.add(field.getKey(), relative ? new JsonPrimitive(url() + v.getAsString()) : absoluteImages(v));
        }
        return copy;
    }

    private static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return new Reply(status, body);
    }

    /** The request body as a JSON object, or null if it is empty or not a JSON object. */
    private static JsonObject body(HttpExchange ex) {
        try (Reader in = new InputStreamReader(ex.getRequestBody(), UTF_8)) {
            JsonElement e = new JsonParser().parse(in);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonParseException | IOException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                out.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            } catch (IllegalArgumentException ignored) {
                // a malformed %-escape: skip this parameter
            }
        }
        return out;
    }

    /** "lat,lng" as a LatLng, or null if it is missing or not two coordinates in range. */
    private static LatLng latLng(String s) {
        if (s == null) return null;
        String[] parts = s.split(",");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new LatLng(lat, lng) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A string member of o, or null if o is null or the member is missing, null or not a primitive. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
