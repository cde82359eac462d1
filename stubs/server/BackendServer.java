/*
 * Stand-in for the app's backend server: answers the app's /api paths with the envelope
 * {"code":1,"msg":...,"data":...} (code 0 = refused with a message, 401 = not signed in, 400 from
 * /api/user/third = social account not bound yet, data {"sns_id":N}), keeps accounts, tokens, SMS
 * codes, tasks, replies, students, music, videos, cash and member data in memory from
 * stubs/server/seed.json, prints each SMS code on the console as "SMS <mobile> <event> <code>",
 * serves the web pages the app loads and small generated PNG images, and plays the OSS service: its
 * STS answer names this server as the endpoint, and it stores the objects PUT to /<bucket>/<key>
 * and serves them back on GET. It plays the VOD service's storage too: at its start it puts a
 * placeholder video (text, not an encoded stream) for each music's video_id into the folder that
 * the VOD stand-ins share, the setting "vod.store" (default "xiaole-vod" in the temp dir).
 * Run it with `java -cp target/classes server.BackendServer 8080`; tests use start() and stop().
 * It always binds 127.0.0.1.
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The server: one handler for every path, all state guarded by this instance.
 */
public class BackendServer implements HttpHandler {
    static final String BUCKET = "xiaole";
    private static final int[] COLORS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x90A4AE};
    private static BackendServer current;

    private final HttpServer http;
    private final String base;
    private final Map<String, Object> seed;
    private final List<Map<String, Object>> users, sns, appoints, categories, books, music, tasks, videos, goods, groups;
    private final List<Map<String, Object>> orders = new ArrayList<>(), withdrawals = new ArrayList<>(), shares = new ArrayList<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> stsKeys = new HashSet<>();
    private final Map<String, byte[]> objects = new LinkedHashMap<>();
    private final Random random = new Random();
    private long seq = 1000;

    @SuppressWarnings("unchecked")
    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        seed = (Map<String, Object>) Json.parse(text.replace("{host}", base));
        users = table("users");
        sns = table("sns");
        appoints = table("appoints");
        categories = table("categories");
        books = table("books");
        music = table("music");
        File vod = new File(System.getProperty("vod.store", new File(System.getProperty("java.io.tmpdir"), "xiaole-vod").getPath()));
        vod.mkdirs();
        for (Map<String, Object> m : music) {
            if (m.get("video_id") != null) {
                Files.write(new File(vod, m.get("video_id") + ".video").toPath(),
                        ("placeholder video " + m.get("video_id")).getBytes(StandardCharsets.UTF_8));
            }
        }
        tasks = table("tasks");
        videos = table("videos");
        goods = table("goods");
        groups = table("groups");
        http.createContext("/", this);
        http.start();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> table(String name) {
        Object l = seed.get(name);
        if (l == null) {
            l = new ArrayList<>();
            seed.put(name, l);
        }
        return (List<Map<String, Object>>) l;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    /** Starts a fresh server (fresh seed state) on a free port and returns its base URL. */
    public static String start() throws IOException {
        return start(0);
    }

    public static synchronized String start(int port) throws IOException {
        stop();
        current = new BackendServer(port);
        return current.base;
    }

    public static synchronized void stop() {
        if (current != null) {
            current.http.stop(0);
            current = null;
        }
    }

    /** The last SMS code sent to the mobile for the event, or null. */
    public static String smsCode(String mobile, String event) {
        synchronized (current) {
            return current.smsCodes.get(mobile + " " + event);
        }
    }

    /**
     * The live rows of a store: users, sns, appoints, categories, books, music, tasks (replies
     * inside), videos, goods, groups, orders, withdrawals, shares. The server changes them under its
     * own lock, not the list's: read them once the app has had its answer.
     */
    public static List<Map<String, Object>> rows(String name) {
        synchronized (current) {
            switch (name) {
                case "orders": return current.orders;
                case "withdrawals": return current.withdrawals;
                case "shares": return current.shares;
                default: return current.table(name);
            }
        }
    }

    /** Paths ("/bucket/key") of the objects stored through the OSS part. */
    public static Set<String> objectPaths() {
        synchronized (current) {
            return new LinkedHashSet<>(current.objects.keySet());
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (this) {
                route(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/" + BUCKET + "/")) {
            oss(ex, path);
            return;
        }
        Map<String, String> p = params(ex);
        if (path.startsWith("/api/")) {
            int code = 1;
            String msg = "成功";
            Object data;
            try {
                data = api(path, p, ex.getRequestHeaders());
            } catch (Fail f) {
                code = f.code;
                msg = f.getMessage();
                data = f.data;
            } catch (NumberFormatException e) {
                code = 0;
                msg = "参数错误";
                data = null;
            }
            byte[] body = Json.write(obj("code", code, "msg", msg, "data", data)).getBytes(StandardCharsets.UTF_8);
            send(ex, code == 404 ? 404 : 200, "application/json; charset=utf-8", body);
            return;
        }
        if (path.matches("/static/img/\\d+\\.png")) {
            send(ex, 200, "image/png", png(Integer.parseInt(path.replaceAll("\\D", ""))));
            return;
        }
        String html = page(path, p, cookieUser(ex.getRequestHeaders()));
        if (html == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object api(String path, Map<String, String> p, Headers h) {
        String token = h.getFirst("token");
        Map<String, Object> me = token == null ? null : find(users, "id", tokens.get(token));
        switch (path) {
            case "/api/sms/send": {
                String mobile = p.get("mobile"), event = p.getOrDefault("event", "");
                if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
                if (event.equals("resetpwd") && find(users, "mobile", mobile) == null) throw new Fail("该手机号未注册");
                String code = String.format("%04d", random.nextInt(10000));
                smsCodes.put(mobile + " " + event, code);
                System.out.println("SMS " + mobile + " " + event + " " + code);
                return null;
            }
            case "/api/user/login": {
                Map<String, Object> u = find(users, "mobile", p.get("account"));
                if (u != null && u.get("password") == null) throw new Fail("该账号未设置密码，请使用验证码登录");
                if (u == null || !u.get("password").equals(p.get("password"))) throw new Fail("账号或密码不正确");
                bindSns(u, p);
                return session(u);
            }
            case "/api/user/mobilelogin": {
                String mobile = p.getOrDefault("mobile", "");
                checkCode(mobile, "mobilelogin", p.get("captcha"));
                Map<String, Object> u = find(users, "mobile", mobile);
                if (u == null) {
                    String group = h.getFirst("User-Group");
                    u = obj("id", ++seq, "mobile", mobile, "password", null, "nickname", "乐友" + mobile.substring(mobile.length() - 4),
                            "avatar", null, "bio", "", "gender", 0L, "group", group == null ? 2L : Long.parseLong(group),
                            "cash", 0L, "score", 0L);
                    users.add(u);
                }
                bindSns(u, p);
                return session(u);
            }
            case "/api/user/third": {
                String platform = p.get("platform");
                String key = empty(p.get("code")) ? p.get("access_token") : p.get("code");
                if (key != null) key = key.split("\\.")[0]; // the platform account the code stands for
                if (empty(platform) || empty(key)) throw new Fail("参数错误");
                Map<String, Object> s = null;
                for (Map<String, Object> r : sns) {
                    if (platform.equals(r.get("platform")) && key.equals(r.get("code"))) s = r;
                }
                if (s != null && s.get("user_id") != null) return session(find(users, "id", s.get("user_id")));
                if (s == null) {
                    s = obj("id", ++seq, "platform", platform, "code", key, "user_id", null);
                    sns.add(s);
                }
                throw new Fail(400, "请绑定手机号", obj("sns_id", s.get("id")));
            }
            case "/api/user/resetpwd": {
                Map<String, Object> u = find(users, "mobile", p.get("mobile"));
                if (u == null) throw new Fail("该手机号未注册");
                if (empty(p.get("newpassword"))) throw new Fail("新密码不能为空");
                checkCode(p.get("mobile"), "resetpwd", p.get("captcha"));
                u.put("password", p.get("newpassword"));
                return null;
            }
            case "/api/common/launch":
                return seed.get("adverts");
            case "/api/common/update": {
                Map<?, ?> v = (Map<?, ?>) seed.get("version");
                return obj("new_version", lp(p, "versioncode", 0) < num(v.get("versioncode")),
                        "info", obj("description", v.get("description")));
            }
            case "/api/song/categories":
                return categories;
            case "/api/song/books": {
                long cat = lp(p, "category_id", 0);
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> b : books) {
                    if (cat <= 0 || num(b.get("category_id")) == cat) out.add(b);
                }
                return out;
            }
            case "/api/song/index": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> m : music) {
                    if (num(m.get("book_id")) == lp(p, "book_id", 0)) out.add(m);
                }
                return out;
            }
            case "/api/song/get": {
                Map<String, Object> m = song(lp(p, "id", 0));
                if (me != null) touchRecent(me, num(m.get("id")));
                return m;
            }
            case "/api/member/store":
                return goods;
            case "/api/teacher/search": {
                String term = p.getOrDefault("tearm", "");
                List<Object> all = new ArrayList<>();
                for (Map<String, Object> u : users) {
                    Map<?, ?> t = (Map<?, ?>) u.get("teacher");
                    if (num(u.get("group")) == 1 && (String.valueOf(u.get("nickname")).contains(term)
                            || t != null && String.valueOf(t.get("truename")).contains(term))) {
                        all.add(userJson(u, null));
                    }
                }
                return paged(all, p, 10);
            }
            default:
                break;
        }
        if (me == null) throw new Fail(401, "请先登录");
        long myId = num(me.get("id"));
        switch (path) {
            case "/api/user/changemobile": {
                String mobile = p.getOrDefault("mobile", "");
                Map<String, Object> other = find(users, "mobile", mobile);
                if (other != null && other != me) throw new Fail("该手机号已被使用");
                checkCode(mobile, "changemobile", p.get("captcha"));
                me.put("mobile", mobile);
                return null;
            }
            case "/api/user/changepwd": {
                if (empty(p.get("newpassword"))) throw new Fail("新密码不能为空");
                if (me.get("password") != null && !me.get("password").equals(p.get("oldpassword"))) throw new Fail("原密码不正确");
                me.put("password", p.get("newpassword"));
                return null;
            }
            case "/api/profile/index":
                return userJson(me, token);
            case "/api/profile/update": {
                for (String k : new String[]{"avatar", "nickname", "bio"}) {
                    if (p.containsKey(k)) me.put(k, p.get(k));
                }
                if (p.containsKey("gender")) me.put("gender", lp(p, "gender", 0));
                String[][] teacherKeys = {{"truename", "truename"}, {"education", "education"}, {"edu_image", "edu_image"},
                        {"school", "school"}, {"major", "magjor"}};
                for (String[] k : teacherKeys) {
                    if (!p.containsKey(k[0])) continue;
                    @SuppressWarnings("unchecked")
                    Map<String, Object> t = (Map<String, Object>) me.get("teacher");
                    if (t == null) me.put("teacher", t = new LinkedHashMap<>());
                    t.put(k[1], p.get(k[0]));
                    t.put("audit_status", 1L);
                }
                return null;
            }
            case "/api/profile/cash_available":
                return obj("cash", num(me.get("cash")));
            case "/api/profile/cash_withdraw": {
                for (String k : new String[]{"truename", "account", "bankname", "mobile"}) {
                    if (empty(p.get(k))) throw new Fail("请填写完整的提现信息");
                }
                long cash = num(me.get("cash"));
                if (cash <= 0) throw new Fail("没有可提现的金额");
                withdrawals.add(obj("id", ++seq, "user_id", myId, "amount", cash, "truename", p.get("truename"),
                        "account", p.get("account"), "bankname", p.get("bankname"), "mobile", p.get("mobile"), "createtime", now()));
                me.put("cash", 0L);
                return obj("cash", 0L);
            }
            case "/api/tasks/index": {
                long tid = lp(p, "teacher_id", -1), sid = lp(p, "student_id", -1);
                List<Object> out = new ArrayList<>();
                for (int k = tasks.size() - 1; k >= 0; k--) {
                    Map<String, Object> t = tasks.get(k);
                    if (!mine(t, myId) || tid >= 0 && num(t.get("teacher_id")) != tid || sid >= 0 && num(t.get("student_id")) != sid) {
                        continue;
                    }
                    out.add(taskJson(t));
                }
                return out;
            }
            case "/api/tasks/add": {
                long sid = lp(p, "student_id", 0);
                if (appoint(sid, myId, 2) == null) throw new Fail("该学生不是您的学生");
                Map<String, Object> m = song(lp(p, "song_id", 0));
                Map<String, Object> t = obj("id", ++seq, "teacher_id", myId, "student_id", sid, "song_id", m.get("id"),
                        "description", p.getOrDefault("description", ""), "createtime", now(), "replies", new ArrayList<>());
                tasks.add(t);
                touchRecent(me, num(m.get("id")));
                list(me, "hidden").remove(m.get("id"));
                return taskJson(t);
            }
            case "/api/tasks/reply": {
                Map<String, Object> t = task(p, myId);
                String vid = p.get("videoid"), comments = p.get("comments"), images = p.get("images");
                if (empty(vid) && empty(comments) && empty(images)) throw new Fail("回复内容不能为空");
                List<Object> imageList = new ArrayList<>();
                for (String s : p.getOrDefault("images", "").split(",")) {
                    if (!s.isEmpty()) imageList.add(s);
                }
                Map<String, Object> v = empty(vid) ? null : find(videos, "videoid", vid);
                Map<String, Object> r = obj("id", ++seq, "task_id", t.get("id"), "user_id", myId, "videoid", vid,
                        "cover_url", v == null ? null : v.get("cover_url"), "comments", comments, "images", imageList, "createtime", now());
                list(t, "replies").add(r);
                return r;
            }
            case "/api/tasks/share": {
                Map<String, Object> t = task(p, myId);
                List<Object> ids = new ArrayList<>();
                for (String s : p.getOrDefault("replies", "").split(",")) {
                    if (s.trim().isEmpty()) continue;
                    if (find(list(t, "replies"), "id", s.trim()) == null) throw new Fail("回复不存在");
                    ids.add(Long.parseLong(s.trim()));
                }
                long id = ++seq;
                shares.add(obj("id", id, "task_id", t.get("id"), "replies", ids));
                Map<String, Object> m = find(music, "id", t.get("song_id"));
                Map<String, Object> student = find(users, "id", t.get("student_id"));
                String desc = String.valueOf(t.get("description"));
                return obj("title", student.get("nickname") + "的作业：" + m.get("name"),
                        "desc", desc.isEmpty() ? "来自小乐的作业分享" : desc,
                        "imgUrl", list(m, "images").get(0), "url", base + "/index/share/id/" + id);
            }
            case "/api/tasks/del":
                tasks.remove(task(p, myId));
                return null;
            case "/api/tasks/delReply": {
                List<Object[]> found = new ArrayList<>();
                for (String s : p.getOrDefault("replies", "").split(",")) {
                    Map<String, Object> r = null;
                    for (Map<String, Object> t : tasks) {
                        Map<String, Object> c = mine(t, myId) ? find(list(t, "replies"), "id", s.trim()) : null;
                        if (c != null) {
                            found.add(new Object[]{t, c});
                            r = c;
                        }
                    }
                    if (r == null) throw new Fail("回复不存在");
                }
                for (Object[] tc : found) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> t = (Map<String, Object>) tc[0];
                    list(t, "replies").remove(tc[1]);
                }
                return null;
            }
            case "/api/student/index":
            case "/api/student/appoints": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> a : appoints) {
                    if (num(a.get("teacher_id")) == myId && num(a.get("status")) == (path.endsWith("index") ? 2 : 1)) {
                        out.add(obj("student", userJson(find(users, "id", a.get("student_id")), null), "apply_msg", a.get("apply_msg")));
                    }
                }
                return out;
            }
            case "/api/student/get": {
                Map<String, Object> a = appoint(lp(p, "student_id", 0), myId, 0);
                if (a == null) throw new Fail("学生不存在");
                return obj("student", userJson(find(users, "id", a.get("student_id")), null), "apply_msg", a.get("apply_msg"));
            }
            case "/api/student/approve": {
                Map<String, Object> a = appoint(lp(p, "student_id", 0), myId, 1);
                if (a == null) throw new Fail("申请不存在");
                long pass = lp(p, "pass", -1);
                if (pass == 2) a.put("status", 2L);
                else if (pass == 0) appoints.remove(a);
                else throw new Fail("参数错误");
                return null;
            }
            case "/api/teacher/index": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> a : appoints) {
                    if (num(a.get("student_id")) == myId && num(a.get("status")) == 2) out.add(teacherWrapper(a, num(a.get("teacher_id"))));
                }
                return out;
            }
            case "/api/teacher/get":
                return teacherWrapper(appoint(myId, lp(p, "teacher_id", 0), 0), teacher(p).get("id"));
            case "/api/teacher/appoint": {
                Map<String, Object> t = teacher(p);
                if (appoint(myId, num(t.get("id")), 0) != null) throw new Fail("已经申请过该老师");
                appoints.add(obj("student_id", myId, "teacher_id", t.get("id"), "apply_msg", p.getOrDefault("apply_msg", ""), "status", 1L));
                return null;
            }
            case "/api/teacher/cancel": {
                Map<String, Object> a = appoint(myId, num(teacher(p).get("id")), 0);
                if (a == null) throw new Fail("没有找到该老师");
                appoints.remove(a);
                return null;
            }
            case "/api/song/tasks": {
                Set<Object> ids = new LinkedHashSet<>();
                for (int k = tasks.size() - 1; k >= 0; k--) {
                    if (mine(tasks.get(k), myId)) ids.add(tasks.get(k).get("song_id"));
                }
                ids.removeAll(list(me, "hidden"));
                return songs(ids);
            }
            case "/api/song/recently":
                return songs(list(me, "recent"));
            case "/api/song/del": {
                Long id = lp(p, "song_id", 0);
                if ("task".equals(p.get("source"))) {
                    if (!list(me, "hidden").contains(id)) list(me, "hidden").add(id);
                } else if ("show".equals(p.get("source"))) {
                    list(me, "recent").remove(id);
                } else {
                    throw new Fail("参数错误");
                }
                return null;
            }
            case "/api/video/index": {
                List<Object> all = new ArrayList<>();
                for (int k = videos.size() - 1; k >= 0; k--) {
                    if (num(videos.get(k).get("user_id")) == myId) all.add(videos.get(k));
                }
                return paged(all, p, 20);
            }
            case "/api/video/add": {
                if (empty(p.get("videoid"))) throw new Fail("视频ID不能为空");
                videos.remove(myVideo(p.get("videoid"), myId));
                videos.add(obj("videoid", p.get("videoid"), "videoname", p.get("videoname"), "songname", p.get("songname"),
                        "cover_url", p.get("cover_url"), "user_id", myId, "createtime", now()));
                return null;
            }
            case "/api/video/del": {
                Map<String, Object> v = myVideo(p.get("videoid"), myId);
                if (v == null) throw new Fail("视频不存在");
                videos.remove(v);
                return null;
            }
            case "/api/common/stsGetToken": {
                String keyId = "STS." + hex(8);
                stsKeys.add(keyId);
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                return obj("AccessKeyId", keyId, "AccessKeySecret", hex(15), "SecurityToken", hex(32),
                        "Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)),
                        "oss", obj("bucket", BUCKET, "endpoint", base));
            }
            case "/api/member/index":
                return obj("score", num(me.get("score")), "coupons", list(me, "coupons"));
            case "/api/member/getScore":
                return obj("user_id", myId, "score", num(me.get("score")));
            case "/api/member/couponBuy": {
                Map<String, Object> g = find(goods, "id", lp(p, "coupon_id", 0));
                if (g == null) throw new Fail("优惠券不存在");
                if (num(me.get("score")) < num(g.get("price"))) throw new Fail("积分不足");
                me.put("score", num(me.get("score")) - num(g.get("price")));
                list(me, "coupons").add(obj("id", ++seq, "coupon_id", g.get("id"), "name", g.get("name"), "discount", g.get("discount")));
                return null;
            }
            case "/api/member/groupBuy": {
                Map<String, Object> g = find(groups, "id", lp(p, "group_id", 0));
                if (g == null) throw new Fail("会员套餐不存在");
                long id = ++seq;
                orders.add(obj("id", id, "user_id", myId, "group_id", g.get("id")));
                return obj("order_id", id, "prices", g.get("prices"), "coupons", list(me, "coupons"));
            }
            case "/api/order/pay":
                return pay(p, me);
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    private Object pay(Map<String, String> p, Map<String, Object> me) {
        Map<String, Object> order = find(orders, "id", lp(p, "order_id", 0));
        if (order == null || num(order.get("user_id")) != num(me.get("id"))) throw new Fail("订单不存在");
        Map<String, Object> price = find(list(find(groups, "id", order.get("group_id")), "prices"), "id", lp(p, "price_id", 0));
        if (price == null) throw new Fail("价格不存在");
        long amount = num(price.get("price"));
        if (lp(p, "user_coupon_id", 0) > 0) {
            Map<String, Object> c = find(list(me, "coupons"), "id", lp(p, "user_coupon_id", 0));
            if (c == null) throw new Fail("优惠券不存在");
            amount = Math.max(1, amount - num(c.get("discount")));
            order.put("user_coupon_id", c.get("id"));
        }
        String method = p.getOrDefault("pay_method", "");
        order.put("price_id", price.get("id"));
        order.put("amount", amount);
        order.put("pay_method", method);
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%07d", num(order.get("id")));
        switch (method) {
            case "ali_app":
                try {
                    String biz = Json.write(obj("out_trade_no", no, "total_amount", String.format("%d.%02d", amount / 100, amount % 100),
                            "subject", price.get("name"), "product_code", "QUICK_MSECURITY_PAY"));
                    // The timestamp here is Unix seconds from now(), unlike Alipay, which expects
                    // "yyyy-MM-dd HH:mm:ss" in this field.
                    String content = "app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                            + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + now() + "&version=1.0";
                    // The sign is a lowercase hex SHA-256 digest of the parameter string, unlike
                    // Alipay's RSA2 sign, which is a Base64 SHA256withRSA signature made with the
                    // merchant's private key.
                    return content + "&sign=" + URLEncoder.encode(digest("SHA-256", content), "UTF-8");
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            case "union":
                return no;
            case "we_app": {
                Map<String, Object> req = new java.util.TreeMap<>();
                req.put("appid", "wx0000000000000000");
                req.put("noncestr", hex(16));
                req.put("package", "Sign=WXPay");
                req.put("partnerid", "1900000109");
                req.put("prepayid", "wx" + no);
                req.put("timestamp", String.valueOf(now()));
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Object> e : req.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
                req.put("sign", digest("MD5", sb + "key=xiaole").toUpperCase());
                return req;
            }
            default:
                throw new Fail("不支持的支付方式");
        }
    }

    // ---- pages and OSS ----

    private String page(String path, Map<String, String> p, Map<String, Object> user) {
        if (path.equals("/static/faq.html")) {
            return html("常见问题", "<h3>如何布置作业？</h3><p>在“学生”中选择学生，点“布置作业”，选好曲目并写下要求。</p>"
                    + "<h3>学生的回复在哪里看？</h3><p>在“作业”页面，每个作业下面会列出学生的文字、图片和视频回复。</p>"
                    + "<h3>如何提现？</h3><p>在“我的”中进入“提现”，填写姓名、银行卡号、开户行和手机号即可。</p>", "");
        }
        if (path.equals("/index/invitee/standby.html")) {
            String url = base + "/index/invitee/standby.html" + (user != null ? "?inviter=" + user.get("id")
                    : p.containsKey("inviter") ? "?inviter=" + p.get("inviter") : "");
            String inviter = p.containsKey("inviter") && find(users, "id", p.get("inviter")) != null
                    ? "<p>" + find(users, "id", p.get("inviter")).get("nickname") + " 邀请您加入小乐</p>" : "";
            String meta = meta("wechat_share_url", url) + meta("wechat_share_title", "一起来小乐学音乐")
                    + meta("wechat_share_desc", "老师布置作业、学生在线回课，学琴更轻松") + meta("wechat_share_imgUrl", base + "/static/img/1.png");
            return html("邀请好友", inviter + "<p>邀请好友一起使用小乐，布置作业、在线回课。</p><a href=\"xiaole://share\">立即邀请</a>", meta);
        }
        if (path.matches("/index/index/song/id/\\d+")) {
            Map<String, Object> m = find(music, "id", path.substring(path.lastIndexOf('/') + 1));
            if (m == null) return null;
            if (user != null) touchRecent(user, num(m.get("id")));
            StringBuilder sb = new StringBuilder("<h2>" + esc(m.get("name")) + "</h2>");
            for (Object img : list(m, "images")) sb.append("<img style=\"width:100%\" src=\"").append(esc(img)).append("\"/>");
            return html(String.valueOf(m.get("name")), sb.toString(), "");
        }
        if (path.matches("/index/share/id/\\d+")) {
            Map<String, Object> s = find(shares, "id", path.substring(path.lastIndexOf('/') + 1));
            Map<String, Object> t = s == null ? null : find(tasks, "id", s.get("task_id"));
            if (t == null) return null;
            Map<String, Object> m = find(music, "id", t.get("song_id"));
            StringBuilder sb = new StringBuilder("<h2>" + esc(m.get("name")) + "</h2><p>" + esc(t.get("description")) + "</p>");
            for (Object id : list(s, "replies")) {
                Map<String, Object> r = find(list(t, "replies"), "id", id);
                if (r == null) continue;
                Map<String, Object> u = find(users, "id", r.get("user_id"));
                sb.append("<div class=\"reply\"><b>").append(esc(u == null ? "" : u.get("nickname"))).append("</b><p>")
                        .append(esc(r.get("comments") == null ? "" : r.get("comments"))).append("</p>");
                if (r.get("videoid") != null) sb.append("<p>视频回复：").append(esc(r.get("videoid"))).append("</p>");
                for (Object img : list(r, "images")) sb.append("<img style=\"width:100%\" src=\"").append(esc(img)).append("\"/>");
                sb.append("</div>");
            }
            return html("作业分享", sb.toString(), "");
        }
        return null;
    }

    private void oss(HttpExchange ex, String path) throws IOException {
        if (ex.getRequestMethod().equals("PUT")) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Only the AccessKeyId part of an "OSS <id>:<signature>" Authorization header is
            // checked, against the ids handed out by /api/common/stsGetToken. The signature, the
            // x-oss-security-token header and the key's Expiration are ignored, unlike OSS, which
            // rejects a PUT whose signature or STS security token does not verify.
            String keyId = auth == null || !auth.startsWith("OSS ") ? "" : auth.substring(4, Math.max(4, auth.lastIndexOf(':')));
            if (!stsKeys.contains(keyId)) {
                byte[] err = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>InvalidAccessKeyId</Code>"
                        + "<Message>The OSS Access Key Id you provided does not exist in our records.</Message></Error>")
                        .getBytes(StandardCharsets.UTF_8);
                send(ex, 403, "application/xml", err);
                return;
            }
            byte[] data = readAll(ex.getRequestBody());
            objects.put(path, data);
            ex.getResponseHeaders().set("ETag", "\"" + digest("MD5", data).toUpperCase() + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", hex(12));
            send(ex, 200, "application/xml", new byte[0]);
            return;
        }
        byte[] data = objects.get(path);
        if (data == null) {
            send(ex, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The Content-Type is picked from the key's extension, so a key with no dot or an unlisted
        // extension gets application/octet-stream. OSS, by contrast, returns the Content-Type that
        // was stored with the object when it was PUT.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("mp4") ? "video/mp4" : "application/octet-stream";
        send(ex, 200, type, data);
    }

    /** A solid-colour 96x128 PNG, its colour chosen by n. */
    static byte[] png(int n) throws IOException {
        int w = 96, h = 128, rgb = COLORS[n % COLORS.length];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int4(data.length));
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(t);
        out.write(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    // ---- model helpers ----

    private Map<String, Object> session(Map<String, Object> u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, num(u.get("id")));
        return userJson(u, token);
    }

    private void bindSns(Map<String, Object> u, Map<String, String> p) {
        Map<String, Object> s = p.containsKey("sns_id") ? find(sns, "id", p.get("sns_id")) : null;
        if (p.containsKey("sns_id") && s == null) throw new Fail("第三方账号不存在");
        if (s != null) s.put("user_id", u.get("id"));
    }

    private void checkCode(String mobile, String event, String captcha) {
        String code = smsCodes.get(mobile + " " + event);
        if (code == null || !code.equals(captcha)) throw new Fail("验证码不正确");
        smsCodes.remove(mobile + " " + event);
    }

    private Map<String, Object> userJson(Map<String, Object> u, String token) {
        if (u == null) return null;
        Map<String, Object> j = obj("id", u.get("id"), "nickname", u.get("nickname"), "avatar", u.get("avatar"), "bio", u.get("bio"),
                "gender", u.get("gender"), "mobile", u.get("mobile"), "has_password", u.get("password") != null);
        if (u.get("teacher") != null) j.put("teacher", u.get("teacher"));
        if (token != null) j.put("token", token);
        return j;
    }

    private Map<String, Object> taskJson(Map<String, Object> t) {
        return obj("id", t.get("id"), "song", find(music, "id", t.get("song_id")),
                "student", userJson(find(users, "id", t.get("student_id")), null),
                "teacher", userJson(find(users, "id", t.get("teacher_id")), null),
                "description", t.get("description"), "replies", list(t, "replies"), "createtime", t.get("createtime"));
    }

    private Map<String, Object> teacherWrapper(Map<String, Object> a, Object teacherId) {
        return obj("teacher", userJson(find(users, "id", teacherId), null), "apply_msg", a == null ? null : a.get("apply_msg"),
                "status", a == null ? 0L : a.get("status"));
    }

    private Map<String, Object> teacher(Map<String, String> p) {
        Map<String, Object> t = find(users, "id", lp(p, "teacher_id", 0));
        if (t == null || num(t.get("group")) != 1) throw new Fail("老师不存在");
        return t;
    }

    private Map<String, Object> task(Map<String, String> p, long myId) {
        Map<String, Object> t = find(tasks, "id", lp(p, "task_id", 0));
        if (t == null || !mine(t, myId)) throw new Fail("作业不存在");
        return t;
    }

    private static boolean mine(Map<String, Object> t, long myId) {
        return num(t.get("teacher_id")) == myId || num(t.get("student_id")) == myId;
    }

    /** The appointment of student to teacher; status 0 = any. */
    private Map<String, Object> appoint(long studentId, long teacherId, long status) {
        for (Map<String, Object> a : appoints) {
            if (num(a.get("student_id")) == studentId && num(a.get("teacher_id")) == teacherId
                    && (status == 0 || num(a.get("status")) == status)) return a;
        }
        return null;
    }

    private Map<String, Object> song(long id) {
        Map<String, Object> m = find(music, "id", id);
        if (m == null) throw new Fail("曲目不存在");
        return m;
    }

    private List<Object> songs(Iterable<Object> ids) {
        List<Object> out = new ArrayList<>();
        for (Object id : ids) {
            Map<String, Object> m = find(music, "id", id);
            if (m != null) out.add(m);
        }
        return out;
    }

    /** Music the user opened or assigned, newest first, at most 20. */
    private void touchRecent(Map<String, Object> u, long id) {
        List<Object> r = list(u, "recent");
        r.remove(Long.valueOf(id));
        r.add(0, id);
        while (r.size() > 20) r.remove(20);
    }

    private Map<String, Object> myVideo(String videoId, long myId) {
        for (Map<String, Object> v : videos) {
            if (String.valueOf(v.get("videoid")).equals(videoId) && num(v.get("user_id")) == myId) return v;
        }
        return null;
    }

    /** The page of rows asked for by "page" and "pagesize" (default size given), with the paging counts. */
    private static Map<String, Object> paged(List<Object> all, Map<String, String> p, long defaultSize) {
        long page = Math.max(1, lp(p, "page", 1)), size = Math.max(1, lp(p, "pagesize", defaultSize));
        int from = (int) Math.min(all.size(), (page - 1) * size);
        return obj("current_page", page, "data", all.subList(from, (int) Math.min(all.size(), from + size)),
                "last_page", Math.max(1, (all.size() + size - 1) / size), "per_page", size, "total", all.size());
    }

    private Map<String, Object> cookieUser(Headers h) {
        String cookie = h.getFirst("Cookie");
        if (cookie == null) return null;
        for (String c : cookie.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("token")) return find(users, "id", tokens.get(kv[1]));
        }
        return null;
    }

    // ---- small utilities ----

    static final class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(String msg) {
            this(0, msg, null);
        }

        Fail(int code, String msg) {
            this(code, msg, null);
        }

        Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> list(Map<String, Object> m, String key) {
        Object l = m.get(key);
        if (l == null) m.put(key, l = new ArrayList<>());
        return (List<T>) l;
    }

    /** The first row whose value under key prints the same as v (so 5L matches "5"). */
    static Map<String, Object> find(List<Map<String, Object>> rows, String key, Object v) {
        if (v == null) return null;
        for (Map<String, Object> r : rows) {
            if (String.valueOf(r.get(key)).equals(String.valueOf(v))) return r;
        }
        return null;
    }

    static long num(Object o) {
        return o == null ? 0 : o instanceof Number ? ((Number) o).longValue() : Long.parseLong(o.toString());
    }

    static long lp(Map<String, String> p, String key, long def) {
        String v = p.get(key);
        return empty(v) ? def : Long.parseLong(v.trim());
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < bytes; k++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    static String digest(String alg, Object data) {
        try {
            byte[] d = MessageDigest.getInstance(alg).digest(data instanceof byte[] ? (byte[]) data
                    : data.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String esc(Object s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String meta(String name, String content) {
        return "<meta name=\"" + name + "\" content=\"" + esc(content) + "\"/>";
    }

    static String html(String title, String body, String head) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<title>" + esc(title) + "</title>" + head + "</head><body>" + body + "</body></html>";
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = ex.getRequestMethod().equals("POST") ? new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8) : "";
        for (String part : ((ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery()) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            String[] kv = part.split("=", 2);
            p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return p;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
