// Replacement server standing in for the app's backend, which can't be had.
// Server: HTTP on 127.0.0.1 port 86 (the api) and 85 (the avatar upload index.php), on the
// JDK's com.sun.net.httpserver. Routes api.php on the m and a parameters and
// /_Interface/<Handler>/<Action> on the path, whatever the host; merges the query, urlencoded
// and multipart parameters; ignores sign. Serves /static/ and /uploads/ files.
package com.privavex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.privavex.server.Json.obj;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class Server {
    private static Server running;
    private static volatile boolean log;

    private final Store store;
    private final Map<String, Function<Store.Req, Object>> routes = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "replacement-server");
        t.setDaemon(true);
        return t;
    });

    /**
     * Starts the server in this JVM once and returns it; later calls return the running one.
     * Data file: system property privavex.server.data (default stubs/server/data.json, from
     * the working directory); ports: privavex.server.apiPort (86), privavex.server.uploadPort (85).
     */
    public static synchronized Server start() {
        if (running == null) {
            try {
                running = new Server();
            } catch (Exception e) {
                throw new IllegalStateException("replacement server failed to start: " + e, e);
            }
        }
        return running;
    }

    /** Starts both ports and blocks. */
    public static void main(String[] args) throws Exception {
        log = true;
        start();
        System.out.println("replacement server: api on 127.0.0.1:" + port("apiPort", 86) + ", upload on 127.0.0.1:" + port("uploadPort", 85));
        Thread.currentThread().join();
    }

    /** The running store, for tests (Store.markOrderPaid etc. are the static shortcuts). */
    public Store store() { return store; }

    /** Stops both ports; a later start() starts a fresh server with fresh data. */
    public static synchronized void stop() {
        if (running != null) {
            for (HttpServer s : running.servers) s.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    private static int port(String name, int dflt) {
        return Integer.parseInt(System.getProperty("privavex.server." + name, String.valueOf(dflt)));
    }

    private Server() throws Exception {
        Path data = Paths.get(System.getProperty("privavex.server.data", "stubs/server/data.json"));
        if (!Files.isRegularFile(data)) throw new IllegalStateException("data file not found: " + data.toAbsolutePath());
        store = new Store(data);
        Store st = store;
        a("users/userLogin", st::userLogin);
        a("users/userSignGetUsersInfor", st::userInfo);
        a("users/userReg", st::userReg);
        a("users/sendMsm", st::sendMsm);
        a("users/modiyMsmUserPwd", st::resetPwdBySms);
        a("users/modiyUserPwd", st::changePwd);
        a("users/modiyUserInfor", st::modifyInfo);
        a("users/checkmicoin", st::checkMicoin);
        a("videos/homeData", st::homeData);
        a("videos/advPics", st::advPics);
        a("videos/placeVideoList", st::placeVideoList);
        a("videos/startVideoList", st::starVideoList);
        a("videos/oneVideoDetail", st::videoDetail);
        a("videos/onePicInfoDetail", st::picInfoDetail);
        a("videos/onePicDetail", st::picDetail);
        a("videos/zan", st::zan);
        a("videos/collection", st::collect);
        a("videos/collectionCancel", st::collectCancel);
        a("videos/collectionView", st::collectView);
        a("videos/playRecordList", st::playRecordList);
        a("videos/playRecordCancel", st::playRecordCancel);
        a("videos/expUdataDonwLoad", st::downloadUsed);
        a("videos/videoList", r -> st.kindList(r, "2"));
        a("videos/picInforaList", r -> st.kindList(r, "3"));
        a("videos/imgsList", r -> st.kindList(r, "4"));
        a("videos/h5List", r -> st.kindList(r, "5"));
        a("videos/rankingList", r -> st.kindList(r, "6"));
        a("catas/getCataByPId", st::cataByPId);
        a("catas/getParentCata", r -> { r.p.put("pId", "0"); return st.cataByPId(r); });
        a("comments/commentList", st::commentList);
        a("comments/addComment", st::addComment);
        a("stars/starList", st::starList);
        a("stars/starOne", st::starOne);
        a("starconcern/addStarconcern", st::addStarConcern);
        a("starconcern/starconcernCancel", st::starConcernCancel);
        a("starconcern/starconcernList", st::starConcernList);
        a("gifts/giftLsit", st::giftList);
        a("gifts/freeSendGift", st::freeSendGift);
        a("gifts/giftSort", st::giftSort);
        a("gifts/playerScreen", st::playerScreen);
        a("gifts/micoinLsit", st::micoinList);
        a("gifts/giftOrderCode", st::giftOrderCode);
        a("gifts/oneGiftOrderPaySucces", st::verifyOrder);
        a("gifts/consume", st::consume);
        a("buy/createOrder", st::createOrder);
        a("buy/orderPaySucces", st::verifyOrder);
        a("buy/buyList", st::buyList);
        a("sys/alipayConfig", st::alipayConfig);
        a("sys/checkVer", st::checkVer);
        a("sys/aboutUs", st::aboutUs);
        a("sys/isSupport4k", st::support4k);
        a("convert/checkCode", st::redeemCode);
        a("message/messageList", st::messageList);
        a("message/messageDel", st::messageDel);
        a("fedback/addFedback", st::addFeedback);
        a("arpackage/arDownLoad", st::arDownLoad);
        b("VideoHandler/Column", st::column);
        b("VideoHandler/ColumnInfo", st::columnInfo);
        b("VideoHandler/Search", st::search);
        b("VideoHandler/Detail", st::detailB);
        b("VideoHandler/GetComments", st::getComments);
        b("VideoHandler/SubmitComment", st::submitComment);
        b("MembersHandler/Views", st::views);
        b("MembersHandler/Likes", st::likes);
        b("MembersHandler/Collection", st::collectionB);
        b("MembersHandler/Follow", r -> st.follow(r, true));
        b("MembersHandler/CancelFollow", r -> st.follow(r, false));
        b("MembersHandler/NewMsg", st::newMsg);
        b("MembersHandler/PerfectInfo", st::perfectInfo);
        b("AppManagement/AppHelper", st::faq);
        routes.put("U", st::upload);
        try {
            for (int p : new int[]{port("apiPort", 86), port("uploadPort", 85)}) {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 50);
                s.createContext("/", this::handle);
                s.setExecutor(pool);
                s.start();
                servers.add(s);
            }
        } catch (Exception e) {
            for (HttpServer s : servers) s.stop(0);
            pool.shutdownNow();
            throw e;
        }
    }

    private void a(String key, Function<Store.Req, Object> f) { routes.put("A:" + key, f); }

    private void b(String key, Function<Store.Req, Object> f) { routes.put("B:" + key, f); }

    private void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath(), key = null;
        int status = 200;
        try {
            if (path.startsWith("/static/") || path.startsWith("/uploads/")) {
                byte[] b = store.staticFile(path.substring(1));
                status = b == null ? 404 : 200;
                if (b == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
                else send(ex, 200, type(path), b);
                return;
            }
            Store.Req r = new Store.Req();
            Map<String, String> query = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), query);
            r.p.putAll(query);
            body(ex, r);
            if (path.endsWith("/api.php")) {
                key = "A:" + query.getOrDefault("m", r.get("m")).trim() + "/" + query.getOrDefault("a", r.get("a")).trim();
            } else if (path.startsWith("/_Interface/")) {
                key = "B:" + path.substring("/_Interface/".length());
            } else if (path.endsWith("/index.php")) {
                key = "U";
            }
            Function<Store.Req, Object> f = key == null ? null : routes.get(key);
            Object reply;
            if (f == null) {
                status = 404;
                reply = key != null && key.startsWith("B:") ? obj("code", 404, "ok", false, "message", "未知接口: " + path)
                        : obj("code", "404", "state", "0", "msg", "未知接口: " + (key == null ? path : key.substring(2)), "data", null);
            } else {
                reply = f.apply(r);
            }
            send(ex, status, "application/json; charset=utf-8", Json.write(reply).getBytes(UTF_8));
        } catch (Exception e) {
            status = 500;
            e.printStackTrace();
            try {
                send(ex, 500, "application/json; charset=utf-8",
                        Json.write(obj("code", "500", "state", "0", "ok", false, "msg", "服务器错误", "message", "服务器错误")).getBytes(UTF_8));
            } catch (Exception ignored) {
                ex.close();
            }
        } finally {
            if (log) System.out.println("[" + ex.getLocalAddress().getPort() + "] " + ex.getRequestMethod() + " "
                    + (key == null ? path : key.substring(key.indexOf(':') + 1)) + " -> " + status);
        }
    }

    private static String type(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        if (path.endsWith(".zip")) return "application/zip";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : b.length);
        if (!head) try (OutputStream o = ex.getResponseBody()) { o.write(b); }
        ex.close();
    }

    /** Adds the urlencoded pairs of s to m; keys trimmed (the app trims them too). */
    private static void form(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            put(m, decode(eq < 0 ? pair : pair.substring(0, eq)).trim(), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    /** A body value overrides the query, except that an empty one keeps a non-empty query value (appId). */
    private static void put(Map<String, String> m, String k, String v) {
        if (v.trim().isEmpty() && m.containsKey(k) && !m.get(k).trim().isEmpty()) return;
        m.put(k, v);
    }

    private static void body(HttpExchange ex, Store.Req r) throws Exception {
        byte[] b;
        try (InputStream in = ex.getRequestBody()) { b = in.readAllBytes(); }
        if (b.length == 0) return;
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(ct);
        if (ct.toLowerCase().startsWith("multipart/") && bm.find()) {
            multipart(b, bm.group(1), r);
        } else if (!ct.toLowerCase().contains("json")) {
            form(new String(b, UTF_8).trim(), r.p);
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    private static void multipart(byte[] body, String boundary, Store.Req r) {
        String s = new String(body, ISO_8859_1), delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break;
            if (s.startsWith("\r\n", start)) start += 2;
            int next = s.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            String part = s.substring(start, next);
            int h = part.indexOf("\r\n\r\n");
            if (h >= 0) {
                String headers = new String(part.substring(0, h).getBytes(ISO_8859_1), UTF_8);
                byte[] content = part.substring(h + 4).getBytes(ISO_8859_1);
                Matcher nm = NAME.matcher(headers), fm = FILENAME.matcher(headers);
                if (nm.find()) {
                    String name = nm.group(1).trim();
                    if (fm.find()) {
                        r.files.put(name, content);
                        r.fileNames.put(name, fm.group(1));
                    } else {
                        put(r.p, name, new String(content, UTF_8));
                    }
                }
            }
            pos = next + 2;
        }
    }
}
