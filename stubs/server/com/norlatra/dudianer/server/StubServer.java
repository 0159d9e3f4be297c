// Stand-in for the app's backend, which is not available here: an HTTPS server on the JDK's HttpsServer with a
// self-signed certificate (okhttp-tls), its data in memory, seeded from seed.json beside this class.
// API under /api/, plus /dudianer/chat/history, /dudianer/chat/users/{id}, /captcha/pic and /files/{n} at the root.
package com.norlatra.dudianer.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class StubServer {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    static class User { int id; String phone, name, avatar = "", description = "", created, signed_on; int reward, streak; double balance; }
    static class Chat { int id, author, category, status = 1, hits, page_view, serial, shares, pub; String title = "", summary = "", cover = "", created, updated; JsonArray roles = new JsonArray(), messages = new JsonArray(); }
    static class Serial { int id, author, category, status; String title = "", summary = "", cover = "", created, updated; List<Integer> chats = new ArrayList<>(); }
    static class Cmt { int id, chat, user, parent, reply_sub; String content, created; Set<Integer> likes = new HashSet<>(); }
    static class Note { int id, user, type_id, status, from, comment, chat, parent = -1; String kind = "official", title = "", content = "", created, avatar = ""; }
    static class Category { int id; String name, icon = ""; }
    static class Channel { int id, category_id; String name, url = ""; }
    static class Seed { String contact; int[] sign_rewards; int[][] follows; Map<Integer, List<JsonObject>> records; List<Category> categories; List<Channel> channels; List<User> users; List<Serial> serials; List<Chat> stories; List<Cmt> comments; List<Note> notifications; }
    static class Part { String name; byte[] data; String text() { return new String(data, StandardCharsets.UTF_8); } }
    static class Blob { final byte[] data; final String type; Blob(byte[] d, String t) { data = d; type = t; } }
    static class Err extends RuntimeException { final int status; Err(int s, String m) { super(m); status = s; } }
    interface Handler { Object run(Req q) throws Exception; }
    static class Route { String method; Pattern path; Handler h; }

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    /** 5x7 glyphs of the digits 0-9, one hex byte per row, so the captcha needs no fonts. */
    private static final String[] DIGITS = {"0E11131519110E", "040C040404040E", "0E11010204081F", "1F02040201110E", "02060A121F0202",
            "1F101E0101110E", "0608101E11110E", "1F010204080808", "0E11110E11110E", "0E11110F01020C"};
    private final Gson gson = new Gson();
    private final Random random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();
    private final HandshakeCertificates handshake;
    private final SSLContext sslContext;
    private final HeldCertificate certificate;
    private HttpsServer server;

    private final Seed seed;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Chat> chats = new LinkedHashMap<>();
    private final Map<Integer, Serial> serials = new LinkedHashMap<>();
    private final Map<Integer, Cmt> comments = new LinkedHashMap<>();
    private final List<Note> notes = new ArrayList<>();
    private final Map<Integer, Set<Integer>> follows = new HashMap<>();
    private final Map<Integer, LinkedHashMap<Integer, String>> history = new HashMap<>();
    private final Map<Integer, List<JsonObject>> records = new HashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> tokenPairs = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Blob> files = new ArrayList<>();
    private final List<byte[]> reports = new ArrayList<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private String captcha = "";
    private String host = "127.0.0.1";
    private int seq = 1000, pubSeq;

    public StubServer() {
        certificate = new HeldCertificate.Builder().certificateAuthority(0).commonName("stub-server root").build();
        HeldCertificate leaf = new HeldCertificate.Builder().signedBy(certificate).commonName("localhost")
                .addSubjectAlternativeName("localhost").addSubjectAlternativeName("127.0.0.1").build();
        handshake = new HandshakeCertificates.Builder().heldCertificate(leaf, certificate.certificate())
                .addTrustedCertificate(certificate.certificate()).build();
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(new KeyManager[]{handshake.keyManager()}, new TrustManager[]{handshake.trustManager()}, null);
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (User u : seed.users) users.put(u.id, u);
        for (Serial s : seed.serials) {
            serials.put(s.id, s);
            if (s.updated == null) s.updated = s.created;
        }
        for (Chat c : seed.stories) {
            chats.put(c.id, c);
            if (c.updated == null) c.updated = c.created;
            if (c.serial > 0) serials.get(c.serial).chats.add(c.id);
            if (c.status == 2) c.pub = ++pubSeq;
        }
        for (Cmt m : seed.comments) comments.put(m.id, m);
        notes.addAll(seed.notifications);
        for (int[] f : seed.follows) followsOf(f[0]).add(f[1]);
        for (Map.Entry<Integer, List<JsonObject>> e : seed.records.entrySet()) records.put(e.getKey(), new ArrayList<>(e.getValue()));
        routes();
    }

    // ---- public API for the README command and for tests ----

    /** Starts on 127.0.0.1:port (0 = a free port), prints and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", x -> {
            try {
                handle(x);
            } finally {
                x.close();
            }
        });
        server.start();
        System.out.println("port " + port());
        return port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's key_debug_endpoint preference. */
    public String endpoint() {
        return "127.0.0.1:" + port();
    }

    /** The last code that send_sms issued for this phone (null when none is pending). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The reading progress this user last saved for this story (null when none). */
    public synchronized String progress(int user, int chat) {
        return history.containsKey(user) ? history.get(user).get(chat) : null;
    }

    /** Whether this user follows this author. */
    public synchronized boolean follows(int user, int author) {
        return followsOf(user).contains(author);
    }

    /** Whether this user holds an access token that has not been revoked. */
    public synchronized boolean signedIn(int user) {
        return sessions.containsValue(user);
    }

    /** The characters of the last captcha/pic image (empty before the first). */
    public synchronized String captcha() {
        return captcha;
    }

    /** How many shares the story with this id has had reported (0 for no such story). */
    public synchronized int shares(int chatId) {
        Chat c = chats.get(chatId);
        return c == null ? 0 : c.shares;
    }

    /** The devices registered for push, as stored. */
    public synchronized List<JsonObject> devices() {
        return new ArrayList<>(devices.values());
    }

    /** The diagnostic reports received, oldest first. */
    public synchronized List<byte[]> reports() {
        return new ArrayList<>(reports);
    }

    /** Each request received, oldest first: its query parameters, ":method", ":path", User-Agent and Authorization. */
    public synchronized List<Map<String, String>> requests() {
        return new ArrayList<>(requests);
    }

    public SSLContext sslContext() {
        return sslContext;
    }

    /** Trusts only the self-made root that signed this server's certificate. */
    public X509TrustManager trustManager() {
        return handshake.trustManager();
    }

    /** The root that signed this server's certificate: a device trusts it as a phone trusts its backend's. */
    public X509Certificate rootCertificate() {
        return certificate.certificate();
    }

    /** Also writes the root as target/stub-server-root.pem, which the app's start (AppRun -Dendpoint) trusts. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer();
        Files.write(Paths.get("target", "stub-server-root.pem"), server.certificate.certificatePem().getBytes(StandardCharsets.UTF_8));
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    }

    // ---- HTTP plumbing ----

    class Req {
        final HttpExchange x;
        final String method, path;
        final Map<String, String> query = new HashMap<>();
        final Map<String, Part> form = new HashMap<>();
        final byte[] body;
        Matcher m;

        Req(HttpExchange x) throws IOException {
            this.x = x;
            method = x.getRequestMethod();
            path = x.getRequestURI().getRawPath().substring(1);
            decode(x.getRequestURI().getRawQuery(), query);
            body = read(x.getRequestBody());
            String type = header("Content-Type").toLowerCase();
            if (type.startsWith("application/x-www-form-urlencoded")) {
                Map<String, String> fields = new HashMap<>();
                decode(new String(body, StandardCharsets.UTF_8), fields);
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    Part p = new Part();
                    p.name = e.getKey();
                    p.data = e.getValue().getBytes(StandardCharsets.UTF_8);
                    form.put(p.name, p);
                }
            } else if (type.startsWith("multipart/")) {
                multipart(body, header("Content-Type").replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), form);
            }
        }

        String header(String name) {
            String v = x.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        int id(int group) {
            return Integer.parseInt(m.group(group));
        }

        String f(String name) {
            Part p = form.get(name);
            return p == null ? null : p.text();
        }

        String fs(String name) {
            String v = f(name);
            return v == null ? "" : v;
        }

        int fi(String name, int def) {
            String v = f(name);
            return v == null || v.trim().isEmpty() ? def : Integer.parseInt(v.trim());
        }

        int qi(String name, int def) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }

        JsonObject json() {
            return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        /** The logged-in user, or null. */
        User viewer() {
            String[] a = header("Authorization").trim().split(" +");
            Integer id = a.length == 2 && a[0].equalsIgnoreCase("Bearer") ? sessions.get(a[1]) : null;
            return id == null ? null : users.get(id);
        }

        User me() {
            User u = viewer();
            if (u == null) throw new Err(401, "请先登录");
            return u;
        }

        <T> List<T> page(List<T> list) {
            int from = Math.min(Math.max(qi("offset", 0), 0), list.size());
            return new ArrayList<>(list.subList(from, Math.min(list.size(), from + Math.max(qi("limit", 20), 0))));
        }
    }

    private void handle(HttpExchange x) throws IOException {
        int status = 200;
        byte[] out = null;
        String type = "application/json; charset=utf-8";
        try {
            Req q = new Req(x);
            Object r;
            synchronized (this) {
                host = q.header("Host").isEmpty() ? "127.0.0.1:" + port() : q.header("Host");
                Map<String, String> seen = new HashMap<>(q.query);
                seen.put(":method", q.method);
                seen.put(":path", q.path);
                seen.put("User-Agent", q.header("User-Agent"));
                seen.put("Authorization", q.header("Authorization"));
                requests.add(seen);
                r = dispatch(q);
            }
            if (r instanceof Integer) {
                status = (Integer) r;
            } else if (r instanceof Blob) {
                out = ((Blob) r).data;
                type = ((Blob) r).type;
            } else {
                out = gson.toJson(r).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Err e) {
            status = e.status;
            out = error(e.status, e.getMessage());
        } catch (Exception e) {
            boolean bad = e instanceof NumberFormatException || e instanceof IllegalStateException || e instanceof com.google.gson.JsonParseException;
            status = bad ? 400 : 500;
            out = error(status, String.valueOf(e));
            if (!bad) e.printStackTrace();
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, out == null ? -1 : out.length);
        if (out != null) x.getResponseBody().write(out);
    }

    private byte[] error(int status, String message) {
        return gson.toJson(o("error_code", status, "error_user_msg", message)).getBytes(StandardCharsets.UTF_8);
    }

    private Object dispatch(Req q) throws Exception {
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.path.matcher(q.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(q.method)) continue;
            q.m = m;
            return r.h.run(q);
        }
        throw new Err(pathKnown ? 405 : 404, "no such endpoint: " + q.method + " /" + q.path);
    }

    private void on(String method, String path, Handler h) {
        Route r = new Route();
        r.method = method;
        r.path = Pattern.compile(path.replace("{id}", "(\\d+)"));
        r.h = h;
        routes.add(r);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void decode(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] b, String boundary, Map<String, Part> into) {
        byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, dash, 0);
        while (i >= 0 && i + dash.length + 2 <= b.length && b[i + dash.length] != '-') {
            int headEnd = indexOf(b, blank, i), next = headEnd < 0 ? -1 : indexOf(b, dash, headEnd + 4);
            if (next < 0) break;
            String head = new String(b, i + dash.length + 2, headEnd - i - dash.length - 2, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = head.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
            p.data = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            into.put(p.name, p);
            i = next;
        }
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- JSON views of the store ----

    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof String) o.addProperty(k, (String) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        }
        return o;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject i : items) a.add(i);
        return a;
    }

    private String url(String path) {
        return "https://" + host + "/" + path;
    }

    /** A seeded cover is a colour ("#RRGGBB"), served as a picture of that colour. */
    private String cover(String cover) {
        return cover.startsWith("#") ? url("covers/" + cover.substring(1)) : cover;
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    private static String ago(String created) {
        try {
            long s = (System.currentTimeMillis() - new SimpleDateFormat(TIME).parse(created).getTime()) / 1000;
            return s < 60 ? "刚刚" : s < 3600 ? s / 60 + "分钟前" : s < 86400 ? s / 3600 + "小时前" : s < 30 * 86400L ? s / 86400 + "天前" : created.substring(0, 10);
        } catch (Exception e) {
            return created;
        }
    }

    private JsonObject user(User u) {
        return u == null ? null : o("avatar", u.avatar, "balance", u.balance, "reward", u.reward, "created", u.created,
                "description", u.description, "id", u.id, "name", u.name);
    }

    private JsonObject category(int id) {
        for (Category c : seed.categories) if (c.id == id) return o("id", c.id, "name", c.name, "icon", c.icon);
        return null;
    }

    private static int words(Chat c) {
        int n = 0;
        for (JsonElement m : c.messages) {
            JsonElement t = m.isJsonObject() ? m.getAsJsonObject().get("content") : null;
            if (t != null && t.isJsonPrimitive()) n += t.getAsString().codePointCount(0, t.getAsString().length());
        }
        return n;
    }

    private JsonObject serial(Serial s) {
        int hits = 0, words = 0, views = 0;
        for (int id : s.chats) {
            Chat c = chats.get(id);
            hits += c.hits;
            views += c.page_view;
            words += words(c);
        }
        return o("id", s.id, "title", s.title, "summary", s.summary, "status_cn", s.status == 1 ? "已完结" : "连载中",
                "created", s.created, "updated", s.updated, "url", s.chats.isEmpty() ? "" : url("dudianer/chat/" + s.chats.get(0) + "/"),
                "cover", cover(s.cover), "category", category(s.category), "latest_vol", s.chats.size(), "vol", s.chats.size(),
                "hits", hits, "word_count", words, "page_view", views, "status", s.status);
    }

    private JsonObject story(Chat c, boolean body, User viewer) {
        User a = users.get(c.author);
        boolean own = viewer != null && viewer.id == c.author;
        JsonObject o = o("id", c.id, "title", c.title, "summary", c.summary, "status_cn", c.status == 2 ? "已发布" : "创作中",
                "created", c.created, "updated", c.updated, "url", url("dudianer/chat/" + c.id + "/"), "cover", cover(c.cover),
                "hits", c.hits, "page_view", c.page_view, "word_count", words(c), "message_count", c.messages.size(),
                "can_edit", own, "can_delete", own, "author", o("name", a.name, "avatar", a.avatar, "authorId", a.id),
                "category", category(c.category), "roles", c.roles, "serialisation", c.serial > 0 ? serial(serials.get(c.serial)) : null);
        if (body) o.add("messages", c.messages);
        return o;
    }

    private JsonArray stories(List<Chat> list, User viewer) {
        JsonArray a = new JsonArray();
        for (Chat c : list) a.add(story(c, false, viewer));
        return a;
    }

    private List<Cmt> subs(int parent) {
        List<Cmt> l = new ArrayList<>();
        for (Cmt m : comments.values()) if (m.parent == parent) l.add(m);
        return l;
    }

    private JsonObject comment(Cmt m, User viewer, boolean preview) {
        List<Cmt> subs = subs(m.id);
        Cmt to = comments.get(m.reply_sub);
        JsonObject o = o("id", m.id, "content", m.content, "created", m.created, "created_formated", ago(m.created),
                "user", user(users.get(m.user)), "like_count", m.likes.size(), "is_liked", viewer != null && m.likes.contains(viewer.id),
                "reply_id", m.reply_sub, "reply_user", to == null ? null : user(users.get(to.user)),
                "sub_comment_count", subs.size(), "is_host", chats.get(m.chat).author == m.user);
        if (preview) {
            JsonArray a = new JsonArray();
            for (Cmt s : subs.subList(0, Math.min(3, subs.size()))) a.add(comment(s, viewer, false));
            o.add("sub_comments", a);
        }
        return o;
    }

    private JsonObject news(Note n) {
        Chat c = chats.get(n.chat);
        JsonObject source = n.kind.equals("official") ? null : o("user", user(users.get(n.from)), "id", n.comment,
                "content", n.content, "created", n.created, "chat", c == null ? null : story(c, false, null),
                "is_host", c != null && c.author == n.from, "parent_id", n.parent);
        return o("id", n.id, "type_id", n.type_id, "status", n.status, "avatar", n.avatar, "content", n.content,
                "created", n.created, "title", n.title, "source", source);
    }

    // ---- store helpers ----

    private Set<Integer> followsOf(int user) {
        Set<Integer> s = follows.get(user);
        if (s == null) follows.put(user, s = new HashSet<>());
        return s;
    }

    private Chat chat(int id, User viewer) {
        Chat c = chats.get(id);
        if (c == null || !(c.status == 2 || viewer != null && viewer.id == c.author)) throw new Err(404, "故事不存在");
        return c;
    }

    private Chat ownChat(int id, User me) {
        Chat c = chat(id, me);
        if (c.author != me.id) throw new Err(403, "不是你的故事");
        return c;
    }

    private Serial ownSerial(int id, User me) {
        Serial s = serials.get(id);
        if (s == null) throw new Err(404, "系列不存在");
        if (s.author != me.id) throw new Err(403, "不是你的系列");
        return s;
    }

    private Cmt comment(int chat, int id) {
        Cmt m = comments.get(id);
        if (m == null || m.chat != chat) throw new Err(404, "评论不存在");
        return m;
    }

    private User user(int id) {
        User u = users.get(id);
        if (u == null) throw new Err(404, "用户不存在");
        return u;
    }

    /** Published stories of the authors this user follows, newest publication first. */
    private List<Chat> feed(User u) {
        List<Chat> l = new ArrayList<>();
        for (Chat c : chats.values()) if (c.pub > 0 && c.status == 2 && followsOf(u.id).contains(c.author)) l.add(c);
        l.sort(Comparator.comparingInt((Chat c) -> c.pub).reversed());
        return l;
    }

    private List<Chat> newest(List<Chat> l) {
        l.sort(Comparator.comparing((Chat c) -> c.updated).thenComparingInt(c -> c.id).reversed());
        return l;
    }

    private List<Chat> popular() {
        List<Chat> l = new ArrayList<>();
        for (Chat c : chats.values()) if (c.status == 2) l.add(c);
        l.sort(Comparator.comparingInt((Chat c) -> c.hits).thenComparingInt(c -> c.id).reversed());
        return l;
    }

    private String save(Part p) {
        byte[] d = p.data;
        String type = d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' ? "image/png" : d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8 ? "image/jpeg"
                : d.length > 3 && d[0] == 'G' && d[1] == 'I' ? "image/gif" : d.length > 12 && d[8] == 'W' && d[9] == 'E' ? "image/webp" : "application/octet-stream";
        files.add(new Blob(d, type));
        return url("files/" + files.size());
    }

    private Part file(Req q, String name) {
        Part p = q.form.get(name);
        if (p == null || p.data.length == 0) throw new Err(400, "缺少文件 " + name);
        return p;
    }

    private static JsonArray jsonText(String text) {
        if (text == null || text.trim().isEmpty()) return new JsonArray();
        return new JsonParser().parse(text).getAsJsonArray();
    }

    private static JsonArray jsonText(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.isJsonArray() ? e.getAsJsonArray() : jsonText(e.getAsString());
    }

    private void publish(Chat c, int status) {
        c.status = status;
        if (status == 2 && c.pub == 0) c.pub = ++pubSeq;
        c.updated = now();
    }

    private Serial newSerial(Chat c) {
        Serial s = new Serial();
        s.id = ++seq;
        s.author = c.author;
        s.title = c.title;
        s.summary = c.summary;
        s.category = c.category;
        s.cover = c.cover;
        s.created = s.updated = now();
        s.chats.add(c.id);
        serials.put(s.id, s);
        c.serial = s.id;
        return s;
    }

    private void detach(Chat c) {
        Serial s = serials.get(c.serial);
        c.serial = 0;
        if (s == null) return;
        s.chats.remove(Integer.valueOf(c.id));
        if (s.chats.isEmpty()) serials.remove(s.id);
    }

    private void deleteChat(Chat c) {
        detach(c);
        chats.remove(c.id);
        comments.values().removeIf(m -> m.chat == c.id);
    }

    private void tell(int to, User from, String kind, int typeId, String title, Cmt m) {
        if (to == from.id) return;
        Note n = new Note();
        n.id = ++seq;
        n.user = to;
        n.from = from.id;
        n.kind = kind;
        n.type_id = typeId;
        n.title = title;
        n.content = m.content;
        n.avatar = from.avatar;
        n.comment = m.id;
        n.chat = m.chat;
        n.parent = m.parent > 0 ? m.parent : m.id;
        n.created = now();
        notes.add(n);
    }

    private JsonObject signInfo(User u) {
        String today = LocalDate.now().toString(), yesterday = LocalDate.now().minusDays(1).toString();
        int[] rewards = seed.sign_rewards;
        boolean signed = today.equals(u.signed_on);
        int done = signed ? (u.streak - 1) % rewards.length + 1 : yesterday.equals(u.signed_on) ? u.streak % rewards.length : 0;
        JsonArray a = new JsonArray();
        for (int i = 0; i < rewards.length; i++) a.add(o("reward", rewards[i], "signed", i < done));
        return o("rewards", a, "signed", signed, "prompt", signed ? "今日已签到，已连续签到" + u.streak + "天"
                : "今日签到可得" + rewards[done % rewards.length] + "金币");
    }

    private BufferedImage captchaImage(String chars) {
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 120, 48);
        for (int i = 0; i < chars.length(); i++) {
            String glyph = DIGITS[chars.charAt(i) - '0'];
            int x0 = 10 + i * 27, y0 = 6 + random.nextInt(10);
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(160)));
            for (int row = 0; row < 7; row++) {
                int bits = Integer.parseInt(glyph.substring(row * 2, row * 2 + 2), 16);
                for (int col = 0; col < 5; col++) if ((bits & (16 >> col)) != 0) g.fillRect(x0 + col * 4, y0 + row * 4, 4, 4);
            }
        }
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            g.drawLine(random.nextInt(120), random.nextInt(48), random.nextInt(120), random.nextInt(48));
        }
        g.dispose();
        return img;
    }

    // ---- endpoints ----

    private void routes() {
        String a = "api/dudianer/";
        on("GET", "captcha/pic", q -> {
            captcha = String.format("%04d", random.nextInt(10000));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(captchaImage(captcha), "png", out);
            return new Blob(out.toByteArray(), "image/png");
        });
        on("GET", "covers/([0-9A-Fa-f]{6})", q -> {
            BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(Integer.parseInt(q.m.group(1), 16)));
            g.fillRect(0, 0, 120, 160);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new Blob(out.toByteArray(), "image/png");
        });
        on("GET", "files/{id}", q -> {
            int n = q.id(1);
            if (n < 1 || n > files.size()) throw new Err(404, "文件不存在");
            return files.get(n - 1);
        });
        on("POST", a + "app/captcha", q -> {
            String chars = q.f("chars");
            if (captcha.isEmpty() || chars == null || !captcha.equalsIgnoreCase(chars.trim())) throw new Err(400, "验证码错误");
            captcha = "";
            return 204;
        });
        on("POST", a + "app/send_sms", q -> {
            String phone = q.f("phone");
            if (phone == null || !phone.trim().matches("\\d{5,15}")) throw new Err(400, "手机号不正确");
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone.trim(), code);
            System.out.println("sms " + phone.trim() + " " + code);
            return new JsonParser().parse("\"sent\"");
        });
        on("POST", "api/accounts/access_token", q -> {
            if (!"password".equals(q.f("grant_type"))) throw new Err(400, "unsupported grant_type");
            String phone = String.valueOf(q.f("username")).trim(), code = smsCodes.get(phone);
            if (code == null || !code.equals(q.f("password"))) throw new Err(400, "验证码错误");
            smsCodes.remove(phone);
            User u = null;
            for (User x : users.values()) if (phone.equals(x.phone)) u = x;
            if (u == null) {
                u = new User();
                u.id = ++seq;
                u.phone = phone;
                u.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
                u.created = now();
                users.put(u.id, u);
            }
            String access = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()), refresh = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            sessions.put(access, u.id);
            tokenPairs.put(access, refresh);
            tokenPairs.put(refresh, access);
            return o("token_type", "Bearer", "user", user(u), "access_token", access, "scope", "read write",
                    "expires_in", 30 * 86400, "refresh_token", refresh);
        });
        on("POST", "api/accounts/revoke_token", q -> {
            String token = String.valueOf(q.f("token")), other = tokenPairs.remove(token);
            if (other != null) tokenPairs.remove(other);
            sessions.remove(token);
            sessions.remove(other);
            return o("revoked", other != null);
        });
        on("GET", a + "users/{id}", q -> user(user(q.id(1))));
        on("POST", a + "users/{id}", q -> {
            User u = q.me();
            if (u.id != q.id(1)) throw new Err(403, "只能修改自己的资料");
            String name = q.f("name");
            if (name != null && !name.trim().isEmpty()) u.name = name.trim();
            if (q.form.containsKey("avatar")) u.avatar = save(file(q, "avatar"));
            return user(u);
        });
        on("GET", "dudianer/chat/users/{id}", q -> {
            int id = user(q.id(1)).id, followers = 0;
            for (Set<Integer> s : follows.values()) if (s.contains(id)) followers++;
            return o("count_following", followsOf(id).size(), "count_follower", followers);
        });
        on("PUT", a + "chat/authors/{id}/follow", q -> {
            User me = q.me(), author = user(q.id(1));
            followsOf(me.id).add(author.id);
            return o("author_id", author.id, "is_following", true);
        });
        on("GET", a + "app/contact", q -> o("text", seed.contact));
        on("GET", a + "app/channels", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (Channel c : seed.channels) l.add(o("id", c.id, "name", c.name, "url", c.url));
            return array(l);
        });
        on("GET", a + "chat/categories", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (Category c : seed.categories) l.add(category(c.id));
            return array(l);
        });
        on("GET", a + "chat/channels/{id}/chats", q -> {
            Channel ch = null;
            for (Channel c : seed.channels) if (c.id == q.id(1)) ch = c;
            if (ch == null) throw new Err(404, "频道不存在");
            List<Chat> l = popular();
            int category = ch.category_id;
            Set<Integer> seenSerials = new HashSet<>();
            l.removeIf(c -> category > 0 && c.category != category || c.serial > 0 && !seenSerials.add(c.serial));
            return stories(q.page(l), q.viewer());
        });
        on("GET", a + "app/rec_book", q -> {
            List<Chat> l = popular();
            if (l.isEmpty()) throw new Err(404, "暂无推荐");
            return o("id", l.get(0).id, "title", l.get(0).title, "cover", cover(l.get(0).cover));
        });
        on("GET", a + "chat/chats/{id}", q -> story(chat(q.id(1), q.viewer()), false, q.viewer()));
        on("GET", a + "chat/chats/{id}/body", q -> story(chat(q.id(1), q.viewer()), true, q.viewer()));
        on("GET", a + "users/{id}/chats", q -> {
            User v = q.viewer();
            int author = user(q.id(1)).id;
            List<Chat> l = new ArrayList<>();
            Set<Integer> seenSerials = new HashSet<>();
            for (Chat c : newest(new ArrayList<>(chats.values())))
                if (c.author == author && (c.status == 2 || v != null && v.id == author) && (c.serial == 0 || seenSerials.add(c.serial))) l.add(c);
            return stories(q.page(l), v);
        });
        on("GET", a + "serial/serialisations/{id}/chats", q -> {
            Serial s = serials.get(q.id(1));
            if (s == null) throw new Err(404, "系列不存在");
            User v = q.viewer();
            List<Chat> l = new ArrayList<>();
            for (int id : s.chats) if (chats.get(id).status == 2 || v != null && v.id == s.author) l.add(chats.get(id));
            return stories(q.page(l), v);
        });
        on("POST", a + "chat/chats/add", q -> {
            User me = q.me();
            boolean serial = q.fi("serial", 0) == 1;
            Serial s = serial && q.fi("serial_id", 0) > 0 ? ownSerial(q.fi("serial_id", 0), me) : null;
            Chat c = new Chat();
            c.id = ++seq;
            c.author = me.id;
            c.title = q.fs("title");
            c.summary = q.fs("summary");
            c.category = q.fi("category_id", 0);
            c.roles = jsonText(q.f("roles"));
            c.messages = jsonText(q.f("messages"));
            if (q.form.containsKey("cover")) c.cover = save(file(q, "cover"));
            c.created = now();
            publish(c, q.fi("status", 1));
            chats.put(c.id, c);
            if (s != null) {
                s.chats.add(c.id);
                s.updated = c.updated;
                c.serial = s.id;
            } else if (serial) {
                newSerial(c);
            }
            return story(c, true, me);
        });
        on("PUT", a + "chat/chats/{id}", q -> {
            User me = q.me();
            Chat c = ownChat(q.id(1), me);
            if (q.f("title") != null) c.title = q.f("title");
            if (q.f("summary") != null) c.summary = q.f("summary");
            c.category = q.fi("category_id", c.category);
            if (q.form.containsKey("cover")) c.cover = save(file(q, "cover"));
            int serial = q.fi("serial", 0);
            if (serial == 1 && c.serial == 0) newSerial(c);
            if (serial == 2 && c.serial > 0) detach(c);
            c.updated = now();
            return story(c, false, me);
        });
        on("PUT", a + "chat/chats/{id}/body", q -> {
            User me = q.me();
            Chat c = ownChat(q.id(1), me);
            JsonObject b = q.json();
            JsonArray roles = jsonText(b.get("roles")), messages = jsonText(b.get("messages"));
            if (roles != null) c.roles = roles;
            if (messages != null) c.messages = messages;
            publish(c, b.has("status") ? b.get("status").getAsInt() : c.status);
            return story(c, true, me);
        });
        on("DELETE", a + "chat/chats/{id}", q -> {
            deleteChat(ownChat(q.id(1), q.me()));
            return 204;
        });
        on("POST", a + "chat/chats/{id}/share", q -> {
            Chat c = chat(q.id(1), q.viewer());
            c.shares++;
            return o("chat_id", c.id, "channel", q.fi("channel", 0), "share_count", c.shares);
        });
        on("PUT", a + "chat/chats/{id}/progress", q -> {
            User me = q.me();
            Chat c = chat(q.id(1), me);
            JsonElement p = q.json().get("progress");
            LinkedHashMap<Integer, String> h = history.get(me.id);
            if (h == null) history.put(me.id, h = new LinkedHashMap<>());
            if (h.remove(c.id) == null) c.hits++;
            c.page_view++;
            h.put(c.id, p == null || p.isJsonNull() ? "" : p.getAsString());
            return o("chat_id", c.id, "progress", h.get(c.id));
        });
        on("GET", "dudianer/chat/history", q -> {
            User me = q.me();
            List<Chat> l = new ArrayList<>();
            if (history.containsKey(me.id)) for (int id : history.get(me.id).keySet()) {
                Chat c = chats.get(id);
                if (c != null && (c.status == 2 || c.author == me.id)) l.add(c);
            }
            Collections.reverse(l);
            return stories(q.page(l), me);
        });
        on("POST", a + "chat/roles/add", q -> {
            q.me();
            return o("id", ++seq, "avatar", save(file(q, "avatar")));
        });
        on("POST", a + "chat/pictures/add", q -> {
            q.me();
            return o("url", save(file(q, "picture")));
        });
        on("POST", a + "serial/serialisations/add", q -> {
            User me = q.me();
            Chat c = ownChat(q.fi("first_cid", 0), me);
            return serial(c.serial > 0 ? serials.get(c.serial) : newSerial(c));
        });
        on("PUT", a + "serial/serialisations/{id}", q -> {
            Serial s = ownSerial(q.id(1), q.me());
            if (q.f("title") != null) s.title = q.f("title");
            if (q.f("summary") != null) s.summary = q.f("summary");
            s.category = q.fi("category_id", s.category);
            s.status = q.fi("status", s.status);
            if (q.form.containsKey("cover")) s.cover = save(file(q, "cover"));
            s.updated = now();
            return serial(s);
        });
        on("PUT", a + "serial/serialisations/{id}/status", q -> {
            Serial s = ownSerial(q.id(1), q.me());
            s.status = q.fi("status", s.status);
            s.updated = now();
            return serial(s);
        });
        on("DELETE", a + "serial/serialisations/{id}", q -> {
            Serial s = ownSerial(q.id(1), q.me());
            for (int id : new ArrayList<>(s.chats)) deleteChat(chats.get(id));
            serials.remove(s.id);
            return 204;
        });
        on("GET", a + "chat/chats/{id}/comments", q -> {
            Chat c = chat(q.id(1), q.viewer());
            List<Cmt> l = new ArrayList<>();
            for (Cmt m : comments.values()) if (m.chat == c.id && m.parent == 0) l.add(m);
            Collections.reverse(l);
            List<JsonObject> out = new ArrayList<>();
            for (Cmt m : q.page(l)) out.add(comment(m, q.viewer(), true));
            return array(out);
        });
        on("GET", a + "chat/chats/{id}/comments/{id}", q -> comment(comment(q.id(1), q.id(2)), q.viewer(), true));
        on("GET", a + "chat/chats/{id}/comments/{id}/sub_comments", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (Cmt m : q.page(subs(comment(q.id(1), q.id(2)).id))) out.add(comment(m, q.viewer(), false));
            return array(out);
        });
        on("POST", a + "chat/chats/{id}/comments", q -> {
            User me = q.me();
            Chat c = chat(q.id(1), me);
            String content = q.f("content");
            if (content == null || content.trim().isEmpty()) throw new Err(400, "评论内容不能为空");
            Cmt m = new Cmt();
            m.id = ++seq;
            m.chat = c.id;
            m.user = me.id;
            m.content = content;
            m.parent = q.fi("parent_id", 0);
            m.reply_sub = q.fi("reply_sub_id", 0);
            m.created = now();
            Cmt parent = m.parent > 0 ? comment(c.id, m.parent) : null, to = m.reply_sub > 0 ? comment(c.id, m.reply_sub) : parent;
            comments.put(m.id, m);
            if (to == null) tell(c.author, me, "comment", 0, "评论", m);
            else tell(to.user, me, "comment", 1, "回复", m);
            return comment(m, me, true);
        });
        on("DELETE", a + "chat/chats/{id}/comments/{id}", q -> {
            User me = q.me();
            Cmt m = comment(q.id(1), q.id(2));
            if (m.user != me.id && chats.get(m.chat).author != me.id) throw new Err(403, "不能删除别人的评论");
            comments.values().removeIf(x -> x.id == m.id || x.parent == m.id);
            return 204;
        });
        on("DELETE", a + "chat/chats/{id}/comments/{id}/sub_comments/{id}", q -> {
            User me = q.me();
            Cmt m = comment(q.id(1), q.id(3));
            if (m.parent != q.id(2)) throw new Err(404, "评论不存在");
            if (m.user != me.id && chats.get(m.chat).author != me.id) throw new Err(403, "不能删除别人的评论");
            comments.remove(m.id);
            return 204;
        });
        on("PUT", a + "chat/comments/{id}/like", q -> {
            User me = q.me();
            Cmt m = comments.get(q.id(1));
            if (m == null) throw new Err(404, "评论不存在");
            if (m.likes.add(me.id)) tell(m.user, me, "like", 0, "点赞", m);
            return o("like_count", m.likes.size(), "is_liked", true);
        });
        on("DELETE", a + "chat/comments/{id}/like", q -> {
            User me = q.me();
            Cmt m = comments.get(q.id(1));
            if (m == null) throw new Err(404, "评论不存在");
            m.likes.remove(me.id);
            return o("like_count", m.likes.size(), "is_liked", false);
        });
        on("GET", a + "chat/subscriptions", q -> {
            User me = q.me();
            List<Chat> l = feed(me);
            int last = q.qi("last_sub", 0);
            if (last > 0) {
                l.removeIf(c -> c.pub >= last);
                l = l.subList(0, Math.min(l.size(), Math.max(q.qi("limit", 20), 0)));
            } else {
                l = q.page(l);
            }
            List<JsonObject> out = new ArrayList<>();
            for (Chat c : l) out.add(o("id", c.pub, "chat", story(c, false, me), "created_formated", ago(c.updated)));
            return array(out);
        });
        on("GET", a + "chat/check_subscription", q -> {
            User me = q.me();
            List<Chat> l = feed(me);
            // Updated while the newest story of the followed authors is one the user has not opened yet.
            return o("chat_id", l.isEmpty() ? -1 : l.get(0).id, "is_updated",
                    !l.isEmpty() && progress(me.id, l.get(0).id) == null);
        });
        on("GET", a + "notification/notifications", q -> {
            User me = q.me();
            String type = q.query.containsKey("type") ? q.query.get("type") : "official";
            List<Note> l = new ArrayList<>();
            for (Note n : notes) if (n.kind.equals(type) && (n.user == me.id || n.user == 0 && n.kind.equals("official"))) l.add(n);
            Collections.reverse(l);
            List<JsonObject> out = new ArrayList<>();
            for (Note n : q.page(l)) {
                out.add(news(n));
                if (n.user == me.id) n.status = 1;
            }
            return array(out);
        });
        on("GET", a + "users/{id}/user_reward_records", q -> {
            User me = q.me();
            if (me.id != q.id(1)) throw new Err(403, "只能查看自己的记录");
            List<JsonObject> l = new ArrayList<>(records.containsKey(me.id) ? records.get(me.id) : Collections.<JsonObject>emptyList());
            Collections.reverse(l);
            return array(q.page(l));
        });
        on("GET", a + "app/sign_in", q -> signInfo(q.me()));
        on("PUT", a + "app/sign_in", q -> {
            User me = q.me();
            int reward = 0;
            if (!LocalDate.now().toString().equals(me.signed_on)) {
                me.streak = LocalDate.now().minusDays(1).toString().equals(me.signed_on) ? me.streak + 1 : 1;
                me.signed_on = LocalDate.now().toString();
                reward = seed.sign_rewards[(me.streak - 1) % seed.sign_rewards.length];
                me.reward += reward;
                if (!records.containsKey(me.id)) records.put(me.id, new ArrayList<>());
                records.get(me.id).add(o("title", "签到奖励", "created", now(), "kind", 0, "reward", reward));
            }
            List<JsonObject> books = new ArrayList<>();
            for (Chat c : popular().subList(0, Math.min(3, popular().size()))) books.add(o("id", c.id, "title", c.title, "cover", cover(c.cover)));
            return o("reward", reward, "recommendBooks", array(books));
        });
        on("POST", a + "app/devices", q -> {
            User v = q.viewer();
            String[] ua = q.header("User-Agent").split(" ");
            String deviceId = q.query.containsKey("device_id") ? q.query.get("device_id") : "";
            JsonObject d = o("app_version", ua.length > 1 ? ua[1].replaceAll("^[^/]*/|\\(.*", "") : "", "device_id", deviceId,
                    "manufacture", ua.length > 5 ? ua[3] : "", "umeng_token", q.fs("umeng_token"),
                    "model", ua.length > 5 ? String.join(" ", Arrays.asList(ua).subList(4, ua.length - 1)) : "",
                    "user_id", v == null ? 0 : v.id);
            devices.put(deviceId, d);
            return d;
        });
        on("POST", a + "app/report", q -> {
            Part p = q.form.get("content");
            byte[] data = p != null ? p.data : q.body;
            if (data.length == 0) throw new Err(400, "内容为空");
            reports.add(data);
            System.out.println("report " + reports.size() + ": " + data.length + " bytes");
            return 204;
        });
    }
}
