// Stand-in for the app's API server (not to be had): an in-memory replacement of its HTTP API,
// static files and events socket, on one loopback port. Start: ApiServer.main([port]) or start(port).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiServer {
    public static final String RC_APP_KEY = "quavazo-rc-app-key";
    /** Like window of the like quota, as the app's default intervalSecond. */
    public static final long LIKE_INTERVAL_SECONDS = 43200;
    /** started_at of my-likes-interval is written in UTC with this pattern. */
    public static final String TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    static final long PHONE_VERIFIED_MS = 30 * 60 * 1000L;
    static final long BOOST_SECONDS = 1800;
    private static final Set<String> PROFILE_SERVER_FIELDS = new HashSet<>(Arrays.asList(
            "user_id", "photos", "iap", "scammer", "system_blocked", "verify", "telephone", "facebook_user_id"));
    private static final Set<String> SETTINGS_SERVER_FIELDS = new HashSet<>(Arrays.asList(
            "password", "invites", "boost_expires_at", "boost_counter", "superlikes", "created_at", "last_call_time",
            "total_call"));
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class User {
        final int id;
        final long createdAt = System.currentTimeMillis();
        String email = "";
        String telephone = "";
        String google = "";
        String facebook = "";
        String salt;
        String passwordHash;
        JsonObject profile;
        JsonObject settings;
        boolean deleted;
        String deleteReason;
        String visitedAt;
        String rcToken;
        boolean firstVisitServed;
        long likeWindowStart;
        int likeCounter;
        final Map<Integer, Long> liked = new LinkedHashMap<>();
        final Map<Integer, Long> noped = new LinkedHashMap<>();
        final Map<Integer, Long> superLiked = new LinkedHashMap<>();
        final Map<Integer, Long> matched = new LinkedHashMap<>();
        final Set<Integer> blocked = new LinkedHashSet<>();
        final Set<Integer> opened = new HashSet<>();
        final JsonArray orders = new JsonArray();

        User(int id) {
            this.id = id;
        }
    }

    /** A refused call: the envelope carries success false and this text. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(String message) {
            this(200, message);
        }

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Integer> resetTokens = new HashMap<>();
    private final Map<String, String[]> emailTokens = new HashMap<>();
    private final Map<String, Integer> rcTokens = new HashMap<>();
    private final Map<String, String> phoneCodes = new HashMap<>();
    private final Map<String, Long> verifiedPhones = new HashMap<>();
    private final Map<Integer, LinkedHashMap<String, Object[]>> pending = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Map<String, byte[]> placeholders = new HashMap<>();
    private final JsonArray reports = new JsonArray();
    private final JsonArray feedback = new JsonArray();
    private final JsonArray contacts = new JsonArray();
    private final JsonArray receipts = new JsonArray();
    private final JsonArray chatIdeas = loadData("chat-ideas.json");
    private final JsonArray appList = loadData("apps.json");
    private int nextUserId = 1;
    private int nextResourceId = 1;
    private int nextMessageId = 1;
    private String lastPhoneCode;
    private String lastResetLink;
    private String lastVerifyEmailLink;

    private HttpServer http;
    private ExecutorService httpPool;
    private EventSocket events;
    private PortMux mux;

    // ---------------------------------------------------------------- start / stop

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = start(port);
        System.out.println("API server stand-in on " + server.baseUrl()
                + " (events: ws://127.0.0.1:" + server.port() + "/socket/websocket)");
        System.out.println("Console commands: block <userId>, verify <userId> accepted|rejected");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            server.command(line.trim());
        }
        // stdin closed (e.g. started in the background): keep serving.
        Thread.currentThread().join();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            s.httpPool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "apiserver-http");
                t.setDaemon(true);
                return t;
            });
            s.http.setExecutor(s.httpPool);
            s.http.createContext("/", s::handle);
            s.http.createContext("/rong/", new RongRelay(s::userIdOfRcToken, s::storeChatPicture, s::countCall));
            s.http.start();
            s.events = new EventSocket(s);
            int wsPort = s.events.startAndWait();
            s.mux = new PortMux(port, s.http.getAddress().getPort(), wsPort);
        } catch (Exception e) {
            s.stop();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return s;
    }

    public int port() {
        return mux.port();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        if (mux != null) {
            mux.close();
        }
        if (http != null) {
            http.stop(0);
        }
        if (httpPool != null) {
            httpPool.shutdownNow();
        }
        if (events != null) {
            try {
                events.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** One operator console line. */
    public void command(String line) {
        String[] parts = line.split("\\s+");
        if (parts.length == 2 && parts[0].equals("block")) {
            try {
                systemBlock(Integer.parseInt(parts[1]));
                System.out.println("user " + parts[1] + " is system-blocked");
            } catch (RuntimeException e) {
                System.out.println("no such user: " + parts[1]);
            }
        } else if (parts.length == 3 && parts[0].equals("verify") && parts[2].matches("accepted|rejected")) {
            try {
                reviewVerification(Integer.parseInt(parts[1]), parts[2]);
                System.out.println("user " + parts[1] + "'s verification photo is " + parts[2]);
            } catch (RuntimeException e) {
                System.out.println("no verification photo of user " + parts[1]);
            }
        } else if (!line.isEmpty()) {
            System.out.println("unknown command; use: block <userId>, verify <userId> accepted|rejected");
        }
    }

    // ---------------------------------------------------------------- API for tests and the relay

    /** Adds a user from a body shaped like /register's (email, telephone, google, facebook_user_id, password, profile). */
    public synchronized int addUser(JsonObject registerBody) {
        return createUser(registerBody).id;
    }

    public synchronized int addUser(String email, String password, JsonObject profile) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        body.add("profile", profile);
        return createUser(body).id;
    }

    /** Adds a user without credentials (a person to be recommended). */
    public synchronized int addUser(String name, String gender, String birthday) {
        JsonObject profile = new JsonObject();
        profile.addProperty("name", name);
        profile.addProperty("gender", gender);
        profile.addProperty("age", birthday);
        JsonObject body = new JsonObject();
        body.add("profile", profile);
        return createUser(body).id;
    }

    /** Stores a photo for a user (the first one is the avatar); returns its url_string. */
    public synchronized String addPhoto(int userId, byte[] image) {
        User u = user(userId);
        JsonObject photo = newPhoto(u, image, "image/jpeg");
        photos(u).add(photo);
        if (photos(u).size() == 1) {
            setAvatar(u, photo.get("resource_id").getAsInt());
        }
        return photo.get("url_string").getAsString();
    }

    /** Merges settings keys (server-owned ones too, e.g. superlikes, boost_counter). */
    public synchronized void setSettings(int userId, JsonObject settings) {
        User u = user(userId);
        for (Map.Entry<String, JsonElement> e : settings.entrySet()) {
            u.settings.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    /** Issues a session token for a user, as /login does. */
    public synchronized String token(int userId) {
        return issueToken(user(userId));
    }

    /** A reaction between two stored users ("like", "nope" or "superlike"), as swipe-react does. */
    public synchronized boolean react(int fromUserId, int toUserId, String action) {
        return reactTo(user(fromUserId), user(toUserId), action);
    }

    public synchronized void systemBlock(int userId) {
        User u = user(userId);
        u.profile.addProperty("system_blocked", true);
        JsonObject payload = new JsonObject();
        payload.addProperty("user_id", userId);
        pushEvent(String.valueOf(userId), "system_blocked", payload);
    }

    /** The operator's review of a user's uploaded verification photo: "accepted" or "rejected". */
    public synchronized void reviewVerification(int userId, String status) {
        user(userId).profile.getAsJsonObject("verify").addProperty("status", status);
    }

    public synchronized JsonObject profile(int userId) {
        return user(userId).profile.deepCopy();
    }

    public synchronized JsonObject settings(int userId) {
        return settingsOf(user(userId));
    }

    public synchronized String lastPhoneCode() {
        return lastPhoneCode;
    }

    public synchronized String phoneCode(String telephone) {
        return phoneCodes.get(telephone);
    }

    public synchronized String lastResetLink() {
        return lastResetLink;
    }

    public synchronized String lastVerifyEmailLink() {
        return lastVerifyEmailLink;
    }

    /** Stored records: "reports", "feedback", "contacts" or "receipts" (receipts sent for validation). */
    public synchronized JsonArray records(String kind) {
        switch (kind) {
            case "reports": return reports.deepCopy();
            case "feedback": return feedback.deepCopy();
            case "contacts": return contacts.deepCopy();
            case "receipts": return receipts.deepCopy();
            default: throw new IllegalArgumentException(kind);
        }
    }

    public synchronized JsonArray orders(int userId) {
        return user(userId).orders.deepCopy();
    }

    public synchronized String userIdOfRcToken(String rcToken) {
        Integer id = rcToken == null ? null : rcTokens.get(rcToken);
        return id == null || users.get(id).deleted ? null : String.valueOf(id);
    }

    /** A call the relay carried: the caller's count of calls for the day (a last call on another day
     *  starts it over, as RCManager.checkCallCount does) and the time of the last call, in epoch seconds. */
    public synchronized void countCall(String userId) {
        JsonObject s = user(Integer.parseInt(userId)).settings;
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(1000 * s.get("last_call_time").getAsLong());
        boolean today = last.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                && last.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        s.addProperty("total_call", (today ? intOf(s, "total_call", 0) : 0) + 1);
        s.addProperty("last_call_time", System.currentTimeMillis() / 1000);
    }

    synchronized Integer userIdOfToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null || users.get(id).deleted ? null : id;
    }

    /** Sends an event frame on the user's topic to the user's joined sockets. */
    public void pushEvent(String userId, String event, JsonObject payload) {
        if (events != null) {
            events.send(Integer.parseInt(userId), event, payload);
        }
    }

    /** The frames the events socket received from signed-in clients, in order. */
    public List<String> socketFrames() {
        return events == null ? new ArrayList<>() : new ArrayList<>(events.received);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/ip") || path.startsWith("/ip/") || path.equals("/geo") || path.startsWith("/geo/")) {
                // No geocoding database here: the app's own fallbacks run.
                envelope(ex, 200, false, new JsonPrimitive("unknown place"));
            } else if (method.equals("GET") || method.equals("HEAD")) {
                serveGet(ex, path);
            } else if (!method.equals("POST")) {
                envelope(ex, 405, false, new JsonPrimitive("method not allowed"));
            } else {
                JsonElement payload;
                synchronized (this) {
                    payload = route(ex, path, body);
                }
                envelope(ex, 200, true, payload);
            }
        } catch (Fail f) {
            envelope(ex, f.status, false, new JsonPrimitive(f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            envelope(ex, 500, false, new JsonPrimitive("server error"));
        } finally {
            ex.close();
        }
    }

    private JsonElement route(HttpExchange ex, String path, byte[] raw) {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Multipart form = null;
        JsonObject req = new JsonObject();
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            try {
                form = Multipart.parse(contentType, raw);
            } catch (IllegalArgumentException e) {
                throw new Fail(400, "bad request");
            }
        } else if (raw.length > 0) {
            try {
                JsonElement parsed = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (parsed.isJsonObject()) {
                    req = parsed.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                throw new Fail(400, "bad request");
            }
        }
        String token = bearer(ex);
        switch (path) {
            case "/service/registered": return registered(req);
            case "/register": return register(req);
            case "/login": return login(req);
            case "/service/code/check-send": return checkSend(req);
            case "/service/code/verify": return verifyCode(req);
            case "/service/password-email": return passwordEmail(req);
            case "/service/app/list": return appList(appList);
            case "/api/users/update-password": return updatePassword(req, token);
            default: break;
        }
        Integer uid = userIdOfToken(token);
        User me = uid == null ? null : users.get(uid);
        // Calls a logged-out or system-blocked user can still make (contact support).
        switch (path) {
            case "/api/system/contact": return storeMessage(contacts, me, req);
            case "/api/system/feedback": return storeMessage(feedback, me, req);
            case "/system/upload-photo": return systemUpload(me, form);
            default: break;
        }
        if (me == null) {
            throw new Fail(401, "unauthorized");
        }
        if (isSystemBlocked(me) && !path.equals("/api/users/profiles")) {
            throw new Fail("blocked");
        }
        switch (path) {
            case "/api/rc/token": return rcToken(me);
            case "/api/users/profiles": return getProfile(me, req);
            case "/api/users/profiles/update": return updateProfile(me, req);
            case "/api/users/settings": return obj("settings", settingsOf(me));
            case "/api/users/settings/update": return updateSettings(me, req);
            case "/api/users/settings/open-likes-me": return openLikesMe(me, req);
            case "/api/users/verify-password": return verifyPassword(me, req);
            case "/api/users/email-verify": return emailVerify(me, req);
            case "/api/users/delete": return deleteUser(me, req);
            case "/api/users/facebook-binding": return facebookBinding(me, req);
            case "/api/recsys/users": return recommendations(me, req);
            case "/api/recsys/users/latest": return latest(me, req);
            case "/api/recsys/daily": return daily(me);
            case "/api/recsys/featured/first-visit": return firstVisit(me);
            case "/api/recsys/swipe-react": return swipeReact(me, req);
            case "/api/recsys/superlike/like": return superLike(me, req);
            case "/api/friends/my-likes-interval": return likeInterval(me);
            case "/api/friends/profiles/like": return pageOf(me, req, sortedIds(me.liked), "profiles");
            case "/api/friends/profiles/super-likes": return pageOf(me, req, sortedIds(me.superLiked), "profiles");
            case "/api/friends/profiles/super-likes-me": return pageOf(me, req, likersOf(me, true), "profiles");
            case "/api/friends/liked-by": return pageOf(me, req, likersOf(me, false), "profiles");
            case "/api/friends/matched-users": return pageOf(me, req, sortedIds(me.matched), "users");
            case "/api/friends/all": return allFriends(me);
            case "/api/friends": return friends(me, req);
            case "/api/friends/block": return block(me, req);
            case "/api/friends/unblock": return unblock(me, req);
            case "/api/friends/block-users": return pageOf(me, req, new ArrayList<>(me.blocked), "users", true);
            case "/api/system/report": return report(me, req);
            case "/api/system/chat-ideas": return chatIdeas.deepCopy();
            case "/api/resources/user-photos/upload": return uploadPhotos(me, form);
            case "/api/resources/user-photos/delete": return deletePhoto(me, req);
            case "/api/resources/user-photos/update-avatar": return updateAvatar(me, req);
            case "/api/verify-photos/upload": return verifyUpload(me, form);
            case "/api/iap/validate-receipts/android": return receiptInvalid(me, req, true);
            case "/api/iap/boost/validate-android":
            case "/api/iap/superlike/validate-android": return receiptInvalid(me, req, false);
            case "/api/iap/order/create/android": return createOrder(me, req);
            case "/api/iap/boost/activate": return activateBoost(me);
            default: throw new Fail(404, "not found");
        }
    }

    private static String bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        String t = auth.substring(7).trim();
        return t.isEmpty() ? null : t;
    }

    private void envelope(HttpExchange ex, int status, boolean success, JsonElement payload) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("success", success);
        out.add("payload", payload == null ? JsonNull.INSTANCE : payload);
        send(ex, status, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : data.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    // ---------------------------------------------------------------- static files and links

    private void serveGet(HttpExchange ex, String path) throws IOException {
        byte[] data;
        String type;
        synchronized (this) {
            data = files.get(path);
            type = fileTypes.get(path);
        }
        if (data != null) {
            send(ex, 200, type, data);
        } else if (path.matches("/photos/verify/[abc]\\.png") || path.matches("/static/[\\w-]+\\.png")) {
            send(ex, 200, "image/png", placeholder(path));
        } else if (path.equals("/terms.html") || path.equals("/privacy.html") || path.startsWith("/apps/")) {
            String title = path.equals("/terms.html") ? "Terms of Service"
                    : path.equals("/privacy.html") ? "Privacy Policy" : "App page";
            send(ex, 200, "text/html; charset=utf-8", page(title, "Placeholder page of the API server stand-in."));
        } else if (path.equals("/")) {
            String query = ex.getRequestURI().getRawQuery();
            String function = EventSocket.queryParam("/?" + query, "function");
            if ("verify-email".equals(function)) {
                boolean done;
                synchronized (this) {
                    done = confirmEmail(EventSocket.queryParam("/?" + query, "token"));
                }
                send(ex, done ? 200 : 400, "text/html; charset=utf-8", page("Email address",
                        done ? "Your email address is confirmed." : "This link is not valid."));
            } else {
                send(ex, 200, "text/html; charset=utf-8", page("Quavazo", "API server stand-in."));
            }
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] page(String title, String text) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A small solid-colour PNG, its colour taken from the path. */
    private synchronized byte[] placeholder(String path) throws IOException {
        byte[] png = placeholders.get(path);
        if (png == null) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
            for (int y = 0; y < 96; y++) {
                for (int x = 0; x < 96; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            placeholders.put(path, png);
        }
        return png;
    }

    private boolean confirmEmail(String token) {
        String[] change = token == null ? null : emailTokens.remove(token);
        if (change == null) {
            return false;
        }
        User u = users.get(Integer.parseInt(change[0]));
        if (u == null || u.deleted || userByEmail(change[1], u) != null) {
            return false;
        }
        u.email = change[1];
        u.profile.addProperty("email", change[1]);
        pushEvent(String.valueOf(u.id), "profile_updated", obj("user_id", new JsonPrimitive(u.id)));
        return true;
    }

    // ---------------------------------------------------------------- accounts

    private JsonElement registered(JsonObject req) {
        String service = str(req, "service");
        String value = str(req, "value");
        boolean found;
        if (service.equals("email")) {
            found = userByEmail(value, null) != null;
        } else if (service.equals("telephone")) {
            found = userByPhone(value) != null;
        } else {
            throw new Fail("unknown service");
        }
        return obj("registered", new JsonPrimitive(found));
    }

    private JsonElement register(JsonObject req) {
        String telephone = digits(str(req, "telephone"));
        if (!telephone.isEmpty() && !phoneVerified(telephone)) {
            throw new Fail("phone not verified");
        }
        User u = createUser(req);
        int inviter = intOf(req, "inviter", 0);
        User by = users.get(inviter);
        if (by != null && by != u && !by.deleted) {
            by.settings.addProperty("invites", intOf(by.settings, "invites", 0) + 1);
        }
        JsonObject out = new JsonObject();
        out.addProperty("token", issueToken(u));
        out.addProperty("user_id", u.id);
        out.addProperty("registered", true);
        out.add("profile", u.profile.deepCopy());
        return out;
    }

    private User createUser(JsonObject req) {
        String email = str(req, "email").trim();
        String telephone = digits(str(req, "telephone"));
        String google = str(req, "google");
        String facebook = str(req, "facebook_user_id");
        JsonObject profile = req.has("profile") && req.get("profile").isJsonObject()
                ? req.getAsJsonObject("profile").deepCopy() : new JsonObject();
        if (email.isEmpty()) {
            email = str(profile, "email").trim();
        }
        if ((!email.isEmpty() && userByEmail(email, null) != null)
                || (!telephone.isEmpty() && userByPhone(telephone) != null)
                || (!google.isEmpty() && userBy(x -> x.google.equals(google)) != null)
                || (!facebook.isEmpty() && userBy(x -> x.facebook.equals(facebook)) != null)) {
            throw new Fail("already registered");
        }
        String gender = str(profile, "gender");
        if (!gender.equals("man") && !gender.equals("woman")) {
            throw new Fail("invalid gender");
        }
        if (ageOf(str(profile, "age")) < 0) {
            throw new Fail("invalid age");
        }
        User u = new User(nextUserId++);
        u.email = email;
        u.telephone = telephone;
        u.google = google;
        u.facebook = facebook;
        String password = str(req, "password");
        if (!password.isEmpty()) {
            setPassword(u, password);
        }
        for (String key : PROFILE_SERVER_FIELDS) {
            profile.remove(key);
        }
        profile.addProperty("user_id", u.id);
        profile.addProperty("email", email);
        profile.addProperty("telephone", telephone);
        profile.addProperty("facebook_user_id", facebook);
        if (!profile.has("name")) {
            profile.addProperty("name", "");
        }
        if (!profile.has("location")) {
            profile.addProperty("location", "");
        }
        if (!profile.has("tags") || !profile.get("tags").isJsonArray()) {
            profile.add("tags", new JsonArray());
        }
        profile.add("photos", new JsonArray());
        profile.add("iap", new JsonArray());
        profile.addProperty("scammer", false);
        profile.addProperty("system_blocked", false);
        u.profile = profile;
        JsonObject s = new JsonObject();
        JsonArray wanted = new JsonArray();
        wanted.add(gender.equals("man") ? "woman" : "man");
        s.add("gender", wanted);
        JsonArray ages = new JsonArray();
        ages.add(18);
        ages.add(60);
        s.add("age", ages);
        // The widest distance the app offers; its onboarding screen reads the value as a number.
        s.addProperty("distance", "500");
        s.addProperty("location", str(profile, "location"));
        if (profile.has("geolocation")) {
            s.add("geolocation", profile.get("geolocation").deepCopy());
        }
        s.addProperty("filter_by", "default");
        s.addProperty("notification", true);
        s.addProperty("like_notification", true);
        s.addProperty("match_notification", true);
        // The app reads this flag inverted: false accepts calls, as its own default does.
        s.addProperty("accept_video_call", false);
        s.addProperty("invites", 0);
        s.addProperty("last_call_time", 0);
        s.addProperty("total_call", 0);
        s.addProperty("boost_expires_at", 0);
        s.addProperty("boost_counter", 0);
        s.addProperty("superlikes", 0);
        s.addProperty("created_at", u.createdAt / 1000);
        u.settings = s;
        users.put(u.id, u);
        return u;
    }

    private JsonElement login(JsonObject req) {
        String type = str(req, "type");
        User u;
        switch (type) {
            case "email":
            case "password":
                u = type.equals("email") ? userByEmail(str(req, "email").trim(), null)
                        : userByPhone(digits(str(req, "telephone")));
                if (u == null) {
                    throw new Fail("not registered");
                }
                if (u.passwordHash == null || !u.passwordHash.equals(hash(u.salt, str(req, "password")))) {
                    throw new Fail("wrong password");
                }
                break;
            case "google": {
                String id = str(req, "google");
                u = id.isEmpty() ? null : userBy(x -> x.google.equals(id));
                break;
            }
            case "facebook": {
                String id = str(req, "facebook_user_id");
                u = id.isEmpty() ? null : userBy(x -> x.facebook.equals(id));
                break;
            }
            case "accountkit": {
                // The phone number is the identity, proven by a code checked at /service/code/verify.
                String telephone = digits(str(req, "telephone"));
                if (!phoneVerified(telephone)) {
                    throw new Fail("phone not verified");
                }
                u = userByPhone(telephone);
                break;
            }
            default:
                throw new Fail("unknown login type");
        }
        if (u == null) {
            throw new Fail("not registered");
        }
        if (isSystemBlocked(u)) {
            throw new Fail("blocked");
        }
        JsonObject out = new JsonObject();
        out.addProperty("token", issueToken(u));
        out.addProperty("registered", true);
        out.addProperty("user_id", u.id);
        out.add("profile", u.profile.deepCopy());
        return out;
    }

    private JsonElement checkSend(JsonObject req) {
        String telephone = digits(str(req, "telephone"));
        if (telephone.length() < 5) {
            throw new Fail("invalid telephone");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        phoneCodes.put(telephone, code);
        lastPhoneCode = code;
        System.out.println("[sms] to +" + telephone + ": your Quavazo code is " + code);
        return obj("registered", new JsonPrimitive(userByPhone(telephone) != null));
    }

    private JsonElement verifyCode(JsonObject req) {
        String telephone = digits(str(req, "telephone"));
        String code = str(req, "code").trim();
        boolean ok = !code.isEmpty() && code.equals(phoneCodes.get(telephone));
        if (ok) {
            phoneCodes.remove(telephone);
            verifiedPhones.put(telephone, System.currentTimeMillis());
        }
        return obj("verified", new JsonPrimitive(ok));
    }

    private boolean phoneVerified(String telephone) {
        Long at = verifiedPhones.get(telephone);
        return at != null && System.currentTimeMillis() - at < PHONE_VERIFIED_MS;
    }

    private JsonElement passwordEmail(JsonObject req) {
        String email = str(req, "email").trim();
        User u = email.isEmpty() ? null : userByEmail(email, null);
        if (u == null) {
            throw new Fail("not registered");
        }
        String token = randomHex(16);
        resetTokens.put(token, u.id);
        // A link of the app's own host (the VIEW filter on SplashActivity), which reads only the query.
        lastResetLink = "https://app.example/?function=update-password&email=" + enc(email) + "&token=" + token;
        System.out.println("[mail] to " + email + ": reset your password: " + lastResetLink);
        return new JsonPrimitive("ok");
    }

    private JsonElement updatePassword(JsonObject req, String token) {
        String password = str(req, "password");
        if (password.isEmpty()) {
            throw new Fail("invalid password");
        }
        Integer resetUser = token == null ? null : resetTokens.remove(token);
        User u = resetUser != null ? users.get(resetUser) : users.get(userIdOfToken(token));
        if (u == null || u.deleted) {
            throw new Fail(401, "unauthorized");
        }
        if (isSystemBlocked(u)) {
            throw new Fail("blocked");
        }
        // Without a reset link or a freshly verified phone, an existing password must be given.
        boolean proven = resetUser != null || (!u.telephone.isEmpty() && phoneVerified(u.telephone));
        if (!proven && u.passwordHash != null
                && !u.passwordHash.equals(hash(u.salt, str(req, "prior_password")))) {
            throw new Fail("wrong password");
        }
        setPassword(u, password);
        return new JsonPrimitive("ok");
    }

    private JsonElement verifyPassword(User me, JsonObject req) {
        boolean ok = me.passwordHash != null && me.passwordHash.equals(hash(me.salt, str(req, "password")));
        return obj("verified", new JsonPrimitive(ok));
    }

    private JsonElement emailVerify(User me, JsonObject req) {
        String email = str(req, "email").trim();
        if (!email.contains("@")) {
            throw new Fail("invalid email");
        }
        if (userByEmail(email, me) != null) {
            throw new Fail("already registered");
        }
        String token = randomHex(16);
        emailTokens.put(token, new String[] {String.valueOf(me.id), email});
        lastVerifyEmailLink = baseUrl() + "/?function=verify-email&email=" + enc(email) + "&user_id=" + me.id
                + "&ts=" + System.currentTimeMillis() / 1000 + "&token=" + token;
        System.out.println("[mail] to " + email + ": confirm your email: " + lastVerifyEmailLink);
        return new JsonPrimitive("ok");
    }

    private JsonElement facebookBinding(User me, JsonObject req) {
        String telephone = digits(str(req, "telephone"));
        if (telephone.isEmpty()) {
            throw new Fail("invalid telephone");
        }
        User other = userByPhone(telephone);
        if (other != null && other != me) {
            throw new Fail("already bound");
        }
        me.telephone = telephone;
        me.profile.addProperty("telephone", telephone);
        return new JsonPrimitive("ok");
    }

    private JsonElement deleteUser(User me, JsonObject req) {
        me.deleted = true;
        me.deleteReason = str(req, "reason");
        tokens.values().removeIf(id -> id == me.id);
        rcTokens.values().removeIf(id -> id == me.id);
        pending.remove(me.id);
        if (events != null) {
            events.disconnect(me.id);
        }
        return new JsonPrimitive("ok");
    }

    private JsonElement rcToken(User me) {
        if (me.rcToken == null) {
            me.rcToken = "rc-" + me.id + "-" + randomHex(12);
            rcTokens.put(me.rcToken, me.id);
        }
        JsonObject out = new JsonObject();
        out.addProperty("rc_app_key", RC_APP_KEY);
        out.addProperty("rc_token", me.rcToken);
        return out;
    }

    // ---------------------------------------------------------------- profile and settings

    private JsonElement getProfile(User me, JsonObject req) {
        if (req.has("visited_at")) {
            me.visitedAt = str(req, "visited_at");
        }
        return obj("profile", me.profile.deepCopy());
    }

    private JsonElement updateProfile(User me, JsonObject req) {
        if (!req.has("profile") || !req.get("profile").isJsonObject()) {
            throw new Fail("invalid profile");
        }
        JsonObject next = me.profile.deepCopy();
        for (Map.Entry<String, JsonElement> e : req.getAsJsonObject("profile").entrySet()) {
            if (!PROFILE_SERVER_FIELDS.contains(e.getKey())) {
                next.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        String gender = str(next, "gender");
        if ((!gender.equals("man") && !gender.equals("woman")) || ageOf(str(next, "age")) < 0) {
            throw new Fail("invalid profile");
        }
        String email = str(next, "email").trim();
        if (!email.isEmpty() && userByEmail(email, me) != null) {
            throw new Fail("already registered");
        }
        if (next.equals(me.profile)) {
            return new JsonPrimitive("not-modified");
        }
        me.profile = next;
        me.email = email;
        return obj("profile", next.deepCopy());
    }

    private JsonObject settingsOf(User u) {
        JsonObject s = u.settings.deepCopy();
        s.addProperty("password", u.passwordHash != null);
        return s;
    }

    private JsonElement updateSettings(User me, JsonObject req) {
        if (!req.has("settings") || !req.get("settings").isJsonObject()) {
            throw new Fail("invalid settings");
        }
        JsonObject next = me.settings.deepCopy();
        for (Map.Entry<String, JsonElement> e : req.getAsJsonObject("settings").entrySet()) {
            if (!SETTINGS_SERVER_FIELDS.contains(e.getKey())) {
                next.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        if (next.equals(me.settings)) {
            return new JsonPrimitive("not-modified");
        }
        me.settings = next;
        return obj("settings", settingsOf(me));
    }

    private JsonElement openLikesMe(User me, JsonObject req) {
        me.opened.add(intOf(req, "user_id", 0));
        return new JsonPrimitive("ok");
    }

    // ---------------------------------------------------------------- people

    /** Whether a candidate may be shown to the viewer: the viewer's gender, distance and age settings, no blocks. */
    private boolean passes(User viewer, User c) {
        if (!visible(viewer, c) || photos(c).size() == 0 || !near(viewer, c)) {
            return false;
        }
        JsonElement g = viewer.settings.get("gender");
        if (g != null && g.isJsonArray() && g.getAsJsonArray().size() > 0
                && !g.getAsJsonArray().contains(new JsonPrimitive(str(c.profile, "gender")))) {
            return false;
        }
        JsonElement a = viewer.settings.get("age");
        if (a != null && a.isJsonArray() && a.getAsJsonArray().size() >= 2) {
            int age = ageOf(str(c.profile, "age"));
            JsonArray range = a.getAsJsonArray();
            return age >= range.get(0).getAsInt() && age <= range.get(1).getAsInt();
        }
        return true;
    }

    /** Whether the candidate's geolocation is within the viewer's distance (km, great-circle) of the search location
     *  that the viewer's settings hold, else of the viewer's own; "infinity", the largest distance the app offers
     *  (500) or a missing location keeps everyone. */
    private boolean near(User viewer, User c) {
        String distance = str(viewer.settings, "distance");
        double[] from = point(viewer.settings.has("geolocation") ? viewer.settings : viewer.profile);
        double[] to = point(c.profile);
        if (!distance.matches("\\d+") || Integer.parseInt(distance) >= 500 || from == null || to == null) {
            return true;
        }
        double h = Math.pow(Math.sin(Math.toRadians(to[0] - from[0]) / 2), 2) + Math.cos(Math.toRadians(from[0]))
                * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(Math.toRadians(to[1] - from[1]) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h)) <= Integer.parseInt(distance);
    }

    /** A geolocation [latitude, longitude], or null. */
    private static double[] point(JsonObject o) {
        JsonElement g = o.get("geolocation");
        return g == null || !g.isJsonArray() || g.getAsJsonArray().size() != 2 ? null
                : new double[]{g.getAsJsonArray().get(0).getAsDouble(), g.getAsJsonArray().get(1).getAsDouble()};
    }

    private boolean visible(User viewer, User c) {
        return c != null && c != viewer && !c.deleted && !isSystemBlocked(c)
                && !viewer.blocked.contains(c.id) && !c.blocked.contains(viewer.id);
    }

    private boolean reacted(User me, User c) {
        return me.liked.containsKey(c.id) || me.noped.containsKey(c.id);
    }

    private List<User> candidates(User me, boolean unreacted) {
        List<User> out = new ArrayList<>();
        for (User c : users.values()) {
            if (passes(me, c) && !(unreacted && reacted(me, c))) {
                out.add(c);
            }
        }
        return out;
    }

    private JsonElement recommendations(User me, JsonObject req) {
        int size = Math.max(1, intOf(req, "size", 20));
        long now = System.currentTimeMillis() / 1000;
        List<User> list = candidates(me, true);
        // Boosted people first, then the newest.
        list.sort(Comparator.comparing((User c) -> c.settings.get("boost_expires_at").getAsLong() <= now)
                .thenComparing(c -> -c.id));
        JsonArray out = new JsonArray();
        for (User c : list.subList(0, Math.min(size, list.size()))) {
            out.add(publicProfile(me, c));
        }
        return obj("users", out);
    }

    private JsonElement latest(User me, JsonObject req) {
        List<Integer> ids = new ArrayList<>();
        for (User c : candidates(me, false)) {
            ids.add(0, c.id);
        }
        return pageOf(me, req, ids, "profiles");
    }

    private JsonElement daily(User me) {
        // A stable pick of ten for the day (the app opens four of them to non-VIPs): candidates ordered
        // by a hash of the date, the viewer and the candidate.
        String day = LocalDate.now().toString();
        List<User> list = candidates(me, true);
        list.sort(Comparator.comparing(c -> (day + ":" + me.id + ":" + c.id).hashCode()));
        JsonArray out = new JsonArray();
        for (User c : list.subList(0, Math.min(10, list.size()))) {
            out.add(publicProfile(me, c));
        }
        return out;
    }

    private JsonElement firstVisit(User me) {
        JsonArray out = new JsonArray();
        if (!me.firstVisitServed) {
            me.firstVisitServed = true;
            List<User> list = candidates(me, true);
            for (User c : list.subList(0, Math.min(6, list.size()))) {
                out.add(publicProfile(me, c));
            }
        }
        return out;
    }

    private JsonElement swipeReact(User me, JsonObject req) {
        String action = str(req, "action");
        if (!action.equals("like") && !action.equals("nope")) {
            throw new Fail("invalid action");
        }
        User target = users.get(intOf(req, "user_id", 0));
        if (!visible(me, target)) {
            throw new Fail("user not found");
        }
        boolean match = reactTo(me, target, action);
        JsonObject out = new JsonObject();
        out.addProperty("match", match);
        out.addProperty("counter", me.likeCounter);
        out.add("profile", publicProfile(me, target));
        return out;
    }

    private JsonElement superLike(User me, JsonObject req) {
        User target = users.get(intOf(req, "user_id", 0));
        if (!visible(me, target)) {
            throw new Fail("user not found");
        }
        int left = intOf(me.settings, "superlikes", 0);
        if (left <= 0) {
            throw new Fail("no super likes left");
        }
        me.settings.addProperty("superlikes", left - 1);
        boolean match = reactTo(me, target, "superlike");
        JsonObject out = new JsonObject();
        out.addProperty("match", match);
        out.addProperty("counter", me.likeCounter);
        out.add("profile", publicProfile(me, target));
        return out;
    }

    /** Records a reaction; a like (or super like) back makes a match. Returns whether there is a match. */
    private boolean reactTo(User me, User target, String action) {
        long now = System.currentTimeMillis();
        if (action.equals("nope")) {
            me.noped.put(target.id, now);
            me.liked.remove(target.id);
            return false;
        }
        if (!action.equals("like") && !action.equals("superlike")) {
            throw new IllegalArgumentException(action);
        }
        me.noped.remove(target.id);
        boolean fresh = !me.liked.containsKey(target.id);
        if (fresh) {
            if (now - me.likeWindowStart >= LIKE_INTERVAL_SECONDS * 1000) {
                me.likeWindowStart = now;
                me.likeCounter = 0;
            }
            me.likeCounter++;
            me.liked.put(target.id, now);
        }
        if (action.equals("superlike")) {
            me.superLiked.put(target.id, now);
        }
        if (target.liked.containsKey(me.id)) {
            if (!me.matched.containsKey(target.id)) {
                me.matched.put(target.id, now);
                target.matched.put(me.id, now);
                notifyMatch(me, target);
                notifyMatch(target, me);
            }
            return true;
        }
        if (fresh && bool(target.settings, "like_notification")) {
            JsonObject payload = new JsonObject();
            payload.addProperty("message_id", String.valueOf(me.id));
            payload.addProperty("from", me.id);
            deliver(target.id, String.valueOf(me.id), "new_like", payload);
        }
        return false;
    }

    private void notifyMatch(User to, User other) {
        if (!bool(to.settings, "match_notification")) {
            return;
        }
        String id = "m" + nextMessageId++;
        JsonObject payload = new JsonObject();
        payload.addProperty("message_id", id);
        payload.addProperty("user_id", other.id);
        payload.add("profile", publicProfile(to, other));
        deliver(to.id, id, "new_match", payload);
    }

    /** Pushes an event that stays pending until acknowledged at /api/streaming/event-ack. */
    private void deliver(int userId, String messageId, String event, JsonObject payload) {
        pending.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(messageId, new Object[] {event, payload});
        pushEvent(String.valueOf(userId), event, payload);
    }

    synchronized void resendPending(int userId) {
        Map<String, Object[]> list = pending.get(userId);
        if (list != null) {
            for (Object[] e : list.values()) {
                pushEvent(String.valueOf(userId), (String) e[0], (JsonObject) e[1]);
            }
        }
    }

    synchronized void ack(int userId, String messageId) {
        Map<String, Object[]> list = pending.get(userId);
        if (list != null) {
            list.remove(messageId);
        }
    }

    private JsonElement likeInterval(User me) {
        long now = System.currentTimeMillis();
        boolean active = now - me.likeWindowStart < LIKE_INTERVAL_SECONDS * 1000;
        SimpleDateFormat f = new SimpleDateFormat(TIME_PATTERN);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject out = new JsonObject();
        out.addProperty("started_at", f.format(new Date(active ? me.likeWindowStart : now)));
        out.addProperty("counter", active ? me.likeCounter : 0);
        out.addProperty("interval_in_seconds", LIKE_INTERVAL_SECONDS);
        return out;
    }

    /** Users who liked me (or super-liked me) that I have not reacted to, newest first. */
    private List<Integer> likersOf(User me, boolean superOnly) {
        List<long[]> found = new ArrayList<>();
        for (User c : users.values()) {
            Map<Integer, Long> from = superOnly ? c.superLiked : c.liked;
            if (from.containsKey(me.id) && !reacted(me, c)) {
                found.add(new long[] {from.get(me.id), c.id});
            }
        }
        found.sort((x, y) -> Long.compare(y[0], x[0]));
        List<Integer> ids = new ArrayList<>();
        for (long[] f : found) {
            ids.add((int) f[1]);
        }
        return ids;
    }

    private static List<Integer> sortedIds(Map<Integer, Long> byTime) {
        List<Map.Entry<Integer, Long>> entries = new ArrayList<>(byTime.entrySet());
        entries.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : entries) {
            ids.add(e.getKey());
        }
        return ids;
    }

    /** One page (page_index from 0) of the visible users among ids, with the total. */
    private JsonElement pageOf(User me, JsonObject req, List<Integer> ids, String key) {
        return pageOf(me, req, ids, key, false);
    }

    private JsonElement pageOf(User me, JsonObject req, List<Integer> ids, String key, boolean blockList) {
        List<User> list = new ArrayList<>();
        for (int id : ids) {
            User c = users.get(id);
            if (c != null && !c.deleted && (blockList || visible(me, c))) {
                list.add(c);
            }
        }
        int size = Math.max(1, intOf(req, "page_size", 10));
        int from = Math.max(0, intOf(req, "page_index", 0)) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            page.add(publicProfile(me, list.get(i)));
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", list.size());
        out.add(key, page);
        return out;
    }

    private JsonElement allFriends(User me) {
        JsonArray ids = new JsonArray();
        for (int id : sortedIds(me.matched)) {
            if (visible(me, users.get(id))) {
                ids.add(id);
            }
        }
        return obj("matched", ids);
    }

    private JsonElement friends(User me, JsonObject req) {
        JsonArray out = new JsonArray();
        JsonElement ids = req.get("friends");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                User c = users.get(asInt(e, 0));
                if (c != null && !c.deleted) {
                    out.add(publicProfile(me, c));
                }
            }
        }
        return obj("profiles", out);
    }

    private JsonElement block(User me, JsonObject req) {
        User c = users.get(intOf(req, "user_id", 0));
        if (c == null || c == me) {
            throw new Fail("user not found");
        }
        me.blocked.add(c.id);
        return new JsonPrimitive("ok");
    }

    private JsonElement unblock(User me, JsonObject req) {
        JsonElement ids = req.get("users");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                me.blocked.remove(asInt(e, 0));
            }
        } else if (req.has("user_id")) {
            me.blocked.remove(intOf(req, "user_id", 0));
        }
        return new JsonPrimitive("ok");
    }

    /** Another user's profile as others see it: no email, phone or Facebook id; "open" for liked-by lists. */
    private JsonObject publicProfile(User viewer, User c) {
        JsonObject p = c.profile.deepCopy();
        p.remove("email");
        p.remove("telephone");
        p.remove("facebook_user_id");
        p.addProperty("open", viewer.opened.contains(c.id));
        return p;
    }

    // ---------------------------------------------------------------- photos

    private static JsonArray photos(User u) {
        return u.profile.getAsJsonArray("photos");
    }

    private JsonObject newPhoto(User u, byte[] data, String contentType) {
        String type = contentType == null || !contentType.startsWith("image/") ? "image/jpeg" : contentType;
        String ext = type.contains("png") ? ".png" : type.contains("webp") ? ".webp" : ".jpg";
        String path = "/files/" + u.id + "/" + randomHex(8) + ext;
        files.put(path, data);
        fileTypes.put(path, type);
        JsonObject photo = new JsonObject();
        photo.addProperty("resource_id", nextResourceId++);
        photo.addProperty("url_string", baseUrl() + path);
        photo.addProperty("user_id", u.id);
        photo.addProperty("is_avatar", false);
        photo.addProperty("manual", false);
        photo.addProperty("machine", false);
        photo.addProperty("external", false);
        photo.addProperty("review_status", "accepted");
        photo.addProperty("content_hash", sha256(data));
        return photo;
    }

    /** Marks the photo as the avatar and moves it first (screens read photos[0] as the avatar). */
    private boolean setAvatar(User u, int resourceId) {
        JsonArray list = photos(u);
        JsonObject avatar = null;
        for (JsonElement e : list) {
            JsonObject p = e.getAsJsonObject();
            boolean is = p.get("resource_id").getAsInt() == resourceId;
            p.addProperty("is_avatar", is);
            if (is) {
                avatar = p;
            }
        }
        if (avatar == null) {
            return false;
        }
        list.remove(avatar);
        JsonArray reordered = new JsonArray();
        reordered.add(avatar);
        reordered.addAll(list);
        u.profile.add("photos", reordered);
        return true;
    }

    private JsonObject photoById(User u, int resourceId) {
        for (JsonElement e : photos(u)) {
            if (e.getAsJsonObject().get("resource_id").getAsInt() == resourceId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonElement uploadPhotos(User me, Multipart form) {
        if (form == null || form.files.isEmpty()) {
            throw new Fail("no photo");
        }
        String isAvatar = form.fields.getOrDefault("is_avatar", "false");
        boolean avatar = isAvatar.equals("1") || isAvatar.equalsIgnoreCase("true");
        boolean replace = "true".equalsIgnoreCase(form.fields.get("replace"));
        int resourceId = parseInt(form.fields.get("resource_id"), 0);
        for (Multipart.Part part : form.files) {
            if (!part.name.equals("photos")) {
                continue;
            }
            JsonObject photo = newPhoto(me, part.data, part.contentType);
            JsonObject old = replace ? photoById(me, resourceId) : null;
            if (old != null) {
                // Same resource, new file.
                files.remove(pathOf(old.get("url_string").getAsString()));
                old.add("url_string", photo.get("url_string"));
                old.add("content_hash", photo.get("content_hash"));
                photo = old;
            } else {
                photos(me).add(photo);
            }
            if (avatar || photos(me).size() == 1) {
                setAvatar(me, photo.get("resource_id").getAsInt());
            }
        }
        return obj("profile", me.profile.deepCopy());
    }

    private JsonElement deletePhoto(User me, JsonObject req) {
        JsonObject photo = photoById(me, intOf(req, "resource_id", 0));
        if (photo == null) {
            throw new Fail("photo not found");
        }
        // The last photo may go too: the app then asks for a new one (EditProfileActivity, MyProfileFragment).
        photos(me).remove(photo);
        files.remove(pathOf(photo.get("url_string").getAsString()));
        if (bool(photo, "is_avatar") && photos(me).size() > 0) {
            setAvatar(me, photos(me).get(0).getAsJsonObject().get("resource_id").getAsInt());
        }
        return obj("profile", me.profile.deepCopy());
    }

    private JsonElement updateAvatar(User me, JsonObject req) {
        if (!setAvatar(me, intOf(req, "resource_id", 0))) {
            throw new Fail("photo not found");
        }
        return obj("profile", me.profile.deepCopy());
    }

    private JsonElement verifyUpload(User me, Multipart form) {
        if (form == null || form.files.isEmpty()) {
            throw new Fail("no photo");
        }
        String choice = form.fields.getOrDefault("choice_url", "");
        if (!choice.matches(".*/photos/verify/[abc]\\.png")) {
            throw new Fail("invalid choice_url");
        }
        Multipart.Part part = form.files.get(0);
        String path = "/files/" + me.id + "/verify-" + randomHex(8) + ".jpg";
        files.put(path, part.data);
        fileTypes.put(path, part.contentType == null ? "image/jpeg" : part.contentType);
        JsonObject verify = new JsonObject();
        verify.addProperty("status", "pending");
        verify.addProperty("choice_url", choice);
        verify.addProperty("uploaded_url", baseUrl() + path);
        me.profile.add("verify", verify);
        return obj("profile", me.profile.deepCopy());
    }

    private JsonElement systemUpload(User me, Multipart form) {
        if (form == null || form.files.isEmpty()) {
            throw new Fail("no photo");
        }
        Multipart.Part part = form.files.get(0);
        String owner = me != null ? String.valueOf(me.id) : "anonymous";
        String path = "/files/" + form.fields.getOrDefault("service", "system") + "/" + owner + "-" + randomHex(8) + ".jpg";
        files.put(path, part.data);
        fileTypes.put(path, part.contentType == null ? "image/jpeg" : part.contentType);
        return obj("url_string", new JsonPrimitive(baseUrl() + path));
    }

    /** A picture a user sends in a chat (RongRelay's upload); its URL. */
    private synchronized String storeChatPicture(String userId, byte[] data) {
        String path = "/files/rong/" + userId + "-" + randomHex(8) + ".jpg";
        files.put(path, data);
        fileTypes.put(path, "image/jpeg");
        return baseUrl() + path;
    }

    private static String pathOf(String url) {
        int i = url.indexOf("/files/");
        return i < 0 ? url : url.substring(i);
    }

    // ---------------------------------------------------------------- support and purchases

    private JsonElement report(User me, JsonObject req) {
        JsonObject r = req.deepCopy();
        r.addProperty("from", me.id);
        reports.add(r);
        return new JsonPrimitive("ok");
    }

    private JsonElement storeMessage(JsonArray into, User me, JsonObject req) {
        if (str(req, "description").trim().isEmpty()) {
            throw new Fail("description required");
        }
        JsonObject m = req.deepCopy();
        m.addProperty("from", me == null ? 0 : me.id);
        into.add(m);
        System.out.println("[support] " + m);
        return new JsonPrimitive("ok");
    }

    private JsonElement appList(JsonArray apps) {
        JsonArray out = apps.deepCopy();
        for (JsonElement e : out) {
            for (String key : new String[] {"avatar", "logo", "home"}) {
                String v = str(e.getAsJsonObject(), key);
                if (v.startsWith("/")) {
                    e.getAsJsonObject().addProperty(key, baseUrl() + v);
                }
            }
        }
        return out;
    }

    /** The store can't be had: every receipt is kept and answers unpaid. */
    private JsonElement receiptInvalid(User me, JsonObject req, boolean withResult) {
        JsonObject receipt = req.deepCopy();
        receipt.addProperty("user_id", me.id);
        receipts.add(receipt);
        JsonObject out = new JsonObject();
        out.addProperty("valid", false);
        if (withResult) {
            out.add("result", new JsonObject());
        }
        return out;
    }

    private JsonElement createOrder(User me, JsonObject req) {
        JsonObject order = new JsonObject();
        for (String key : new String[] {"productId", "orderId", "packageName", "purchaseToken", "result"}) {
            order.addProperty(key, str(req, key));
        }
        order.addProperty("created_at", System.currentTimeMillis() / 1000);
        me.orders.add(order);
        return new JsonPrimitive("ok");
    }

    private JsonElement activateBoost(User me) {
        int left = intOf(me.settings, "boost_counter", 0);
        if (left <= 0) {
            throw new Fail("no boosts left");
        }
        long expires = System.currentTimeMillis() / 1000 + BOOST_SECONDS;
        me.settings.addProperty("boost_counter", left - 1);
        me.settings.addProperty("boost_expires_at", expires);
        return obj("boost_expires_at", new JsonPrimitive(expires));
    }

    // ---------------------------------------------------------------- helpers

    private User user(int id) {
        User u = users.get(id);
        if (u == null) {
            throw new IllegalArgumentException("no user " + id);
        }
        return u;
    }

    private User userBy(java.util.function.Predicate<User> test) {
        for (User u : users.values()) {
            if (!u.deleted && test.test(u)) {
                return u;
            }
        }
        return null;
    }

    private User userByEmail(String email, User except) {
        return email.isEmpty() ? null : userBy(u -> u != except && u.email.equalsIgnoreCase(email));
    }

    private User userByPhone(String telephone) {
        return telephone.isEmpty() ? null : userBy(u -> u.telephone.equals(telephone));
    }

    private static boolean isSystemBlocked(User u) {
        return bool(u.profile, "system_blocked");
    }

    private String issueToken(User u) {
        String t = randomHex(16);
        tokens.put(t, u.id);
        return t;
    }

    private static void setPassword(User u, String password) {
        u.salt = randomHex(8);
        u.passwordHash = hash(u.salt, password);
    }

    private static String hash(String salt, String password) {
        return salt == null ? null : sha256((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    private static String sha256(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** Years since a yyyy-MM-dd birthday, or -1. */
    static int ageOf(String birthday) {
        try {
            return Period.between(LocalDate.parse(birthday.trim()), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        String v = str(o, key);
        return v.equalsIgnoreCase("true") || v.equals("1");
    }

    private static int intOf(JsonObject o, String key, int def) {
        return asInt(o.get(key), def);
    }

    private static int asInt(JsonElement e, int def) {
        return e == null || !e.isJsonPrimitive() ? def : parseInt(e.getAsString(), def);
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null ? def : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A small data list shipped with the stand-in: classpath /apiserver/<name>, else stubs-resources/apiserver/<name>. */
    private static JsonArray loadData(String name) {
        try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/" + name)) {
            if (in != null) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
            }
            Path file = Paths.get("stubs-resources", "apiserver", name);
            if (Files.exists(file)) {
                return JsonParser.parseString(Files.readString(file)).getAsJsonArray();
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("apiserver: cannot read " + name + ": " + e);
        }
        System.err.println("apiserver: data file " + name + " not found; serving an empty list");
        return new JsonArray();
    }
}
