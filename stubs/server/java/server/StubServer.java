/*
 * Stand-in of the app's server for local runs and tests (not part of the app). It listens on
 * 127.0.0.1 only, keeps its state in memory, computes every answer from the requests it gets and
 * is seeded from stub-data.json on the class path. Start it with StubServer.start(port) or
 * main(port) and point the app's setting "wehrrechtsquiz.api.url" at baseUrl().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server: HTTP plumbing, authorization, config, account and user endpoints. Competition games
 * are in {@link Games}, learn and practice sessions in {@link Learning}. One lock guards the state.
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final int SESSION_SECONDS = 86400;
    private static final int PAGE_SIZE = 10;

    /** An answer other than 200 with a JSON body, thrown from the endpoint code. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonElement body;

        Fail(int status) {
            this(status, null);
        }

        Fail(int status, JsonElement body) {
            super("HTTP " + status, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    /** One request: method, path below /api/v3/ split at '/', query, body and caller. */
    static final class Call {
        String method;
        String[] parts;
        Map<String, String> query = new HashMap<>();
        JsonElement body;
        String token;
        User user;

        JsonObject bodyObject() {
            if (body == null || !body.isJsonObject()) {
                throw new Fail(400);
            }
            return body.getAsJsonObject();
        }

        int queryInt(String name, int fallback) {
            String value = query.get(name);
            if (value == null || value.isEmpty()) {
                return fallback;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new Fail(400);
            }
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    final Content content;
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final JsonObject config;
    private final JsonObject pages;
    private final List<String> blockedNames = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Games games;
    private final Learning learning;
    private int nextUserNumber = 1;
    private int nextUploadNumber = 1;

    private StubServer(int port) throws IOException {
        JsonObject data;
        InputStream in = StubServer.class.getResourceAsStream("/stub-data.json");
        if (in == null) {
            throw new IOException("stub-data.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        content = new Content(data);
        config = data.getAsJsonObject("config").deepCopy();
        pages = data.getAsJsonObject("pages");
        for (JsonElement name : data.getAsJsonArray("blockedUserNames")) {
            blockedNames.add(name.getAsString().toLowerCase(Locale.ROOT));
        }
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject a = element.getAsJsonObject();
            User user = new User();
            user.id = a.get("id").getAsString();
            user.email = a.get("email").getAsString();
            user.password = a.get("password").getAsString();
            user.userName = a.get("userName").getAsString();
            user.avatar = a.has("avatar") ? a.get("avatar").getAsString() : null;
            user.targetGroupId = a.get("targetGroupId").getAsInt();
            user.locationId = a.get("locationId").getAsInt();
            users.put(user.id, user);
        }
        games = new Games(this);
        learning = new Learning(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        content.imageOrigin = baseUrl();
    }

    /**
     * Starts a server on 127.0.0.1 at the given port (0 = a free port).
     */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Sets the forced-update version the config hands out (to try the forced-update dialog).
     */
    public synchronized void setForcedUpdateVersionAndroid(String version) {
        config.addProperty("forcedUpdateVersionAndroid", version);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer server = start(port);
        System.out.println("Stand-in server listening on " + server.baseUrl());
    }

    // ------------------------------------------------------------------------------------------
    // HTTP plumbing

    private void serve(HttpExchange exchange) throws IOException {
        int status;
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] raw = readAll(exchange.getRequestBody());
            Object result;
            synchronized (this) {
                if (path.startsWith("/api/config")) {
                    result = config(exchange.getRequestMethod(), path.substring("/api/config".length()));
                } else if (path.startsWith("/api/v3/")) {
                    result = api(exchange, path.substring("/api/v3/".length()), raw);
                } else if (path.startsWith("/content/")) {
                    result = image(path);
                } else {
                    throw new Fail(404);
                }
            }
            status = 200;
            if (result instanceof byte[]) {
                bytes = (byte[]) result;
                type = "image/png";
            } else if (result instanceof String) {
                bytes = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                bytes = GSON.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail fail) {
            status = fail.status;
            bytes = fail.body == null ? new byte[0] : GSON.toJson(fail.body).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            bytes = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        boolean noBody = status == 204 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, noBody ? -1 : bytes.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            // A percent sign that starts no escape is kept as it came.
            return text;
        }
    }

    private Object api(HttpExchange exchange, String rest, byte[] raw) {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.parts = rest.split("/");
        for (int i = 0; i < call.parts.length; i++) {
            call.parts[i] = decode(call.parts[i]);
        }
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    call.query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            try {
                call.body = JsonParser.parseString(text);
            } catch (JsonParseException e) {
                throw new Fail(400);
            }
        }
        // The token is the last word of the Authorization header ("Bearer abc").
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && !header.trim().isEmpty()) {
            String[] words = header.trim().split("\\s+");
            call.token = words[words.length - 1];
            String userId = accessTokens.get(call.token);
            call.user = userId == null ? null : users.get(userId);
        }
        return route(call);
    }

    private static User need(Call call) {
        if (call.user == null) {
            throw new Fail(401);
        }
        return call.user;
    }

    private static boolean is(Call call, String method, String... parts) {
        if (!call.method.equals(method) || call.parts.length != parts.length) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].equals("*") && !parts[i].equals(call.parts[i])) {
                return false;
            }
        }
        return true;
    }

    /** The answers of a body: the array itself or its "answers" member. */
    static JsonArray answerList(JsonElement body) {
        if (body != null && body.isJsonArray()) {
            return body.getAsJsonArray();
        } else if (body != null && body.isJsonObject() && body.getAsJsonObject().has("answers")) {
            return body.getAsJsonObject().getAsJsonArray("answers");
        }
        throw new Fail(400);
    }

    static int parseId(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new Fail(404);
        }
    }

    static String date(long millis) {
        return Instant.ofEpochMilli(millis).toString();
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static int integer(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private JsonElement route(Call c) {
        // Public endpoints first; they ignore any Authorization header.
        if (is(c, "POST", "account", "login")) {
            return login(c.bodyObject());
        } else if (is(c, "POST", "account", "login", "renewal")) {
            return renew(c.bodyObject());
        } else if (is(c, "POST", "account", "prepare")) {
            return prepare(c.bodyObject());
        } else if (is(c, "DELETE", "account", "password")) {
            return requestPasswordMail(c.body);
        } else if (is(c, "POST", "user")) {
            return register(c.bodyObject());
        } else if (is(c, "GET", "avatars")) {
            return content.avatars.deepCopy();
        } else if (is(c, "GET", "targetgroups")) {
            return content.targetGroups.deepCopy();
        } else if (is(c, "GET", "user", "locations")) {
            JsonArray list = content.locations.get(c.queryInt("targetGroupId", 0));
            return list == null ? new JsonArray() : list.deepCopy();
        }

        User me = need(c);
        if (is(c, "GET", "account")) {
            return ownProfile(me);
        } else if (is(c, "POST", "account", "logout")) {
            // Only the presented token ends; the account's other sessions stay.
            accessTokens.remove(c.token);
            return new JsonObject();
        } else if (is(c, "PUT", "account", "password")) {
            return changePassword(me, c.bodyObject());
        } else if (is(c, "PATCH", "account", "*", "removed")) {
            return deleteAccount(me, c.parts[1], c.bodyObject());
        } else if (is(c, "GET", "account", "favorites")) {
            JsonObject json = new JsonObject();
            json.add("favorites", friendsJson(me));
            return json;
        } else if (is(c, "PATCH", "user")) {
            return updateProfile(me, c.bodyObject());
        } else if (is(c, "GET", "user", "settings")) {
            return learning.practisedSubjects(me);
        } else if (is(c, "PUT", "user", "privacy")) {
            me.privacyMode = !me.privacyMode;
            JsonObject json = new JsonObject();
            json.addProperty("privacyModeEnabled", me.privacyMode);
            return json;
        } else if (is(c, "PUT", "user", "friend", "*") || is(c, "DELETE", "user", "friend", "*")) {
            User other = other(me, c.parts[2]);
            me.friends.remove(other.id);
            if (c.method.equals("PUT")) {
                me.friends.add(other.id);
            }
            return ownProfile(me);
        } else if (is(c, "PUT", "user", "block", "*") || is(c, "DELETE", "user", "block", "*")) {
            User other = other(me, c.parts[2]);
            me.blocked.remove(other.id);
            if (c.method.equals("PUT")) {
                me.blocked.add(other.id);
                me.friends.remove(other.id);
            }
            return ownProfile(me);
        } else if (is(c, "GET", "users")) {
            return search(me, c.query.getOrDefault("q", ""), c.queryInt("page", 1));
        } else if (is(c, "GET", "faecher") || is(c, "GET", "faecher", "offline")) {
            boolean offline = c.parts.length == 2;
            JsonArray list = new JsonArray();
            for (Content.Subj subject : content.subjectsFor(c.queryInt("targetGroupId", me.targetGroupId))) {
                list.add(content.subjectJson(subject, offline));
            }
            return list;
        } else if (c.parts.length >= 3 && (c.parts[0].equals("tutorial") || c.parts[0].equals("practice"))
                && c.parts[1].equals("session")) {
            return learning.session(me, c);
        } else if (c.parts[0].equals("statistics") || c.parts[0].equals("ranking")) {
            return statistics(me, c);
        } else if (c.parts[0].equals("quiz") || c.parts[0].equals("quizzes")) {
            return games.handle(me, c);
        }
        throw new Fail(404);
    }

    private JsonElement statistics(User me, Call c) {
        if (is(c, "GET", "statistics", "me")) {
            return games.statistics(me, null);
        } else if (is(c, "GET", "statistics", "vs", "*")) {
            User other = users.get(c.parts[2]);
            if (other == null) {
                throw new Fail(404);
            }
            return games.statistics(me, other);
        } else if (is(c, "GET", "statistics", "me", "learning")) {
            return learning.statistics(me, null, false);
        } else if (is(c, "GET", "statistics", "me", "learning", "*")) {
            return learning.statistics(me, parseId(c.parts[3]), false);
        } else if (is(c, "GET", "statistics", "me", "practice")) {
            return learning.statistics(me, null, true);
        } else if (is(c, "GET", "statistics", "me", "practice", "*")) {
            return learning.statistics(me, parseId(c.parts[3]), true);
        } else if (is(c, "POST", "statistics", "track")) {
            return learning.track(me, c.bodyObject());
        } else if (is(c, "GET", "ranking", "me", "overview")) {
            return games.ranking(me);
        }
        throw new Fail(404);
    }

    // ------------------------------------------------------------------------------------------
    // Config, pages and images

    private Object config(String method, String rest) {
        if (!method.equals("GET") && !method.equals("HEAD")) {
            throw new Fail(404);
        }
        if (rest.isEmpty() || rest.equals("/")) {
            JsonObject json = new JsonObject();
            json.add("config", config.deepCopy());
            return json;
        }
        String name = rest.substring(1);
        if (name.endsWith("/")) {
            name = name.substring(0, name.length() - 1);
        }
        if (!pages.has(name)) {
            throw new Fail(404);
        }
        return pages.get(name).getAsString();
    }

    private Object image(String path) throws IOException {
        byte[] upload = uploads.get(path);
        if (upload != null) {
            return upload;
        }
        if (!path.endsWith(".png")) {
            throw new Fail(404);
        }
        // A small solid shape on a clear ground, its shape and colour taken from the path,
        // so that pictures stay apart even when the app greys them.
        int size = 96;
        int end = size - 4;
        int mid = size / 2;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        switch (Math.floorMod(path.hashCode(), 6)) {
            case 0:
                g.fillOval(4, 4, end - 4, end - 4);
                break;
            case 1:
                g.fillRect(12, 12, size - 24, size - 24);
                break;
            case 2:
                g.fillPolygon(new int[] {mid, end, 4}, new int[] {4, end, end}, 3);
                break;
            case 3:
                g.fillPolygon(new int[] {mid, end, mid, 4}, new int[] {4, mid, end, mid}, 4);
                break;
            case 4:
                g.fillRect(4, 32, end - 4, 32);
                g.fillRect(32, 4, 32, end - 4);
                break;
            default:
                g.fillRect(4, 36, end - 4, 24);
                break;
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------------------------------
    // Accounts

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** A UserSession for the account, with a fresh token pair. */
    private JsonObject issueSession(User user) {
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, user.id);
        refreshTokens.put(refresh, user.id);
        JsonObject json = new JsonObject();
        json.addProperty("expiresIn", SESSION_SECONDS);
        json.addProperty("id", user.id);
        json.addProperty("refreshToken", refresh);
        json.addProperty("accessToken", access);
        json.addProperty("tokenType", "Bearer");
        json.add("user", ownProfile(user));
        json.addProperty("userName", user.userName);
        return json;
    }

    private User byEmail(String email) {
        if (email == null) {
            return null;
        }
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    private User byName(String name) {
        for (User user : users.values()) {
            if (user.userName.equalsIgnoreCase(name.trim())) {
                return user;
            }
        }
        return null;
    }

    private boolean isBlockedName(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String blocked : blockedNames) {
            if (lower.contains(blocked)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject login(JsonObject body) {
        User user = byEmail(string(body, "email"));
        if (user == null || !user.password.equals(string(body, "password"))) {
            // The login screen shows its "not found" message for 404.
            throw new Fail(404);
        }
        return issueSession(user);
    }

    private JsonObject renew(JsonObject body) {
        String refresh = string(body, "refreshToken");
        String userId = refresh == null ? null : refreshTokens.remove(refresh);
        if (userId == null || !users.containsKey(userId)) {
            throw new Fail(401);
        }
        // Earlier access tokens stay valid; the app sends requests queued before the renewal.
        return issueSession(users.get(userId));
    }

    /**
     * Registration step 1. The unlock code is an access check; this stand-in holds no valid code,
     * so every request that passes the e-mail check is refused as an invalid code (403).
     */
    private JsonObject prepare(JsonObject body) {
        String email = string(body, "email");
        if (email == null || !email.contains("@")) {
            throw new Fail(400);
        }
        if (byEmail(email) != null) {
            throw new Fail(409);
        }
        throw new Fail(403);
    }

    private JsonObject requestPasswordMail(JsonElement body) {
        // The app's HTTP stack drops DELETE bodies; a given e-mail must belong to an account.
        if (body != null && body.isJsonObject()) {
            String email = string(body.getAsJsonObject(), "email");
            if (email != null && byEmail(email) == null) {
                throw new Fail(404);
            }
        }
        return new JsonObject();
    }

    /** Registration step 2 (POST user): creates the account and returns a session. */
    private JsonObject register(JsonObject body) {
        JsonObject credentials = body.has("emailCredentials") && body.get("emailCredentials").isJsonObject()
                ? body.getAsJsonObject("emailCredentials") : null;
        String userName = string(body, "userName");
        String email = credentials == null ? null : string(credentials, "email");
        String password = credentials == null ? null : string(credentials, "password");
        if (userName == null || userName.trim().isEmpty() || email == null || !email.contains("@")
                || password == null || password.isEmpty()) {
            throw new Fail(400);
        }
        if (isBlockedName(userName)) {
            throw new Fail(403);
        }
        if (byName(userName) != null || byEmail(email) != null) {
            throw new Fail(409);
        }
        User user = new User();
        do {
            user.id = "u-" + nextUserNumber++;
        } while (users.containsKey(user.id));
        user.email = email.trim();
        user.password = password;
        user.userName = userName.trim();
        user.newsletter = body.has("hasNewsSubscription") && body.get("hasNewsSubscription").getAsBoolean();
        user.avatar = string(body, "avatar");
        if (user.avatar == null) {
            // An own picture; with an avatar of the list the app attaches only a copy of its image.
            storeAvatarImage(user, body);
        }
        users.put(user.id, user);
        return issueSession(user);
    }

    private void storeAvatarImage(User user, JsonObject body) {
        if (!body.has("avatarImage") || !body.get("avatarImage").isJsonObject()) {
            return;
        }
        String buffer = string(body.getAsJsonObject("avatarImage"), "buffer");
        if (buffer == null) {
            return;
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(buffer);
        } catch (IllegalArgumentException e) {
            throw new Fail(400);
        }
        String path = "/content/uploads/" + user.id + "-" + nextUploadNumber++ + ".png";
        uploads.put(path, bytes);
        user.avatar = path;
    }

    private JsonObject changePassword(User me, JsonObject body) {
        String newPassword = string(body, "newPassword");
        if (!me.password.equals(string(body, "oldPassword"))) {
            throw new Fail(403);
        }
        if (newPassword == null || newPassword.isEmpty()) {
            throw new Fail(400);
        }
        me.password = newPassword;
        return new JsonObject();
    }

    private JsonObject deleteAccount(User me, String userId, JsonObject body) {
        if (!me.id.equals(userId) || !me.password.equals(string(body, "password"))) {
            throw new Fail(403);
        }
        users.remove(me.id);
        accessTokens.values().removeIf(me.id::equals);
        refreshTokens.values().removeIf(me.id::equals);
        for (User user : users.values()) {
            user.friends.remove(me.id);
            user.blocked.remove(me.id);
        }
        games.removePlayer(me);
        return new JsonObject();
    }

    private JsonObject updateProfile(User me, JsonObject body) {
        String email = string(body, "email");
        if (email != null && !email.trim().equalsIgnoreCase(me.email)) {
            if (!email.contains("@")) {
                throw new Fail(400);
            }
            if (byEmail(email) != null) {
                throw new Fail(409);
            }
        }
        String userName = string(body, "userName");
        if (userName != null && !userName.trim().equals(me.userName)) {
            if (userName.trim().isEmpty()) {
                throw new Fail(400);
            }
            if (isBlockedName(userName)) {
                throw new Fail(403);
            }
            User holder = byName(userName);
            if (holder != null && holder != me) {
                throw new Fail(406);
            }
        }
        // Ids of 0 mean "unchanged".
        int targetGroupId = integer(body, "targetGroupId");
        int locationId = integer(body, "locationId");
        if (targetGroupId != 0 && !content.hasTargetGroup(targetGroupId)
                || locationId != 0 && !content.locationGroups.containsKey(locationId)) {
            throw new Fail(400);
        }
        if (email != null) {
            me.email = email.trim();
        }
        if (userName != null) {
            me.userName = userName.trim();
        }
        if (string(body, "avatar") != null) {
            me.avatar = string(body, "avatar");
        }
        storeAvatarImage(me, body);
        if (targetGroupId != 0 && targetGroupId != me.targetGroupId) {
            me.targetGroupId = targetGroupId;
            // A location of the former group does not carry over.
            if (locationId == 0 && !Integer.valueOf(targetGroupId).equals(content.locationGroups.get(me.locationId))) {
                me.locationId = 0;
            }
        }
        if (locationId != 0) {
            me.locationId = locationId;
        }
        return ownProfile(me);
    }

    private User other(User me, String id) {
        User other = users.get(id);
        if (other == null) {
            throw new Fail(404);
        }
        if (other == me) {
            throw new Fail(400);
        }
        return other;
    }

    private JsonObject search(User me, String q, int page) {
        String needle = q.trim().toLowerCase(Locale.ROOT);
        List<User> found = new ArrayList<>();
        for (User user : users.values()) {
            if ((user == me || !user.privacyMode) && user.userName.toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(user);
            }
        }
        found.sort((a, b) -> a.userName.compareToIgnoreCase(b.userName));
        int first = Math.max(0, (Math.max(page, 1) - 1) * PAGE_SIZE);
        if (first >= found.size()) {
            // No player on this page: the app shows its "no player found" toast for an error.
            throw new Fail(404);
        }
        JsonArray collection = new JsonArray();
        for (int i = first; i < Math.min(found.size(), first + PAGE_SIZE); i++) {
            collection.add(publicProfile(found.get(i)));
        }
        JsonObject json = new JsonObject();
        json.addProperty("lastPage", first + PAGE_SIZE >= found.size());
        json.addProperty("page", Math.max(page, 1));
        json.addProperty("pageSize", PAGE_SIZE);
        json.add("collection", collection);
        json.addProperty("total", found.size());
        return json;
    }

    // ------------------------------------------------------------------------------------------
    // Profiles

    /** UserProfile of another player: no e-mail, no lists. */
    JsonObject publicProfile(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("userName", user.userName);
        json.addProperty("avatar", user.avatar);
        json.addProperty("targetGroupId", user.targetGroupId);
        json.addProperty("locationId", user.locationId);
        json.addProperty("allowedToPlay", true);
        json.addProperty("privacyModeEnabled", user.privacyMode);
        json.addProperty("overallQuizScore", games.overallScore(user));
        json.add("friends", new JsonArray());
        json.add("blockedUserIds", new JsonArray());
        return json;
    }

    /** UserProfile of the caller. */
    JsonObject ownProfile(User user) {
        JsonObject json = publicProfile(user);
        json.addProperty("email", user.email);
        json.addProperty("hasNewsSubscription", user.newsletter);
        json.add("friends", friendsJson(user));
        JsonArray blocked = new JsonArray();
        for (String id : user.blocked) {
            blocked.add(id);
        }
        json.add("blockedUserIds", blocked);
        return json;
    }

    private JsonArray friendsJson(User user) {
        JsonArray list = new JsonArray();
        for (String id : user.friends) {
            User friend = users.get(id);
            if (friend != null) {
                JsonObject json = new JsonObject();
                json.addProperty("id", friend.id);
                json.addProperty("userName", friend.userName);
                json.addProperty("avatar", friend.avatar);
                json.addProperty("favorite", true);
                json.addProperty("targetGroupId", friend.targetGroupId);
                list.add(json);
            }
        }
        return list;
    }
}
