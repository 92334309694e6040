// Replacement server standing in for the app's backend, which can't be had.
// Store: the in-memory store, seeded from data.json, and the business logic of every
// endpoint the app calls. Replies are Maps in the app's two envelopes (family A api.php,
// family B /_Interface); Server turns them into JSON.
package com.privavex.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.privavex.server.Json.obj;

@SuppressWarnings("unchecked")
public final class Store {

    /** One request: the merged query, form and multipart fields, and the uploaded files. */
    static final class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();

        String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    }

    static final class User {
        int id;
        String name, pass, nick, photo, sex, type, sign, email = "";
        int coins, freeGifts, downloads;
        long vipUntil;
        final LinkedHashMap<String, Long> collections = new LinkedHashMap<>();
        final Set<String> likes = new HashSet<>();
        final LinkedHashMap<String, Long> stars = new LinkedHashMap<>(); // followed stars and columns, both sides
        final LinkedHashMap<String, long[]> plays = new LinkedHashMap<>(); // vId -> {id, first, last, count}
        final List<Msg> msgs = new ArrayList<>();
        final Set<String> bought = new LinkedHashSet<>();
    }

    static final class Msg { int id; String content; long time; boolean read; }

    static final class Comment { int id; User user; String vId, content; long time; }

    static final class GiftSend { User user; String vId, giftName, at; int number, love; long time; }

    static final class Order {
        String code, type, company, vId = "", name, money, bill = "";
        Map<String, Object> pkg;
        User user;
        long created, paidAt;
        boolean paid;
    }

    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZONE);
    private static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZONE);
    private static volatile Store current;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Object> config;
    private final String base, uploadBase;
    private final int pageSize;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> bySign = new HashMap<>();
    private final Map<String, Map<String, Object>> items = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> stars = new LinkedHashMap<>();
    private final Map<String, Object> catas;
    private final List<Map<String, Object>> places, channels, home, adverts, gifts, coinPackages, faq, phones, posters;
    private final Map<String, Integer> redeem = new LinkedHashMap<>();
    private final Set<String> redeemed = new HashSet<>();
    private final Map<String, List<Comment>> comments = new HashMap<>();
    private final List<GiftSend> giftSends = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String[]> sms = new HashMap<>(); // userName -> {code, expiry seconds}
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Map<String, byte[]> statics = new HashMap<>();
    private final String rsaPrivate, rsaPublic;
    private int nextId = 1, userSeq = 1, orderSeq = 1;

    Store(Path dataFile) throws Exception {
        Map<String, Object> d = (Map<String, Object>) Json.parse(Files.readString(dataFile, StandardCharsets.UTF_8));
        config = (Map<String, Object>) d.get("config");
        base = s(config, "staticBase");
        uploadBase = s(config, "uploadBase");
        pageSize = (int) n(config, "pageSize");
        catas = (Map<String, Object>) d.get("catas");
        places = list(d, "places");
        channels = list(d, "channels");
        home = list(d, "home");
        adverts = list(d, "adverts");
        gifts = list(d, "gifts");
        coinPackages = list(d, "coinPackages");
        faq = list(d, "faq");
        phones = list(d, "phones");
        posters = list(d, "posters");
        for (Map<String, Object> m : list(d, "stars")) stars.put(s(m, "starId"), m);
        for (Map<String, Object> m : list(d, "items")) items.put(s(m, "vId"), m);
        for (Map<String, Object> m : list(d, "redeemCodes")) redeem.put(s(m, "code"), (int) n(m, "days"));
        for (Map<String, Object> m : list(d, "users")) {
            User u = newUser(s(m, "userName"), s(m, "passWord"), s(m, "nickName"));
            u.sex = s(m, "sex");
            u.type = s(m, "userType");
            u.coins = (int) n(m, "micoin");
            if (m.containsKey("freeGifts")) u.freeGifts = (int) n(m, "freeGifts");
            if (m.containsKey("vipDays")) u.vipUntil = now() + n(m, "vipDays") * 86400;
        }
        for (Map<String, Object> m : list(d, "messages")) message(users.get(s(m, "user")), s(m, "content"), n(m, "time"));
        for (Map<String, Object> m : list(d, "comments")) comment(users.get(s(m, "user")), s(m, "vId"), s(m, "content"), n(m, "time"));
        for (Map<String, Object> m : list(d, "giftSends")) {
            Map<String, Object> g = find(gifts, "giftId", s(m, "giftId"));
            sendGift(users.get(s(m, "user")), s(m, "vId"), g, (int) n(m, "number"), s(m, "sendTimeLength"));
        }
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair kp = gen.generateKeyPair(); // a throwaway key: the app signs Alipay orders on the client
        rsaPrivate = Base64.getEncoder().encodeToString(kp.getPrivate().getEncoded());
        rsaPublic = Base64.getEncoder().encodeToString(kp.getPublic().getEncoded());
        current = this;
    }

    // ---------------------------------------------------------------- Java API for tests

    /** The running store; fails if no server was started in this JVM. */
    public static Store get() {
        if (current == null) throw new IllegalStateException("replacement server not started");
        return current;
    }

    /** Marks an order (its orderCode) paid and applies it: VIP, coins or the bought video. False if unknown. */
    public static boolean markOrderPaid(String orderId) { return get().pay(orderId); }

    /** The SMS code last issued to an account by sendMsm (null if none), as the phone would receive it. */
    public static String lastSmsCode(String userName) {
        Store st = get();
        synchronized (st) { String[] c = st.sms.get(userName); return c == null ? null : c[0]; }
    }

    /** The sign token of an account (null if unknown), as login returns it. */
    public static String userSign(String userName) {
        Store st = get();
        synchronized (st) { User u = st.users.get(userName); return u == null ? null : u.sign; }
    }

    // ---------------------------------------------------------------- helpers

    static long now() { return System.currentTimeMillis() / 1000; }

    static String s(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v == null) return "";
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return String.valueOf(v);
    }

    static long n(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Number) return ((Number) v).longValue();
        try { return Long.parseLong(String.valueOf(v).trim()); } catch (Exception e) { return 0; }
    }

    private static void bump(Map<String, Object> m, String k, long d) { m.put(k, Math.max(0, n(m, k) + d)); }

    private static List<Map<String, Object>> list(Map<String, Object> d, String k) {
        Object v = d.get(k);
        return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
    }

    private static Map<String, Object> find(List<Map<String, Object>> l, String k, String v) {
        for (Map<String, Object> m : l) if (s(m, k).equals(v)) return m;
        return null;
    }

    private static int intOr(String v, int dflt) {
        try { return Integer.parseInt(v.trim()); } catch (Exception e) { return dflt; }
    }

    private static List<String> csv(String v) {
        List<String> l = new ArrayList<>();
        for (String x : v.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    static Map<String, Object> okA(String msg, Object data) { return obj("code", "200", "state", "1", "msg", msg, "data", data); }

    static Map<String, Object> failA(String msg) { return failA(msg, null); }

    static Map<String, Object> failA(String msg, Object data) { return obj("code", "200", "state", "0", "msg", msg, "data", data); }

    static Map<String, Object> okB(Object... kv) {
        Map<String, Object> m = obj("code", 200, "ok", true, "message", "成功");
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> failB(String msg) { return obj("code", 200, "ok", false, "message", msg); }

    private Map<String, Object> noUser(String sign) {
        if (sign.isEmpty()) return failA("请先登录");
        return obj("code", "40009", "state", "0", "msg", "登录已失效，请重新登录", "data", null);
    }

    private User userA(Req r) { return bySign.get(r.get("userSign")); }

    private User userB(Req r) {
        User u = bySign.get(r.get("usersign"));
        return u != null && (r.get("useraccounts").isEmpty() || r.get("useraccounts").equals(u.name)) ? u : null;
    }

    /** A page of a list in the app's ResponseResult shape; without a page param the whole list. */
    private Map<String, Object> page(List<?> all, Req r) {
        boolean paged = !r.get("page").isEmpty();
        int size = paged ? pageSize : Math.max(1, all.size());
        int pages = Math.max(1, (all.size() + size - 1) / size);
        int page = Math.max(1, intOr(r.get("page"), 1));
        int from = Math.min(all.size(), (page - 1) * size);
        return obj("numbers", String.valueOf(all.size()), "page", page, "pages", pages,
                "datas", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
    }

    private String sha(String text) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < 16; k++) sb.append(String.format("%02X", h[k]));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private User newUser(String name, String pass, String nick) {
        User u = new User();
        u.id = userSeq++;
        u.name = name;
        u.pass = pass;
        u.nick = nick.isEmpty() ? "用户" + name.substring(Math.max(0, name.length() - 4)) : nick;
        u.photo = base + "avatar_" + u.id + ".png";
        u.sex = "0";
        u.type = "1";
        u.coins = (int) n(config, "newUserCoins");
        u.freeGifts = (int) n(config, "freeGifts");
        u.downloads = (int) n(config, "freeDownloads");
        u.sign = sha("privavex-sign|" + name + "|" + u.id); // stable per account, so a restart keeps seeded logins
        users.put(name, u);
        bySign.put(u.sign, u);
        return u;
    }

    private boolean member(User u) {
        if (u == null) return false;
        if (("3".equals(u.type) || "4".equals(u.type)) && u.vipUntil < now()) u.type = "1";
        return "3".equals(u.type) || "4".equals(u.type);
    }

    private Map<String, Object> userJson(User u) {
        member(u);
        return obj("userId", String.valueOf(u.id), "userName", u.name, "userAccounts", u.name, "nickName", u.nick,
                "photo", u.photo, "sex", u.sex, "email", u.email, "userType", u.type, "micoin", String.valueOf(u.coins),
                "cardExpireTime", String.valueOf(u.vipUntil), "userSign", u.sign, "support4k", false, "isSupport4k", false);
    }

    private void message(User u, String content, long time) {
        if (u == null) return;
        Msg m = new Msg();
        m.id = nextId++;
        m.content = content;
        m.time = time;
        u.msgs.add(0, m);
    }

    private Comment comment(User u, String vId, String content, long time) {
        Comment c = new Comment();
        c.id = nextId++;
        c.user = u;
        c.vId = vId;
        c.content = content;
        c.time = time;
        comments.computeIfAbsent(vId, k -> new ArrayList<>()).add(0, c);
        return c;
    }

    private void sendGift(User u, String vId, Map<String, Object> g, int number, String at) {
        GiftSend gs = new GiftSend();
        gs.user = u;
        gs.vId = vId;
        gs.giftName = s(g, "name");
        gs.number = number;
        gs.love = (int) n(g, "loveCount") * number;
        gs.at = at.isEmpty() ? "00:00:00" : at;
        gs.time = now();
        giftSends.add(gs);
    }

    private boolean canPlay(User u, Map<String, Object> it) {
        String vt = s(it, "viewType"), v = s(it, "vId");
        if (vt.equals("3")) return u != null && u.bought.contains(v);
        if (vt.equals("4")) return u != null && (member(u) || u.bought.contains(v));
        return true;
    }

    private String starName(String sId) { return s(stars.get(sId), "starName"); }

    /** One content item with the fields of VideoInfo, MixDataInfo, Html5Info, ImagesInfo and LinkInfo. */
    private Map<String, Object> itemJson(Map<String, Object> it, User u) {
        String v = s(it, "vId"), ct = s(it, "cataType");
        boolean video = ct.equals("2") || ct.equals("3"), play = video && canPlay(u, it);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", v);
        j.put("vId", v);
        j.put("cataId", s(it, "cataId"));
        j.put("cataIdOne", s(it, "cataId"));
        j.put("cataIdTwo", "");
        j.put("cataType", ct);
        j.put("title", s(it, "title"));
        j.put("longTitle", s(it, "title"));
        j.put("titleContent", s(it, "titleContent"));
        j.put("titleImgPath", base + "cover_" + v + ".png");
        j.put("videoImgPath", base + "poster_" + v + ".png");
        j.put("longPicPath", base + "long_" + v + ".png");
        j.put("sId", s(it, "sId"));
        j.put("sName", starName(s(it, "sId")));
        j.put("placeId", s(it, "placeId"));
        j.put("hitCount", s(it, "hitCount"));
        j.put("hitCountReal", s(it, "hitCount"));
        j.put("likesTotal", s(it, "likesTotal"));
        j.put("collectTotal", s(it, "collectTotal"));
        j.put("shareCount", String.valueOf(n(it, "shareCount")));
        j.put("downLoadCount", String.valueOf(n(it, "downLoadCount")));
        j.put("playTimes", s(it, "playTimes"));
        j.put("isVr", "2".equals(s(it, "videosType")) ? "1" : "0");
        j.put("videosType", s(it, "videosType"));
        j.put("viewType", s(it, "viewType"));
        j.put("videoPrice", it.containsKey("videoPrice") ? s(it, "videoPrice") : "0.00");
        j.put("memberPrice", it.containsKey("memberPrice") ? s(it, "memberPrice") : "0.00");
        j.put("video2K", play ? base + "video_" + v + "_2k.mp4" : "");
        j.put("video4K", play && ct.equals("2") ? base + "video_" + v + "_4k.mp4" : "");
        j.put("videoSD", play && ct.equals("2") ? base + "video_" + v + "_sd.mp4" : "");
        j.put("html5Url", ct.equals("5") ? base + "page_" + v + ".html" : "");
        j.put("imgPath", ct.equals("4") ? base + "img_" + v + "_1.png" : "");
        j.put("imgCode", ct.equals("4") ? "1" : "");
        j.put("ifCover", "1");
        j.put("contents", s(it, "contents"));
        j.put("addTime", s(it, "addTime"));
        j.put("updateTime", s(it, "addTime"));
        j.put("tagNameStr", s(catas, s(it, "cataId")));
        j.put("isTop", "0");
        j.put("isIndex", "1");
        j.put("isAllowComment", "1");
        j.put("isDeleted", "0");
        j.put("isShow", "1");
        j.put("sortId", v);
        j.put("shareTitle", "");
        j.put("shareIcoPath", "");
        j.put("shareUrl", base + "share_" + v + ".html");
        j.put("isCollection", u != null && u.collections.containsKey(v) ? "1" : "0");
        j.put("isZan", u != null && u.likes.contains(v) ? "1" : "0");
        return j;
    }

    private List<Object> items(Collection<Map<String, Object>> l, User u) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> it : l) out.add(itemJson(it, u));
        return out;
    }

    /** Whether an item belongs under a cataId: its own category, its star, or a parent channel of its star. */
    private boolean inCata(Map<String, Object> it, String cataId) {
        if (cataId.isEmpty() || cataId.equals(s(it, "cataId")) || cataId.equals(s(it, "sId"))) return true;
        for (Map<String, Object> ch : channels)
            if (s(ch, "cataId").equals(s(it, "sId")) && (s(ch, "pId").equals(cataId))) return true;
        return false;
    }

    private Map<String, Object> starJson(Map<String, Object> st, User u) {
        String id = s(st, "starId");
        return obj("starId", id, "starName", s(st, "starName"), "headImg", base + "star_" + id + ".png",
                "starHeadImg", base + "star_" + id + ".png", "specialPic", base + "special_" + id + ".png",
                "miniHitCount", n(st, "miniHitCount"), "funcsCount", n(st, "funcsCount"), "addTime", s(st, "addTime"),
                "listShow", s(st, "listShow"), "shareUrl", base + "star_" + id + ".html",
                "concernState", u != null && u.stars.containsKey(id) ? "1" : "0");
    }

    private Map<String, Object> channelJson(Map<String, Object> ch) {
        String id = s(ch, "cataId");
        return obj("cataId", id, "name", s(ch, "name"), "sortId", s(ch, "sortId"), "cataType", s(ch, "cataType"),
                "specialPic", base + "special_" + id + ".png", "channelId", s(ch, "channelId"),
                "catasPic", base + "channel_" + id + ".png", "pId", s(ch, "pId"));
    }

    private Map<String, Object> advJson(Map<String, Object> a, int k) {
        return obj("title", s(a, "title"), "starId", s(a, "starId"), "placeId", s(a, "placeId"), "links", s(a, "links"),
                "url", base + "adv_" + k + ".png", "listShow", s(a, "listShow"),
                "vdurl", Boolean.TRUE.equals(a.get("video")) ? base + "adv_" + k + ".mp4" : "");
    }

    private Map<String, Object> giftJson(Map<String, Object> g) {
        String id = s(g, "giftId");
        return obj("giftId", id, "name", s(g, "name"), "imgPath", base + "gift_" + id + ".png",
                "giftPrice", g.containsKey("giftPrice") ? s(g, "giftPrice") : "0.00",
                "micoin", String.valueOf(n(g, "micoin")), "loveCount", String.valueOf(n(g, "loveCount")));
    }

    private String issueSms(String userName) {
        // The code is only printed to the server console and kept in sms, where lastSmsCode reads
        // it; no text message goes out, although the app's backend delivers the code to the phone
        // by SMS.
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(userName, new String[]{code, String.valueOf(now() + 600)});
        System.out.println("[sms] " + userName + " code " + code);
        return code;
    }

    private boolean checkSms(String userName, String code) {
        String[] c = sms.get(userName);
        if (c == null || code.isEmpty() || !c[0].equals(code) || Long.parseLong(c[1]) < now()) return false;
        sms.remove(userName);
        return true;
    }

    private static boolean validPassword(String p) { return p.length() >= 6 && p.length() <= 16; }

    // ---------------------------------------------------------------- users (family A)

    synchronized Object userLogin(Req r) {
        User u = users.get(r.get("userName"));
        if (u == null) return failA("用户不存在");
        if (!r.get("passWord").isEmpty() || r.get("msgCode").isEmpty()) {
            if (!u.pass.equals(r.get("passWord"))) return failA("密码错误");
        } else if (!checkSms(u.name, r.get("msgCode"))) {
            return failA("验证码错误");
        }
        return okA("登录成功", List.of(userJson(u)));
    }

    synchronized Object userInfo(Req r) {
        User u = userA(r);
        return u == null ? noUser(r.get("userSign")) : okA("成功", List.of(userJson(u)));
    }

    synchronized Object userReg(Req r) {
        String name = r.get("userName"), pass = r.get("passWord");
        if (!name.matches("\\d{5,20}")) return failA("请输入正确的手机号");
        if (users.containsKey(name)) return failA("该账号已注册");
        if (!validPassword(pass)) return failA("密码长度应为6-16位");
        if (!checkSms(name, r.get("msgCode"))) return failA("验证码错误");
        User u = newUser(name, pass, "");
        message(u, "欢迎注册隐视界，送您" + u.freeGifts + "个免费礼物。", now());
        return okA("注册成功", List.of(userJson(u)));
    }

    synchronized Object sendMsm(Req r) {
        String name = r.get("userName");
        if (!name.matches("\\d{5,20}")) return obj("code", "200", "state", false, "msg", "请输入正确的手机号");
        boolean exists = users.containsKey(name);
        if ("0".equals(r.get("msgType")) && exists) return obj("code", "200", "state", false, "msg", "该账号已注册");
        if (!"0".equals(r.get("msgType")) && !exists) return obj("code", "200", "state", false, "msg", "用户不存在");
        issueSms(name);
        return obj("code", "200", "state", true, "msg", "验证码已发送");
    }

    synchronized Object resetPwdBySms(Req r) {
        User u = r.get("userSign").isEmpty() ? users.get(r.get("userName")) : userA(r);
        if (u == null) return r.get("userSign").isEmpty() ? failA("用户不存在") : noUser(r.get("userSign"));
        if (!validPassword(r.get("newPassWord"))) return failA("密码长度应为6-16位");
        if (!checkSms(u.name, r.get("msgCode"))) return failA("验证码错误");
        u.pass = r.get("newPassWord");
        return okA("密码修改成功", null);
    }

    synchronized Object changePwd(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        if (!u.pass.equals(r.get("passWord"))) return failA("原密码错误");
        if (!validPassword(r.get("newPassWord"))) return failA("密码长度应为6-16位");
        u.pass = r.get("newPassWord");
        return okA("密码修改成功", "");
    }

    synchronized Object modifyInfo(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        String sex = r.get("sex");
        if (!sex.isEmpty() && !sex.matches("[012]")) return failA("性别参数错误");
        if (!r.get("nickName").isEmpty()) u.nick = r.get("nickName");
        if (!sex.isEmpty()) u.sex = sex;
        if (!r.get("headPic").isEmpty()) u.photo = r.get("headPic");
        return okA("修改成功", userJson(u));
    }

    synchronized Object checkMicoin(Req r) {
        User u = userA(r);
        return u == null ? noUser(r.get("userSign")) : okA("成功", List.of(userJson(u)));
    }

    /** index.php on port 85: the avatar upload (multipart, file part fileData). */
    synchronized Object upload(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        byte[] f = r.files.get("fileData");
        if (f == null || f.length == 0) return failA("没有上传文件");
        String fn = r.fileNames.getOrDefault("fileData", "a.jpg");
        String ext = fn.contains(".") ? fn.substring(fn.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = "u" + u.id + "_" + (nextId++) + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg");
        statics.put("uploads/" + name, f);
        return okA("上传成功", uploadBase + name);
    }

    // ---------------------------------------------------------------- lists and content

    synchronized Object homeData(Req r) {
        User u = userA(r);
        int per = 4, page = Math.max(1, intOr(r.get("page"), 1));
        List<Object> sections = new ArrayList<>();
        for (int k = (page - 1) * per; k < Math.min(home.size(), page * per); k++) {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Object v : (List<Object>) home.get(k).get("vIds")) if (items.containsKey(v)) l.add(items.get(v));
            sections.add(obj("jsonName", s(home.get(k), "jsonName"), "datas", items(l, u)));
        }
        List<Object> advs = new ArrayList<>();
        if (page == 1) for (int k = 0; k < adverts.size(); k++)
            if ("home".equals(s(adverts.get(k), "kind"))) advs.add(advJson(adverts.get(k), k + 1));
        return okA("成功", obj("homeAdvPics", advs, "list", sections, "page", page, "pages", Math.max(1, (home.size() + per - 1) / per)));
    }

    synchronized Object advPics(Req r) {
        List<Object> l = new ArrayList<>();
        for (int k = 0; k < adverts.size(); k++)
            if ("splash".equals(s(adverts.get(k), "kind"))) l.add(advJson(adverts.get(k), k + 1));
        return l.isEmpty() ? okA("暂无广告", "") : okA("成功", l);
    }

    synchronized Object cataByPId(Req r) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> ch : channels) if (s(ch, "pId").equals(r.get("pId"))) l.add(channelJson(ch));
        return okA("成功", l);
    }

    /** videoList, picInforaList, imgsList, h5List, rankingList: the items of one kind under a cataId. */
    synchronized Object kindList(Req r, String kind) {
        User u = userA(r);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> it : items.values()) if (s(it, "cataType").equals(kind) && inCata(it, r.get("cataId"))) l.add(it);
        Map<String, Object> pg = page(items(l, u), r);
        pg.put("specialPic", base + "special_" + (r.get("cataId").isEmpty() ? "all" : r.get("cataId")) + ".png");
        pg.put("pages", String.valueOf(pg.get("pages")));
        pg.put("page", String.valueOf(pg.get("page")));
        return okA("成功", pg);
    }

    synchronized Object placeVideoList(Req r) {
        if (find(places, "placeId", r.get("placeId")) == null) return failA("地点不存在");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> it : items.values())
            if (s(it, "placeId").equals(r.get("placeId")) && (r.get("sId").isEmpty() || s(it, "sId").equals(r.get("sId")))) l.add(it);
        return okA("成功", page(items(l, userA(r)), r));
    }

    synchronized Object starVideoList(Req r) {
        String sId = r.get("sId").equals("0") ? "" : r.get("sId");
        if (!sId.isEmpty() && !stars.containsKey(sId) && find(channels, "cataId", sId) == null) return failA("明星不存在");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> it : items.values())
            if ((sId.isEmpty() || inCata(it, sId)) && (r.get("cataType").isEmpty() || s(it, "cataType").equals(r.get("cataType")))
                    && (r.get("cataId").isEmpty() || s(it, "cataId").equals(r.get("cataId")))) l.add(it);
        Map<String, Object> pg = page(items(l, userA(r)), r);
        pg.put("numbers", l.size());
        return okA("成功", pg);
    }

    synchronized Object starList(Req r) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> st : stars.values()) l.add(starJson(st, userA(r)));
        return okA("成功", page(l, r));
    }

    synchronized Object starOne(Req r) {
        Map<String, Object> st = stars.get(r.get("sId")), ch = find(channels, "cataId", r.get("sId"));
        if (st == null && ch == null) return failA("明星不存在");
        User u = userA(r);
        Map<String, Object> head;
        if (st != null) {
            head = starJson(st, u);
        } else { // a channel's page: the same shape, headed by the channel
            head = starJson(obj("starId", s(ch, "cataId"), "starName", s(ch, "name"), "listShow", "1"), u);
            head.put("headImg", base + "channel_" + s(ch, "cataId") + ".png");
        }
        List<Object> list = new ArrayList<>();
        list.add(obj("jsonName", s(head, "starName"), "jsonType", 1, "datas", List.of(head)));
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Map<String, Object> it : items.values())
            if (inCata(it, r.get("sId"))) groups.computeIfAbsent(s(it, "cataType") + "/" + s(it, "cataId"), k -> new ArrayList<>()).add(it);
        for (List<Map<String, Object>> g : groups.values())
            list.add(obj("jsonName", s(catas, s(g.get(0), "cataId")), "jsonType", (int) n(g.get(0), "cataType"),
                    "datas", items(g.subList(0, Math.min(4, g.size())), u)));
        return okA("成功", obj("list", list));
    }

    synchronized Object videoDetail(Req r) {
        Map<String, Object> it = items.get(r.get("vId"));
        if (it == null) return failA("视频不存在");
        User u = userA(r);
        bump(it, "hitCount", 1);
        if (u != null) play(u, s(it, "vId"));
        Map<String, Object> j = itemJson(it, u);
        List<Object> more = new ArrayList<>();
        for (Map<String, Object> o : items.values())
            if (more.size() < 4 && o != it && "2".equals(s(o, "cataType")) && (s(o, "sId").equals(s(it, "sId")) || s(o, "cataId").equals(s(it, "cataId"))))
                more.add(obj("vId", s(o, "vId"), "title", s(o, "title"), "titleContent", s(o, "titleContent"),
                        "titleImgPath", base + "cover_" + s(o, "vId") + ".png", "cataId", s(o, "cataId"),
                        "cataType", s(o, "cataType"), "hitCount", s(o, "hitCount"), "videosType", s(o, "videosType")));
        j.put("moreData", more);
        j.put("vipPrice", s(config, "vipPrice"));
        Map<String, Object> pre = (Map<String, Object>) config.get("preroll");
        j.put("advData", pre == null ? List.of() : List.of(obj("advPicFront", base + "preroll_front.png",
                "advPicFoot", base + "preroll_foot.png", "advName", s(pre, "advName"), "advVideoUrl", base + "preroll.mp4",
                "advType", s(pre, "advType"), "links", s(pre, "links"), "advLogo", base + "preroll_logo.png")));
        j.put("downloadNum", member(u) ? "999" : String.valueOf(u == null ? 0 : u.downloads));
        return okA("成功", j);
    }

    synchronized Object picInfoDetail(Req r) {
        Map<String, Object> it = items.get(r.get("vId"));
        if (it == null) return failA("内容不存在");
        bump(it, "hitCount", 1);
        return okA("成功", itemJson(it, userA(r)));
    }

    synchronized Object picDetail(Req r) {
        Map<String, Object> it = items.get(r.get("vId"));
        if (it == null || !"4".equals(s(it, "cataType"))) return failA("图集不存在", List.of());
        bump(it, "hitCount", 1);
        List<Object> l = new ArrayList<>();
        for (int k = 1; k <= Math.max(1, n(it, "images")); k++)
            l.add(obj("title", s(it, "title"), "titleContent", s(it, "titleContent"), "sName", starName(s(it, "sId")),
                    "sId", s(it, "sId"), "imgPath", base + "img_" + s(it, "vId") + "_" + k + ".png",
                    "contents", s(it, "contents") + " (" + k + ")", "downLoadCount", String.valueOf(n(it, "downLoadCount")),
                    "shareCount", String.valueOf(n(it, "shareCount")), "collectTotal", s(it, "collectTotal"),
                    "isAllowComment", "1", "likesTotal", s(it, "likesTotal"), "hitCount", s(it, "hitCount"),
                    "imgCode", String.valueOf(k), "shareUrl", base + "share_" + s(it, "vId") + ".html"));
        return okA("成功", l);
    }

    synchronized Object downloadUsed(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        if (!items.containsKey(r.get("vId"))) return failA("视频不存在");
        if (!member(u)) {
            if (u.downloads <= 0) return failA("下载次数已用完");
            u.downloads--;
        }
        bump(items.get(r.get("vId")), "downLoadCount", 1);
        return okA("成功", obj("downloadNum", member(u) ? "999" : String.valueOf(u.downloads)));
    }

    // ---------------------------------------------------------------- comments, likes, collections, plays

    private Map<String, Object> commentJson(Comment c) {
        return obj("id", String.valueOf(c.id), "userId", String.valueOf(c.user.id), "photo", c.user.photo,
                "nickName", c.user.nick, "vId", c.vId, "commentContent", c.content, "addTime", String.valueOf(c.time));
    }

    synchronized Object commentList(Req r) {
        if (!items.containsKey(r.get("vId"))) return failA("内容不存在");
        List<Object> l = new ArrayList<>();
        for (Comment c : comments.getOrDefault(r.get("vId"), List.of())) l.add(commentJson(c));
        Map<String, Object> pg = page(l, r);
        pg.put("page", String.valueOf(pg.get("page")));
        pg.put("pages", String.valueOf(pg.get("pages")));
        return okA("成功", pg);
    }

    synchronized Object addComment(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        if (!items.containsKey(r.get("vId"))) return failA("内容不存在");
        if (r.get("content").isEmpty()) return failA("评论内容不能为空");
        return okA("评论成功", commentJson(comment(u, r.get("vId"), r.get("content"), now())));
    }

    synchronized Object zan(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        Map<String, Object> it = items.get(r.get("vId"));
        if (it == null) return failA("内容不存在");
        if (!u.likes.add(r.get("vId"))) return failA("您已经赞过了");
        bump(it, "likesTotal", 1);
        return okA("点赞成功", obj("likesTotal", s(it, "likesTotal")));
    }

    synchronized Object collect(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        Map<String, Object> it = items.get(r.get("vId"));
        if (it == null) return failA("内容不存在");
        if (u.collections.containsKey(r.get("vId"))) return failA("您已经收藏过了");
        u.collections.put(r.get("vId"), now());
        bump(it, "collectTotal", 1);
        return okA("收藏成功", null);
    }

    synchronized Object collectCancel(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        int removed = 0;
        for (String v : csv(r.get("vId")))
            if (u.collections.remove(v) != null) { removed++; bump(items.get(v), "collectTotal", -1); }
        return removed == 0 ? failA("没有找到该收藏") : okA("取消收藏成功", null);
    }

    synchronized Object collectView(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        List<Object> l = new ArrayList<>();
        List<Map.Entry<String, Long>> es = new ArrayList<>(u.collections.entrySet());
        Collections.reverse(es);
        for (Map.Entry<String, Long> e : es) {
            Map<String, Object> it = items.get(e.getKey());
            l.add(obj("id", e.getKey(), "userId", String.valueOf(u.id), "vId", e.getKey(), "cataId", s(it, "cataId"),
                    "cataType", s(it, "cataType"), "title", s(it, "title"), "titleImgPath", base + "cover_" + e.getKey() + ".png",
                    "addTime", String.valueOf(e.getValue()), "isShow", "1", "videosType", s(it, "videosType")));
        }
        return okA("成功", page(l, r));
    }

    private void play(User u, String vId) {
        long[] rec = u.plays.remove(vId);
        if (rec == null) rec = new long[]{nextId++, now(), now(), 0};
        rec[2] = now();
        rec[3]++;
        u.plays.put(vId, rec); // re-inserted: the most recent play is last
    }

    synchronized Object playRecordList(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        List<Object> l = new ArrayList<>();
        List<Map.Entry<String, long[]>> es = new ArrayList<>(u.plays.entrySet());
        Collections.reverse(es);
        for (Map.Entry<String, long[]> e : es) {
            Map<String, Object> it = items.get(e.getKey());
            long[] rec = e.getValue();
            l.add(obj("id", String.valueOf(rec[0]), "vId", e.getKey(), "cataId", s(it, "cataId"), "userId", String.valueOf(u.id),
                    "addTime", String.valueOf(rec[1]), "updateTime", String.valueOf(rec[2]), "number", String.valueOf(rec[3]),
                    "playTimes", s(it, "playTimes"), "title", s(it, "title"), "titleImgPath", base + "cover_" + e.getKey() + ".png",
                    "tempUser", "", "videosType", s(it, "videosType")));
        }
        return okA("成功", page(l, r));
    }

    synchronized Object playRecordCancel(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        int removed = 0;
        for (String v : csv(r.get("vId"))) if (u.plays.remove(v) != null) removed++;
        return removed == 0 ? failA("没有找到该播放记录") : okA("删除成功", null);
    }

    // ---------------------------------------------------------------- stars followed

    /** Follows (on) or unfollows a star or column for u, on either side; a star's funcsCount moves with it. False if already so. */
    private boolean setFollowed(User u, String id, boolean on) {
        if (on ? u.stars.putIfAbsent(id, now()) != null : u.stars.remove(id) == null) return false;
        if (stars.containsKey(id)) bump(stars.get(id), "funcsCount", on ? 1 : -1);
        return true;
    }

    synchronized Object addStarConcern(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        if (!stars.containsKey(r.get("sId"))) return failA("明星不存在");
        if (!setFollowed(u, r.get("sId"), true)) return failA("您已经关注过了");
        return okA("关注成功", null);
    }

    synchronized Object starConcernCancel(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        if (!setFollowed(u, r.get("sId"), false)) return failA("您还没有关注");
        return okA("已取消关注", null);
    }

    synchronized Object starConcernList(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        List<Object> l = new ArrayList<>();
        List<String> ids = new ArrayList<>(u.stars.keySet());
        Collections.reverse(ids);
        for (String id : ids) if (stars.containsKey(id)) l.add(starJson(stars.get(id), u));
        return okA("成功", page(l, r));
    }

    // ---------------------------------------------------------------- gifts, coins, orders

    synchronized Object giftList(Req r) {
        User u = userA(r);
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> g : gifts) l.add(giftJson(g));
        Map<String, Object> pg = page(l, r);
        pg.put("numbers", String.valueOf(u == null ? 0 : u.freeGifts));
        return okA("成功", pg);
    }

    synchronized Object freeSendGift(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        if (!items.containsKey(r.get("vId"))) return failA("视频不存在");
        Map<String, Object> g = find(gifts, "giftId", r.get("giftId"));
        if (g == null) return failA("礼物不存在");
        int number = intOr(r.get("number"), 0);
        if (number < 1) return failA("礼物数量错误");
        long price = n(g, "micoin") * number;
        if (price == 0) {
            if (u.freeGifts < number) return failA("免费礼物已用完");
            u.freeGifts -= number;
        } else {
            if (u.coins < price) return obj("code", "40010", "state", "0", "msg", "米币不足，请充值", "data", null);
            u.coins -= price;
        }
        sendGift(u, r.get("vId"), g, number, r.get("sendTimeLength"));
        Map<String, Object> j = giftJson(g);
        j.put("micoin", String.valueOf(u.coins)); // the app reads data.micoin as the new balance
        j.put("loveCount", String.valueOf(n(g, "loveCount") * number));
        j.put("numbers", String.valueOf(u.freeGifts));
        return okA("赠送成功", j);
    }

    synchronized Object giftSort(Req r) {
        Map<User, Integer> love = new LinkedHashMap<>();
        boolean byStar = "1".equals(r.get("type")) && !r.get("sId").isEmpty() && !r.get("sId").equals("0");
        for (GiftSend gs : giftSends)
            if (byStar ? s(items.get(gs.vId), "sId").equals(r.get("sId")) : gs.vId.equals(r.get("vId")))
                love.merge(gs.user, gs.love, Integer::sum);
        List<Map.Entry<User, Integer>> es = new ArrayList<>(love.entrySet());
        es.sort((a, b) -> b.getValue() - a.getValue());
        List<Object> l = new ArrayList<>();
        for (Map.Entry<User, Integer> e : es.subList(0, Math.min(3, es.size())))
            l.add(obj("userId", String.valueOf(e.getKey().id), "photo", e.getKey().photo, "nickName", e.getKey().nick,
                    "loveAllCount", String.valueOf(e.getValue())));
        return okA("成功", l);
    }

    synchronized Object playerScreen(Req r) {
        if (!items.containsKey(r.get("vId"))) return failA("视频不存在");
        List<Object> l = new ArrayList<>();
        for (GiftSend gs : giftSends)
            if (gs.vId.equals(r.get("vId")))
                l.add(obj("nickName", gs.user.nick, "number", String.valueOf(gs.number), "giftName", gs.giftName,
                        "photo", gs.user.photo, "sendTimeLength", gs.at));
        return okA("成功", obj("datas", l));
    }

    synchronized Object micoinList(Req r) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> g : coinPackages) l.add(giftJson(g));
        return okA("成功", obj("datas", l));
    }

    private Map<String, Object> orderJson(Order o) {
        Map<String, Object> j = obj("orderCode", o.code, "orderName", o.name, "createDate", DATE_TIME.format(Instant.ofEpochSecond(o.created)),
                "orderPayBill", o.bill, "state", o.paid ? "2" : "3", "userName", o.user.name, "orderRemarks", "",
                "userId", String.valueOf(o.user.id), "vId", o.vId, "videosTitle", s(items.get(o.vId), "title"),
                "money", o.money, "orderType", o.type, "payType", o.company, "onlineDotal", o.money, "onlinePayCompany", o.company);
        if ("4".equals(o.company)) { // WeChat: the prepay request the app hands to the WeChat SDK
            Map<String, Object> wx = (Map<String, Object>) config.get("wechat");
            String nonce = sha(o.code + "|nonce");
            // prepayId and sign are both made up from the order code. WeChat Pay only accepts
            // prepay ids that it issued itself, and it checks the sign against the merchant key,
            // so the WeChat SDK will not complete a payment from this request. Orders here become
            // paid only through markOrderPaid.
            j.put("payReq", obj("appId", s(wx, "appId"), "partnerId", s(wx, "partnerId"), "prepayId", "wx" + o.code,
                    "nonceStr", nonce, "timeStamp", String.valueOf(o.created), "packageValue", "Sign=WXPay",
                    "sign", sha(o.code + nonce)));
            j.put("orderInfo", new LinkedHashMap<>(j));
        }
        return j;
    }

    private Order newOrder(User u, String type, String company) {
        Order o = new Order();
        o.code = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZONE).format(Instant.now()) + String.format("%04d", orderSeq++);
        o.type = type;
        o.company = company;
        o.user = u;
        o.created = now();
        orders.put(o.code, o);
        return o;
    }

    synchronized Object giftOrderCode(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        Map<String, Object> pkg = find(coinPackages, "giftId", r.get("giftId"));
        if (pkg == null) return failA("充值套餐不存在");
        if (!r.get("onlinePayCompany").matches("[34]")) return failA("不支持的支付方式");
        Order o = newOrder(u, "3", r.get("onlinePayCompany"));
        o.pkg = pkg;
        o.name = "米币充值：" + s(pkg, "name");
        o.money = s(pkg, "giftPrice");
        if (items.containsKey(r.get("vId"))) o.vId = r.get("vId");
        return okA("成功", orderJson(o));
    }

    synchronized Object createOrder(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        String company = r.get("onlinePayCompany"), type = r.get("orderType");
        if (!company.matches("[34]")) return failA("不支持的支付方式");
        Order o;
        if (type.equals("2")) {
            o = newOrder(u, "2", company);
            o.name = "金牌会员年卡";
            o.money = s(config, "vipPrice");
        } else if (type.equals("1")) {
            Map<String, Object> it = items.get(r.get("vId"));
            if (it == null) return failA("视频不存在");
            if (!"3".equals(s(it, "viewType")) && !"4".equals(s(it, "viewType"))) return failA("该视频无需购买");
            if (u.bought.contains(r.get("vId"))) return failA("您已购买该视频");
            o = newOrder(u, "1", company);
            o.vId = r.get("vId");
            o.name = "购买视频：" + s(it, "title");
            o.money = member(u) && it.containsKey("memberPrice") ? s(it, "memberPrice") : it.containsKey("videoPrice") ? s(it, "videoPrice") : s(config, "vipPrice");
        } else if (((Map<String, Object>) config.get("vipPacks")).containsKey(type)) {
            // the 6 and 12 trial packs of the VIP centre: membership for the pack's days
            o = newOrder(u, "2", company);
            o.pkg = (Map<String, Object>) ((Map<String, Object>) config.get("vipPacks")).get(type);
            o.name = s(o.pkg, "name");
            o.money = s(o.pkg, "money");
        } else {
            return failA("订单类型错误");
        }
        return okA("成功", orderJson(o));
    }

    /** Applies a paid order once. */
    synchronized boolean pay(String code) {
        Order o = orders.get(code);
        if (o == null) return false;
        if (o.paid) return true;
        o.paid = true;
        o.paidAt = now();
        o.bill = "BILL" + o.code;
        User u = o.user;
        if (o.type.equals("1")) {
            u.bought.add(o.vId);
            message(u, "您已成功购买视频《" + s(items.get(o.vId), "title") + "》。", now());
        } else if (o.type.equals("2")) {
            u.vipUntil = Math.max(now(), member(u) ? u.vipUntil : 0) + n(o.pkg != null ? o.pkg : config, o.pkg != null ? "days" : "vipDays") * 86400;
            u.type = "3";
            message(u, "您已成功开通金牌会员。", now());
        } else {
            u.coins += n(o.pkg, "micoin");
            message(u, "充值成功，获得" + n(o.pkg, "micoin") + "米币。", now());
        }
        return true;
    }

    /** orderPaySucces and oneGiftOrderPaySucces: report the server's own record of the order. */
    synchronized Object verifyOrder(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        Order o = orders.get(r.get("orderCode"));
        if (o == null || o.user != u) return failA("订单不存在");
        if (!o.paid) return failA("订单尚未支付");
        Map<String, Object> d = userJson(u);
        d.put("orderCode", o.code);
        return okA("支付成功", d);
    }

    synchronized Object consume(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        List<Order> os = new ArrayList<>();
        for (Order o : orders.values()) if (o.user == u && o.type.equals("3")) os.add(0, o);
        List<Object> l = new ArrayList<>();
        for (Order o : os) {
            Instant at = Instant.ofEpochSecond(o.paid ? o.paidAt : o.created);
            l.add(obj("giftName", s(o.pkg, "name"), "updataTime", DATE_TIME.format(at), "state", o.paid ? "2" : "3",
                    "money", o.money, "createDate", DATE_TIME.format(Instant.ofEpochSecond(o.created)),
                    "dataFormat", SHORT.format(at), "dataMonthFormat", DateTimeFormatter.ofPattern("yyyy年MM月").withZone(ZONE).format(at),
                    "dataIntMonthFormat", DateTimeFormatter.ofPattern("yyyyMM").withZone(ZONE).format(at)));
        }
        return okA("成功", page(l, r));
    }

    synchronized Object buyList(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        List<Object> l = new ArrayList<>();
        for (Order o : orders.values())
            if (o.user == u && o.type.equals("1") && o.paid) {
                Map<String, Object> it = items.get(o.vId);
                l.add(0, obj("userId", String.valueOf(u.id), "vId", o.vId, "orderCode", o.code, "isPay", "1",
                        "addTime", String.valueOf(o.paidAt), "startTime", String.valueOf(o.paidAt), "endTime", "0",
                        "userName", u.name, "videoTitle", s(it, "title"), "videosType", s(it, "videosType"),
                        "titleImgPath", base + "cover_" + o.vId + ".png", "cataId", s(it, "cataId")));
            }
        return okA("成功", page(l, r));
    }

    synchronized Object alipayConfig(Req r) {
        Map<String, Object> a = new LinkedHashMap<>((Map<String, Object>) config.get("alipay"));
        a.put("RSA_PRIVATE", rsaPrivate);
        a.put("RSA_PUBLIC", rsaPublic);
        return okA("成功", a);
    }

    synchronized Object redeemCode(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        String code = r.get("code");
        Integer days = redeem.get(code);
        if (days == null) return failA("兑换码无效");
        if (!redeemed.add(code)) return failA("兑换码已被使用");
        u.vipUntil = Math.max(now(), member(u) ? u.vipUntil : 0) + days * 86400L;
        u.type = "3";
        message(u, "兑换成功，金牌会员延长" + days + "天。", now());
        return okA("兑换成功，金牌会员延长" + days + "天", userJson(u));
    }

    // ---------------------------------------------------------------- messages, feedback, system

    synchronized Object messageList(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        List<Object> l = new ArrayList<>();
        for (Msg m : u.msgs) l.add(obj("id", String.valueOf(m.id), "content", m.content, "time", String.valueOf(m.time)));
        Map<String, Object> pg = page(l, r);
        for (Object o : (List<Object>) pg.get("datas"))
            for (Msg m : u.msgs) if (s((Map<String, Object>) o, "id").equals(String.valueOf(m.id))) m.read = true;
        return okA("成功", pg);
    }

    synchronized Object messageDel(Req r) {
        User u = userA(r);
        if (u == null) return noUser(r.get("userSign"));
        boolean removed = u.msgs.removeIf(m -> csv(r.get("mId")).contains(String.valueOf(m.id)));
        return removed ? okA("删除成功", null) : failA("消息不存在");
    }

    synchronized Object addFeedback(Req r) {
        if (r.get("fedBack").isEmpty()) return failA("反馈内容不能为空");
        User u = userA(r);
        feedback.add(obj("user", u == null ? "" : u.name, "fedBack", r.get("fedBack"), "contact", r.get("contact"), "time", now()));
        return okA("感谢您的反馈", null);
    }

    synchronized Object checkVer(Req r) {
        // the app sends its version name under "v": an update is offered when the latest is higher
        String[] have = r.get("v").split("\\."), latest = s(config, "latestVersion").split("\\.");
        int cmp = 0;
        for (int i = 0; cmp == 0 && i < Math.max(have.length, latest.length); i++) {
            cmp = Integer.compare(i < have.length ? intOr(have[i], 0) : 0, i < latest.length ? intOr(latest[i], 0) : 0);
        }
        boolean newer = !r.get("v").isEmpty() && cmp < 0;
        return okA("成功", obj("verState", newer, "forceVerState", newer && Boolean.TRUE.equals(config.get("forceUpdate")),
                "dowloadAndroidUrl", base + "privavex-" + s(config, "latestVersion") + ".apk",
                "isShowIos", Boolean.TRUE.equals(config.get("showIos")), "version", s(config, "latestVersion")));
    }

    synchronized Object aboutUs(Req r) { return okA("成功", obj("content", s(config, "aboutUs"))); }

    synchronized Object support4k(Req r) { return okA("成功", new ArrayList<>(phones)); }

    synchronized Object arDownLoad(Req r) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> p : posters) {
            String id = s(p, "id");
            l.add(obj("id", id, "name", s(p, "name"), "imgPath", base + "arposter_" + id + ".png",
                    "arPath", base + "ar_" + id + ".zip", "arSize", String.valueOf(zipContentSize("ar_" + id + ".zip")), "isShow", "1"));
        }
        return okA("成功", l);
    }

    // ---------------------------------------------------------------- family B (/_Interface)

    private Map<String, Object> columnJson(Map<String, Object> it, User u) {
        String v = s(it, "vId");
        boolean play = canPlay(u, it);
        return obj("colid", v, "videocode", v, "columnname", s(it, "title"), "videoname", s(it, "title"),
                "columnintro", s(it, "titleContent"), "description", s(it, "titleContent"), "artistname", starName(s(it, "sId")),
                "viewstotal", s(it, "hitCount"), "likestotal", s(it, "likesTotal"), "coverimg", base + "cover_" + v + ".png",
                "isartister", false, "videoimg", base + "poster_" + v + ".png",
                "videourl", play ? base + "video_" + v + "_2k.mp4" : "", "videosd", play ? base + "video_" + v + "_sd.mp4" : "",
                "video2k", play ? base + "video_" + v + "_2k.mp4" : "", "videourl4k", play ? base + "video_" + v + "_4k.mp4" : "",
                "video4k", play ? base + "video_" + v + "_4k.mp4" : "", "playtime", s(it, "playTimes"),
                "isvr", "2".equals(s(it, "videosType")), "isfavorite", u != null && u.collections.containsKey(v),
                "isneedlogin", !"1".equals(s(it, "viewType")), "ispraises", u != null && u.likes.contains(v),
                "isfollow", u != null && u.stars.containsKey(v), "isFollow", u != null && u.stars.containsKey(v),
                "sharecontent", s(it, "titleContent"), "infotype", 1, "shareicon", base + "cover_" + v + ".png",
                "shareurl", base + "share_" + v + ".html");
    }

    /** A star as an artist row of a channel's list; its page is the column of the star's id. */
    private Map<String, Object> artistColumnJson(Map<String, Object> st, User u) {
        String id = s(st, "starId");
        return obj("colid", id, "columnname", s(st, "starName"), "viewstotal", s(st, "miniHitCount"),
                "likestotal", String.valueOf(fans(id)), "isartister", true, "videoimg", base + "star_" + id + ".png",
                "isfollow", u != null && u.stars.containsKey(id), "shareurl", base + "star_" + id + ".html");
    }

    /** A channel's list: the stars whose videos are in it, then those videos. */
    synchronized Object column(Req r) {
        User u = userB(r);
        List<Object> l = new ArrayList<>(), videos = new ArrayList<>();
        Set<String> starIds = new LinkedHashSet<>();
        for (Map<String, Object> it : items.values())
            if ("2".equals(s(it, "cataType")) && inCata(it, r.get("chid"))) {
                videos.add(columnJson(it, u));
                starIds.add(s(it, "sId"));
            }
        for (String id : starIds) if (stars.containsKey(id)) l.add(artistColumnJson(stars.get(id), u));
        l.addAll(videos);
        Map<String, Object> pg = page(l, r);
        return okB("columnlist", pg.get("datas"), "page", pg.get("page"), "pagesize", pageSize, "pagetotal", pg.get("pages"));
    }

    /** The videos of one column (a star, a channel or a category), each saying whether the user follows the column. */
    synchronized Object columnInfo(Req r) {
        User u = userB(r);
        String colid = r.get("colid");
        if (colid.isEmpty()) return failB("参数错误");
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> it : items.values())
            if ("2".equals(s(it, "cataType")) && inCata(it, colid)) {
                Map<String, Object> v = columnJson(it, u);
                v.put("isFollow", u != null && u.stars.containsKey(colid));
                l.add(v);
            }
        Map<String, Object> pg = page(l, r);
        Map<String, Object> st = stars.get(colid);
        return okB("artistinfo", st == null ? obj() : starJson(st, u), "videolist", pg.get("datas"),
                "page", pg.get("page"), "pagesize", pageSize, "pagetotal", pg.get("pages"));
    }

    /** The videos whose title, text or star name holds the keywords (which the app sends URL-encoded once more). */
    synchronized Object search(Req r) {
        User u = userB(r);
        String k = r.get("keywords");
        try { k = java.net.URLDecoder.decode(k, StandardCharsets.UTF_8).trim(); } catch (IllegalArgumentException ignored) { }
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> it : items.values())
            if ("2".equals(s(it, "cataType")) && !k.isEmpty() && (s(it, "title").contains(k)
                    || s(it, "titleContent").contains(k) || starName(s(it, "sId")).contains(k))) {
                Map<String, Object> v = columnJson(it, u);
                v.put("isartist", false);
                v.put("infosource", s(catas, s(it, "cataId")));
                l.add(v);
            }
        Map<String, Object> pg = page(l, r);
        return okB("videolist", pg.get("datas"), "page", pg.get("page"), "pagesize", pageSize, "pagetotal", pg.get("pages"));
    }

    synchronized Object detailB(Req r) {
        Map<String, Object> it = items.get(r.get("videocode"));
        if (it == null) return failB("视频不存在");
        Map<String, Object> m = okB();
        m.putAll(columnJson(it, userB(r)));
        return m;
    }

    synchronized Object getComments(Req r) {
        if (!items.containsKey(r.get("videocode"))) return failB("视频不存在");
        List<Object> l = new ArrayList<>();
        for (Comment c : comments.getOrDefault(r.get("videocode"), List.of()))
            l.add(obj("commentcontent", c.content, "nickname", c.user.nick, "photo", c.user.photo,
                    "submittimes", SHORT.format(Instant.ofEpochSecond(c.time))));
        Map<String, Object> pg = page(l, r);
        return okB("comments", pg.get("datas"), "page", pg.get("page"), "pagesize", pageSize, "pagetotal", pg.get("pages"));
    }

    synchronized Object submitComment(Req r) {
        User u = userB(r);
        if (u == null) return failB("请先登录");
        if (!items.containsKey(r.get("videocode"))) return failB("视频不存在");
        if (r.get("commentcontent").isEmpty()) return failB("评论内容不能为空");
        comment(u, r.get("videocode"), r.get("commentcontent"), now());
        return okB("message", "评论成功");
    }

    synchronized Object views(Req r) {
        Map<String, Object> it = items.get(r.get("videocode"));
        if (it == null) return failB("视频不存在");
        bump(it, "hitCount", 1);
        User u = userB(r);
        if (u != null) play(u, r.get("videocode"));
        return okB("viewstotal", n(it, "hitCount"));
    }

    synchronized Object likes(Req r) {
        User u = userB(r);
        if (u == null) return failB("请先登录");
        Map<String, Object> it = items.get(r.get("videocode"));
        if (it == null) return failB("视频不存在");
        if (u.likes.add(r.get("videocode"))) bump(it, "likesTotal", 1);
        return okB("likestotal", n(it, "likesTotal"));
    }

    synchronized Object collectionB(Req r) {
        User u = userB(r);
        if (u == null) return failB("请先登录");
        Map<String, Object> it = items.get(r.get("videocode"));
        if (it == null) return failB("视频不存在");
        if (u.collections.containsKey(r.get("videocode"))) return failB("您已经收藏过了");
        u.collections.put(r.get("videocode"), now());
        bump(it, "collectTotal", 1);
        return okB("message", "收藏成功");
    }

    /** A star's fans are its funcsCount, which follows on either side move; another column's, the users following it. */
    private long fans(String id) {
        if (stars.containsKey(id)) return n(stars.get(id), "funcsCount");
        int k = 0;
        for (User u : users.values()) if (u.stars.containsKey(id)) k++;
        return k;
    }

    synchronized Object follow(Req r, boolean on) {
        User u = userB(r);
        if (u == null) return failB("请先登录");
        String id = r.get("artisterid");
        if (id.isEmpty()) return failB("参数错误");
        if (!setFollowed(u, id, on)) return failB(on ? "您已经关注过了" : "您还没有关注");
        return okB("fanscount", fans(id), "message", on ? "关注成功" : "已取消关注");
    }

    synchronized Object newMsg(Req r) {
        User u = userB(r);
        if (u == null) return failB("请先登录");
        int k = 0;
        for (Msg m : u.msgs) if (!m.read) k++;
        return okB("msgcount", k);
    }

    synchronized Object faq(Req r) { return okB("Aqlist", new ArrayList<>(faq)); }

    synchronized Object perfectInfo(Req r) {
        User u = userB(r);
        if (u == null) return failB("请先登录");
        if (!r.get("nickname").isEmpty()) u.nick = r.get("nickname");
        if (!r.get("email").isEmpty()) {
            if (!r.get("email").matches("[^@\\s]+@[^@\\s]+")) return failB("邮箱格式错误");
            u.email = r.get("email");
        }
        return okB("message", "资料已保存", "relogon", false);
    }

    // ---------------------------------------------------------------- static files

    /** Bytes for /static/<name> (made up from the name) or /uploads/<name>; null if none. */
    synchronized byte[] staticFile(String path) {
        if (statics.containsKey(path)) return statics.get(path);
        if (!path.startsWith("static/")) return null;
        String name = path.substring(7);
        if (!name.matches("[A-Za-z0-9_.-]+")) return null;
        byte[] b = null;
        // Media bodies are generated from the name. A video is only an ftyp header with no tracks,
        // so a player gets no picture from it. An image is a 64x36 single-colour PNG, whatever
        // size the app asks for.
        if (name.endsWith(".png") || name.endsWith(".jpg")) b = png(name);
        else if (name.endsWith(".mp4")) b = "\0\0\0\u0018ftypisom\0\0\0\0isommp41".getBytes(StandardCharsets.ISO_8859_1);
        else if (name.endsWith(".html")) b = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>隐视界</title></head><body><h1>隐视界</h1><p>"
                + name + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        else if (name.endsWith(".zip")) b = zip(name);
        else if (name.endsWith(".apk")) b = ("placeholder apk " + name).getBytes(StandardCharsets.UTF_8);
        if (b != null) statics.put(path, b);
        return b;
    }

    /** A small solid-colour PNG, the colour taken from the name. */
    private static byte[] png(String name) {
        int w = 64, h = 36, c = name.hashCode();
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int o = y * (1 + w * 3) + 1 + x * 3;
                raw[o] = (byte) (0x40 | (c >> 16)); raw[o + 1] = (byte) (0x40 | (c >> 8)); raw[o + 2] = (byte) (0x40 | c);
            }
        Deflater def = new Deflater();
        def.setInput(raw);
        def.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] z = Arrays.copyOf(buf, def.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        int len = data.length;
        out.writeBytes(new byte[]{(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len});
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(t);
        out.writeBytes(data);
        long v = crc.getValue();
        out.writeBytes(new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
    }

    private static byte[][] zipParts(String name) {
        return new byte[][]{png(name + "/marker"), ("AR poster package " + name + "\n").getBytes(StandardCharsets.UTF_8),
                "\0\0\0\u0018ftypisom\0\0\0\0isommp41".getBytes(StandardCharsets.ISO_8859_1)};
    }

    private static long zipContentSize(String name) {
        long k = 0;
        for (byte[] b : zipParts(name)) k += b.length;
        return k;
    }

    private static byte[] zip(String name) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                byte[][] parts = zipParts(name);
                z.putNextEntry(new ZipEntry("marker.png"));
                z.write(parts[0]);
                z.putNextEntry(new ZipEntry("readme.txt"));
                z.write(parts[1]);
                z.putNextEntry(new ZipEntry("poster.mp4"));
                z.write(parts[2]);
            }
            return out.toByteArray();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
