/*
 * Backend stand-in. The app's backend can't be had, so this plain JDK HTTP server answers every
 * endpoint that com.app.libs.http.PPTApi calls, each answer computed from the request and an
 * in-memory store loaded from seed.json beside this file. Run it alone from the project root:
 *     java stubs/server/backend/BackendServer.java [port] [seed file]
 * or start it in-process with BackendServer.start(port) (port 0 picks a free one).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {

    static final String SEED = "stubs/server/backend/seed.json";
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    /** The one answer without the status envelope: the handler reads {version, changelog}. */
    static final String BUILD_VERSION = "/api/app/build";
    static final long YEAR = 365L * 86400;

    private final HttpServer http;
    private final Map<String, Object> db;
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long nextId = 100000;

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : SEED);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + server.port());
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, SEED);
    }

    public static BackendServer start(int port, String seedFile) throws IOException {
        return new BackendServer(port, new String(Files.readAllBytes(Paths.get(seedFile)), UTF8));
    }

    BackendServer(int port, String seed) throws IOException {
        db = map(Json.read(seed));
        for (Map.Entry<String, Object> f : map(db.get("files")).entrySet()) {
            files.put(f.getKey(), str(f.getValue()).getBytes(UTF8));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        if (path.startsWith("/files/")) {
            String name = path.substring(7);
            body = files.containsKey(name) ? files.get(name) : name.endsWith(".png") ? placeholder(name) : null;
            type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                    : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            if (body == null) {
                code = 404;
                body = new byte[0];
            }
        } else {
            Map<String, Object> p = new HashMap<>();
            Map<String, byte[]> uploads = new LinkedHashMap<>();
            Object reply;
            try {
                readParams(ex, p, uploads);
                Object answer = answer(path, p, uploads);
                reply = path.equals(BUILD_VERSION) ? answer : obj("status", 1, "serviceResponse", answer);
            } catch (Fail f) {
                reply = obj("status", 0, "error", obj("code", f.code, "message", f.getMessage()));
            } catch (NumberFormatException e) {
                reply = obj("status", 0, "error", obj("code", 400, "message", "参数错误: " + e.getMessage()));
            }
            body = Json.write(reply, "http://" + ex.getRequestHeaders().getFirst("Host")).getBytes(UTF8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Every endpoint: the path PPTApi sends to, and what it answers as serviceResponse. */
    private Object answer(String path, Map<String, Object> p, Map<String, byte[]> uploads) {
        switch (path) {
            // Open without a session: start-up, login and registration.
            case "/api/user/login":
                return login(p);
            case "/api/user/register":
                return register(p);
            case "/api/school/tree":
                return tree(all("nodes"), 1, false);
            case "/api/school/classes":
                return pickAll(where("classes", "schoolId", num(p.get("nodeId"))), "id", "className");
            case "/api/class/students": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> s : where("students", "classId", num(p.get("classId")))) {
                    out.add(obj("id", s.get("studentId"), "studentName", s.get("studentName")));
                }
                return out;
            }
            case "/api/ad/list":
                return pickAll(where("ads", "position", num(p.get("position"))), "advUrl", "durationTime");
            case "/api/app/version": {
                Map<String, Object> v = map(db.get("appVersion"));
                Map<String, Object> out = pick(v, "appVersion", "forceUpdate", "updateLog");
                out.put("downloadUrl", "/files/" + v.get("file"));
                return out;
            }
            case BUILD_VERSION: {
                Map<String, Object> v = map(db.get("appVersion"));
                return obj("version", v.get("build"), "changelog", v.get("updateLog"));
            }
            case "/api/find/list":
                return page(all("findItems"), p, "pageIndex");
            case "/api/product/list":
                return all("products");
            case "/api/article/list":
                return page(pickAll(newestFirst(where("articles", "articleType", num(p.get("articleType"))), "publishTime"),
                        "articleId", "title", "intro", "previewImage", "publishTime", "linkUrl"), p, "pageIndex");
            case "/api/course/filters":
                return obj("textbookEdition/list", all("editions"), "subject/list", all("subjects"));
            case "/api/course/defaults": {
                List<Object> modules = new ArrayList<>();
                for (Object s : all("subjects").subList(0, 3)) {
                    List<Object> videos = courses(where("courses", "subjectId", num(map(s).get("id"))));
                    modules.add(obj("title", map(s).get("name"), "defaults", videos.subList(0, Math.min(4, videos.size()))));
                }
                return obj("modules", modules);
            }
            case "/api/course/public":
                return courses(where("courses", "public", true));
            case "/api/student/portraitExample":
                return db.get("portraitExample");
            default:
                return withSession(path, p, uploads, user(p));
        }
    }

    private Object withSession(String path, Map<String, Object> p, Map<String, byte[]> uploads, Map<String, Object> u) {
        long userId = num(u.get("userId"));
        switch (path) {
            case "/api/user/password":
                if (!str(u.get("password")).equals(str(p.get("oldPassword")))) {
                    throw new Fail(403, "原密码错误");
                }
                u.put("password", password(p.get("newPassword")));
                return "密码修改成功";
            case "/api/user/headImage":
                u.put("headPortraitUrl", required(p, "headImage"));
                return "头像修改成功";
            case "/api/feedback":
                all("feedback").add(obj("userId", userId, "content", required(p, "content"),
                        "contact", str(p.get("contact")), "time", now()));
                return "感谢您的反馈";
            case "/api/settings/get":
                return u.get("settings");
            case "/api/settings/save":
                for (Map.Entry<String, Object> e : p.entrySet()) {
                    if (!e.getKey().equals("sid")) {
                        map(u.get("settings")).put(e.getKey(), str(e.getValue()));
                    }
                }
                return u.get("settings");
            case "/api/chat/token":
                return Base64.getEncoder().encodeToString((userId + ":" + p.get("sid")).getBytes(UTF8));
            case "/api/chat/contacts":
                return contacts(u);
            case "/api/camera/tree":
                return tree(all("nodes"), 1, true);
            case "/api/camera/student": {
                Map<String, Object> s = child(u, p.get("studentId"));
                Map<String, Object> c = one("classes", "id", num(s.get("classId")));
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> cam : cameras(new HashSet<>(Arrays.asList(num(c.get("id")), num(c.get("schoolId")))))) {
                    out.add(camera(cam, num(s.get("category")) == 2));
                }
                return out;
            }
            case "/api/camera/node": {
                boolean vip = false;
                for (Map<String, Object> s : children(u)) {
                    vip |= num(s.get("category")) == 2;
                }
                Set<Long> nodes = new HashSet<>();
                nodesUnder(all("nodes"), num(p.get("nodeId")), false, nodes);
                if (nodes.isEmpty()) {
                    nodes.add(num(p.get("nodeId")));
                }
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> cam : cameras(nodes)) {
                    out.add(camera(cam, vip));
                }
                int start = (int) Math.min(num(p.get("start")), out.size());
                return out.subList(start, (int) Math.min(start + num(p.get("count")), out.size()));
            }
            case "/api/notice/list": {
                long classId = num(child(u, p.get("studentId")).get("classId"));
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> n : newestFirst(where("notices", "classId", classId), "noticeTime")) {
                    if (num(n.get("publishType")) == num(p.get("publishType"))) {
                        Map<String, Object> m = pick(n, "noticeId", "noticeTime", "noticeTitle", "publishUserLabel", "publishUserName");
                        m.put("noticeType", n.get("publishType"));
                        m.put("isRead", readers(n).contains(userId));
                        m.put("readTimes", readers(n).size());
                        out.add(m);
                    }
                }
                return page(out, p, "pageIndex");
            }
            case "/api/notice/detail": {
                Map<String, Object> n = notice(u, p.get("noticeId"));
                Map<String, Object> out = pick(n, "noticeTitle", "noticeContent", "publishUserLabel", "publishUserName", "noticeImgUrls");
                out.put("publishTime", n.get("noticeTime"));
                return out;
            }
            case "/api/notice/confirm": {
                List<Object> readers = readers(notice(u, p.get("noticeId")));
                if (!readers.contains(userId)) {
                    readers.add(userId);
                }
                return obj("readTimes", readers.size());
            }
            case "/api/notice/targets": {
                List<Object> options = new ArrayList<>();
                for (Map<String, Object> s : children(u)) {
                    Map<String, Object> c = one("classes", "id", num(s.get("classId")));
                    Object school = node(all("nodes"), num(c.get("schoolId"))).get("nodeName");
                    options.add(obj("orgDisplayName", school + " " + c.get("className"), "orgId", c.get("id")));
                }
                return obj("targetOrgType", db.get("targetOrgType"), "targetOrgOptionList", options);
            }
            case "/api/push/list": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> m : newestFirst(where("pushMessages", "userId", userId), "time")) {
                    Map<String, Object> o = pick(m, "title", "messageType", "messageContent", "userNickName");
                    o.put("time", date(m.get("time"), "yyyy-MM-dd HH:mm"));
                    out.add(o);
                }
                return page(out, p, "pageIndex");
            }
            case "/api/push/new": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> m : newestFirst(where("pushMessages", "userId", userId), "time")) {
                    if (!Boolean.TRUE.equals(m.get("delivered"))) {
                        m.put("delivered", true);
                        out.add(obj("tips", m.get("userNickName") + ": " + m.get("title"), "title", m.get("title"),
                                "text", m.get("messageContent")));
                    }
                }
                return out;
            }
            case "/api/course/list": {
                child(u, p.get("studentId"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Object o : all("courses")) {
                    Map<String, Object> c = map(o);
                    if (matches(c, "subjectId", p) && matches(c, "textbookEditionId", p) && matches(c, "semester", p)) {
                        list.add(c);
                    }
                }
                return page(courses(list), p, "page");
            }
            case "/api/gift/bought":
                return pickAll(where("boughtGifts", "userId", userId), "title", "price", "imgUrl");
            case "/api/gift/vip": {
                boolean valid = bool(p.get("isValid")), used = bool(p.get("isUsed"));
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> g : where("vipGifts", "userId", userId)) {
                    boolean live = num(g.get("expireTime")) > now();
                    if (live == valid && (num(g.get("isUsed")) == 1) == used) {
                        Map<String, Object> o = pick(g, "id", "giftId", "title", "price", "isUsed");
                        o.put("status", live ? 1 : 0);
                        o.put("expireTimeStr", date(g.get("expireTime"), "yyyy-MM-dd"));
                        out.add(o);
                    }
                }
                return obj("content", page(out, p, "pageIndex"));
            }
            case "/api/vip/children":
                return vipChildren(u, num(p.get("type")));
            case "/api/vip/buy": {
                Map<String, Object> s = child(u, p.get("studentId"));
                if (num(s.get("category")) == 2) {
                    throw new Fail(409, s.get("studentName") + "已是VIP");
                }
                String gifts = required(p, "giftIds");
                String order = "VIP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextId++);
                all("vipOrders").add(obj("orderNumber", order, "studentId", s.get("studentId"), "vipBegTime", now(),
                        "vipEndTime", now() + YEAR, "paid", false, "giftIds", gifts));
                return obj("alipayParams", "out_trade_no=" + order + "&subject=VIP-" + s.get("studentName")
                        + "&total_amount=" + db.get("vipPrice") + "&gift_ids=" + gifts);
            }
            case "/api/candy/list": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : newestFirst(where("candy", "userId", userId), "time")) {
                    Map<String, Object> o = pick(c, "description", "amounts");
                    o.put("time", date(c.get("time"), "yyyy-MM-dd HH:mm"));
                    out.add(o);
                }
                return page(out, p, "pageIndex");
            }
            case "/api/student/info": {
                Map<String, Object> s = child(u, p.get("studentId"));
                Map<String, Object> c = one("classes", "id", num(s.get("classId")));
                boolean vip = num(s.get("category")) == 2;
                Map<String, Object> out = pick(s, "studentName", "category", "classId", "cardNumber", "studentNo", "portraitUrl");
                out.putAll(pick(c, "className", "gradeId", "gradeName"));
                out.put("id", str(s.get("studentId")));
                out.put("gender", str(s.get("gender")));
                out.put("effectDate", vip ? date(s.get("vipBegin"), "yyyy-MM-dd") : "");
                out.put("callExpireDate", vip ? date(s.get("vipEnd"), "yyyy-MM-dd") : "");
                return out;
            }
            case "/api/student/portrait":
                child(u, p.get("id")).put("portraitUrl", required(p, "portraitUrl"));
                return "头像已更新";
            case "/api/upload/portrait":
                return Collections.singletonList(store(uploads));
            case "/api/upload/file":
                return store(uploads);
            case "/api/attendance/list": {
                Set<Object> mine = new HashSet<>(list(u.get("children")));
                List<Map<String, Object>> records = new ArrayList<>();
                for (Object o : all("attendance")) {
                    if (mine.contains(map(o).get("studentId"))) {
                        records.add(map(o));
                    }
                }
                Map<String, Object> days = new LinkedHashMap<>();
                for (Object o : page(newestFirst(records, "attendanceTime"), p, "page")) {
                    String day = date(map(o).get("attendanceTime"), "yyyy-MM-dd");
                    if (!days.containsKey(day)) {
                        days.put(day, obj("dayTime", day, "records", new ArrayList<>()));
                    }
                    list(map(days.get(day)).get("records")).add(pick(map(o), "id", "screenImageUrl", "studentName", "action", "attendanceTime"));
                }
                return obj("content", new ArrayList<>(days.values()));
            }
            case "/api/attendance/like": {
                Map<String, Object> record = one("attendance", "id", num(p.get("attendanceId")));
                long type = num(p.get("operatorType"));
                if (record == null || !list(u.get("children")).contains(record.get("studentId")) || type < 1 || type > 2) {
                    throw new Fail(404, "没有这条考勤记录");
                }
                all("likes").add(obj("attendanceId", record.get("id"), "userId", userId, "operatorType", type,
                        "dissContent", str(p.get("dissContent")), "time", now()));
                return type == 1 ? "点赞成功" : "吐槽已提交";
            }
            case "/api/address/list":
                return pickAll(where("addresses", "userId", userId), "id", "receiveUserName", "receiveUserPhone", "deliveryAddress", "isDefault");
            case "/api/address/add": {
                Map<String, Object> a = obj("id", nextId++, "userId", userId);
                all("addresses").add(a);
                return address(u, a, p);
            }
            case "/api/address/update":
                return address(u, ownAddress(userId, p), p);
            case "/api/address/delete":
                all("addresses").remove(ownAddress(userId, p));
                return "删除成功";
            default:
                throw new Fail(404, "unknown endpoint " + path);
        }
    }

    // ---- answers with more than a few lines ----

    private Object login(Map<String, Object> p) {
        Map<String, Object> u = one("users", "phoneNumber", str(p.get("userName")));
        if (u == null || !str(u.get("password")).equals(str(p.get("password")))) {
            throw new Fail(401, "用户名或密码错误");
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, num(u.get("userId")));
        List<Object> childList = new ArrayList<>();
        for (Map<String, Object> s : children(u)) {
            Map<String, Object> c = pick(s, "studentId", "studentName", "category", "gender", "remark");
            c.put("expireDate", s.get("vipEnd"));
            childList.add(c);
        }
        Map<String, Object> user = pick(u, "userId", "phoneNumber", "nickName", "headPortraitUrl", "userType", "isManager");
        user.put("childList", childList);
        String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        Map<String, Object> zn = map(db.get("zhiNuo"));
        return obj("sid", sid, "user", user,
                "securitySysInfo", obj("account", des(str(u.get("hkAccount")), key), "pw", des(str(u.get("hkPassword")), key),
                        "ssSecretKey", key),
                "zhiNuoAccountDto", obj("znName", str(u.get("znName")), "znPassword", str(u.get("znPassword")),
                        "ip", zn.get("ip"), "port", zn.get("port")));
    }

    private Object register(Map<String, Object> p) {
        String phone = required(p, "phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(400, "手机号格式不正确");
        }
        if (one("users", "phoneNumber", phone) != null) {
            throw new Fail(409, "该手机号已注册");
        }
        Map<String, Object> s = one("students", "studentId", num(p.get("studentId")));
        if (s == null || num(one("classes", "id", num(s.get("classId"))).get("schoolId")) != num(p.get("schoolId"))) {
            throw new Fail(404, "该学校没有这个孩子");
        }
        long id = nextId++;
        all("users").add(obj("userId", id, "phoneNumber", phone, "password", password(p.get("password")),
                "nickName", required(p, "parentName"), "headPortraitUrl", "", "userType", 1, "isManager", false,
                "children", new ArrayList<Object>(Collections.singletonList(s.get("studentId"))),
                "settings", obj("notice.push.on", "true")));
        return obj("userId", id);
    }

    /** The node tree with levels from the root; for cameras, each school also lists its classes. */
    private List<Object> tree(List<Object> nodes, int level, boolean withClasses) {
        List<Object> out = new ArrayList<>();
        for (Object o : nodes) {
            Map<String, Object> n = map(o);
            Map<String, Object> m = pick(n, "nodeId", "nodeName", "school");
            m.put("level", level);
            List<Object> kids = tree(n.containsKey("childNodes") ? list(n.get("childNodes")) : new ArrayList<>(), level + 1, withClasses);
            if (withClasses) {
                for (Map<String, Object> c : where("classes", "schoolId", num(n.get("nodeId")))) {
                    kids.add(obj("nodeId", c.get("id"), "nodeName", c.get("className"), "level", level + 1));
                }
            }
            if (!kids.isEmpty()) {
                m.put("childNodes", kids);
            }
            out.add(m);
        }
        return out;
    }

    /** Adds the ids of the node with this id and of everything under it, its schools' classes too (none for a class id). */
    private void nodesUnder(List<Object> nodes, long id, boolean inside, Set<Long> out) {
        for (Object o : nodes) {
            Map<String, Object> n = map(o);
            boolean in = inside || num(n.get("nodeId")) == id;
            if (in) {
                out.add(num(n.get("nodeId")));
                for (Map<String, Object> c : where("classes", "schoolId", num(n.get("nodeId")))) {
                    out.add(num(c.get("id")));
                }
            }
            if (n.containsKey("childNodes")) {
                nodesUnder(list(n.get("childNodes")), id, in, out);
            }
        }
    }

    private Map<String, Object> node(List<Object> nodes, long id) {
        for (Object o : nodes) {
            Map<String, Object> n = map(o);
            Map<String, Object> found = num(n.get("nodeId")) == id ? n
                    : n.containsKey("childNodes") ? node(list(n.get("childNodes")), id) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private List<Map<String, Object>> cameras(Set<Long> nodeIds) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : all("cameras")) {
            if (nodeIds.contains(num(map(o).get("nodeId")))) {
                out.add(map(o));
            }
        }
        return out;
    }

    /** A VIP-only camera is open to VIP children only; a closed one to nobody. */
    private Map<String, Object> camera(Map<String, Object> cam, boolean vip) {
        Map<String, Object> out = pick(cam, "id", "type", "title", "isOnline", "collectedFlag", "cameraName", "replayAble");
        long node = num(cam.get("nodeId"));
        Map<String, Object> c = one("classes", "id", node);
        out.put("schoolTitle", node(all("nodes"), c == null ? node : num(c.get("schoolId"))).get("nodeName"));
        out.put("able", !bool(cam.get("closed")) && (!bool(cam.get("vipOnly")) || vip));
        return out;
    }

    private Object contacts(Map<String, Object> u) {
        Set<Long> classIds = new HashSet<>();
        for (Map<String, Object> s : children(u)) {
            classIds.add(num(s.get("classId")));
        }
        List<Object> groups = new ArrayList<>(), teachers = new ArrayList<>();
        for (Object c : all("classes")) {
            long id = num(map(c).get("id"));
            if (classIds.contains(id)) {
                List<Object> members = new ArrayList<>();
                for (Object t : all("teachers")) {
                    if (list(map(t).get("classIds")).contains(id)) {
                        members.add(pick(map(t), "userId", "nickName", "pictureUrl", "ryUserId"));
                    }
                }
                groups.add(obj("userId", id, "nickName", map(c).get("className") + "家长群",
                        "pictureUrl", "/files/group-" + id + ".png", "ryUserId", "group-" + id, "members", members));
            }
        }
        for (Object t : all("teachers")) {
            if (!Collections.disjoint(classIds, longs(list(map(t).get("classIds"))))) {
                teachers.add(pick(map(t), "userId", "nickName", "pictureUrl", "ryUserId"));
            }
        }
        return obj("groups", Arrays.asList(obj("groupName", "班级群", "groupType", 1, "members", groups),
                obj("groupName", "老师", "groupType", 2, "members", teachers)));
    }

    /** Type 1: the children who are not VIP yet, with this year's offer; type 2: the paid VIP orders. */
    private Object vipChildren(Map<String, Object> u, long type) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : children(u)) {
            if (type == 1 && num(s.get("category")) != 2) {
                out.add(obj("studentName", s.get("studentName"), "studentId", s.get("studentId"),
                        "startVipTime", now(), "endVipTime", now() + YEAR, "vipPrice", db.get("vipPrice")));
            }
            for (Map<String, Object> o : where("vipOrders", "studentId", num(s.get("studentId")))) {
                if (type == 2 && bool(o.get("paid"))) {
                    out.add(obj("orderNumber", o.get("orderNumber"), "studentName", s.get("studentName"),
                            "studentId", str(s.get("studentId")), "parentPhone", u.get("phoneNumber"),
                            "className", one("classes", "id", num(s.get("classId"))).get("className"),
                            "vipBegTime", date(o.get("vipBegTime"), "yyyy-MM-dd"), "vipEndTime", date(o.get("vipEndTime"), "yyyy-MM-dd")));
                }
            }
        }
        return out;
    }

    private Object address(Map<String, Object> u, Map<String, Object> a, Map<String, Object> p) {
        a.put("receiveUserPhone", required(p, "phone"));
        a.put("receiveUserName", required(p, "name"));
        a.put("deliveryAddress", required(p, "address"));
        a.put("isDefault", bool(p.get("isDefault")));
        if (bool(p.get("isDefault"))) {
            for (Map<String, Object> other : where("addresses", "userId", num(u.get("userId")))) {
                other.put("isDefault", other == a);
            }
        }
        return pick(a, "id", "receiveUserName", "receiveUserPhone", "deliveryAddress", "isDefault");
    }

    private Map<String, Object> ownAddress(long userId, Map<String, Object> p) {
        Map<String, Object> a = one("addresses", "id", num(p.get("id")));
        if (a == null || num(a.get("userId")) != userId) {
            throw new Fail(404, "地址不存在");
        }
        return a;
    }

    private static List<Object> courses(List<Map<String, Object>> list) {
        return pickAll(list, "title", "previewImg", "video", "teachers");
    }

    private Map<String, Object> notice(Map<String, Object> u, Object noticeId) {
        Map<String, Object> n = one("notices", "noticeId", num(noticeId));
        for (Map<String, Object> s : children(u)) {
            if (n != null && num(s.get("classId")) == num(n.get("classId"))) {
                return n;
            }
        }
        throw new Fail(404, "没有这条通知");
    }

    private List<Object> readers(Map<String, Object> notice) {
        if (!notice.containsKey("readers")) {
            notice.put("readers", new ArrayList<>());
        }
        return list(notice.get("readers"));
    }

    /** Keeps the uploaded files and answers the URL of the first. */
    private String store(Map<String, byte[]> uploads) {
        String url = null;
        for (Map.Entry<String, byte[]> f : uploads.entrySet()) {
            String name = "upload-" + (nextId++) + "-" + f.getKey().replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(name, f.getValue());
            url = url == null ? "/files/" + name : url;
        }
        if (url == null) {
            throw new Fail(400, "没有上传文件");
        }
        return url;
    }

    // ---- sessions and the store ----

    private Map<String, Object> user(Map<String, Object> p) {
        Long id = sessions.get(str(p.get("sid")));
        if (id == null) {
            throw new Fail(701, "登录已失效，请重新登录");
        }
        return one("users", "userId", id);
    }

    private List<Map<String, Object>> children(Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : list(u.get("children"))) {
            out.add(one("students", "studentId", num(id)));
        }
        return out;
    }

    private Map<String, Object> child(Map<String, Object> u, Object studentId) {
        for (Map<String, Object> s : children(u)) {
            if (num(s.get("studentId")) == num(studentId)) {
                return s;
            }
        }
        throw new Fail(404, "没有这个孩子");
    }

    private List<Object> all(String table) {
        if (!db.containsKey(table)) {
            db.put(table, new ArrayList<>());
        }
        return list(db.get(table));
    }

    /** The records of a table whose field equals the value (numbers compared as numbers). */
    private List<Map<String, Object>> where(String table, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : all(table)) {
            Object v = map(o).get(field);
            if (value instanceof Long ? v instanceof Number && num(v) == (Long) value : value.equals(v)) {
                out.add(map(o));
            }
        }
        return out;
    }

    private Map<String, Object> one(String table, String field, Object value) {
        List<Map<String, Object>> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list, final String timeField) {
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(num(b.get(timeField)), num(a.get(timeField)));
            }
        });
        return list;
    }

    /** One page of a list: pages count from 0, pageSize items each. */
    private static List<Object> page(List<?> list, Map<String, Object> p, String indexParam) {
        long size = num(p.get("pageSize"));
        int from = (int) Math.min(num(p.get(indexParam)) * size, list.size());
        return new ArrayList<Object>(list.subList(from, (int) Math.min(from + size, list.size())));
    }

    /** A filter parameter of 0 (or none) matches all. */
    private static boolean matches(Map<String, Object> record, String field, Map<String, Object> p) {
        return num(p.get(field)) == 0 || num(p.get(field)) == num(record.get(field));
    }

    private static String required(Map<String, Object> p, String key) {
        String v = str(p.get(key)).trim();
        if (v.isEmpty()) {
            throw new Fail(400, "缺少参数 " + key);
        }
        return v;
    }

    private static String password(Object value) {
        String v = str(value);
        if (v.length() < 6) {
            throw new Fail(400, "密码至少6位");
        }
        return v;
    }

    /** DES/ECB/PKCS5Padding under the key's first 8 UTF-8 bytes, Base64: what DesUtils.decrypt undoes. */
    static String des(String text, String key) {
        if (text.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF8))));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An image the seed names but nobody uploaded: one solid colour, picked from its name. */
    private static byte[] placeholder(String name) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- requests: query string, form, JSON or multipart body ----

    private static void readParams(HttpExchange ex, Map<String, Object> p, Map<String, byte[]> uploads) throws IOException {
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] in = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || in.length == 0) {
            return;
        }
        if (type.startsWith("application/json")) {
            p.putAll(map(Json.read(new String(in, UTF8))));
        } else if (type.startsWith("multipart/form-data")) {
            multipart(in, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, uploads);
        } else {
            form(new String(in, UTF8), p);
        }
    }

    private static void form(String text, Map<String, Object> p) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void multipart(byte[] in, String boundary, Map<String, Object> p, Map<String, byte[]> uploads) {
        byte[] sep = ("--" + boundary).getBytes(LATIN1);
        int at = indexOf(in, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(in, sep, start);
            int headEnd = indexOf(in, "\r\n\r\n".getBytes(LATIN1), start);
            if (next < 0 || headEnd < 0) {
                return;
            }
            String head = new String(in, start, headEnd - start, UTF8);
            byte[] data = Arrays.copyOfRange(in, headEnd + 4, next - 2);
            String file = attribute(head, "filename");
            if (file != null) {
                uploads.put(file, data);
            } else {
                p.put(attribute(head, "name"), new String(data, UTF8));
            }
            at = next;
        }
    }

    private static String attribute(String head, String name) {
        int i = head.indexOf("; " + name + "=\"");
        return i < 0 ? null : head.substring(i + name.length() + 4, head.indexOf('"', i + name.length() + 4));
    }

    private static int indexOf(byte[] in, byte[] part, int from) {
        for (int i = from; i <= in.length - part.length; i++) {
            int j = 0;
            while (j < part.length && in[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- small value helpers ----

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** A copy holding only the named fields that the record has. */
    static Map<String, Object> pick(Map<String, Object> record, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            if (record.containsKey(k)) {
                m.put(k, record.get(k));
            }
        }
        return m;
    }

    static List<Object> pickAll(List<Map<String, Object>> records, String... keys) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : records) {
            out.add(pick(r, keys));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    static Set<Long> longs(List<Object> values) {
        Set<Long> out = new HashSet<>();
        for (Object v : values) {
            out.add(num(v));
        }
        return out;
    }

    static long num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        String s = str(o).trim();
        return s.isEmpty() || s.equals("null") ? 0 : Long.parseLong(s);
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    static boolean bool(Object o) {
        return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(str(o));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String date(Object seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(num(seconds) * 1000));
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A small JSON reader (objects become LinkedHashMaps, arrays ArrayLists, integers Longs) and writer. */
    static class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object read(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.space();
            if (j.i != text.length()) {
                throw new IllegalArgumentException("JSON: trailing text at " + j.i);
            }
            return v;
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                space();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                do {
                    space();
                    String key = string();
                    space();
                    i++; // ':'
                    m.put(key, value());
                    space();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                    space();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') {
                return string();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            if (word.equals("true") || word.equals("false")) {
                return Boolean.valueOf(word);
            }
            if (word.equals("null")) {
                return null;
            }
            return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            i++; // opening quote
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(c);
                    }
                } else {
                    b.append(c);
                }
            }
            return b.toString();
        }

        /** Writes a value; a string starting with "/files/" is a file this server serves, so base is put before it. */
        static String write(Object v, String base) {
            StringBuilder b = new StringBuilder();
            write(v, base, b);
            return b.toString();
        }

        private static void write(Object v, String base, StringBuilder b) {
            if (v instanceof Map) {
                b.append('{');
                Iterator<Map.Entry<String, Object>> it = map(v).entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> e = it.next();
                    write(e.getKey(), null, b);
                    b.append(':');
                    write(e.getValue(), base, b);
                    b.append(it.hasNext() ? "," : "");
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                for (int k = 0; k < list(v).size(); k++) {
                    b.append(k > 0 ? "," : "");
                    write(list(v).get(k), base, b);
                }
                b.append(']');
            } else if (v instanceof String) {
                String text = base != null && ((String) v).startsWith("/files/") ? base + v : (String) v;
                b.append('"');
                for (char c : text.toCharArray()) {
                    if (c == '"' || c == '\\') {
                        b.append('\\').append(c);
                    } else if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
                }
                b.append('"');
            } else {
                b.append(v);
            }
        }
    }
}
