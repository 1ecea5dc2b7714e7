// Stand-in for the app's server: JDK HttpServer + Gson, data in memory seeded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class BackendServer {
    private static final String[] KINDS = {"chapter", "realExam", "payExam"};
    private final HttpServer server;
    private final JsonObject seed;
    private final Map<String, JsonObject> customers = new LinkedHashMap<>(), chapters = new LinkedHashMap<>(),
            papers = new LinkedHashMap<>(), questions = new LinkedHashMap<>(), orders = new HashMap<>();
    private final Map<String, Map<String, String>> answers = new HashMap<>(); // customer -> question -> latest letter
    private final Map<String, Set<String>> flags = new HashMap<>(), owned = new HashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final SecureRandom rnd = new SecureRandom();
    private int orderSeq;

    private BackendServer(int port) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        index("customers", "customerId", customers);
        index("chapters", "id", chapters);
        index("papers", "id", papers);
        index("questions", "id", questions);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + b.getPort() + "/");
    }

    private void index(String name, String key, Map<String, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(name)) into.put(s(e.getAsJsonObject(), key), e.getAsJsonObject());
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), f);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
        form(new String(body.toByteArray(), StandardCharsets.UTF_8), f);
        JsonObject r;
        try {
            synchronized (this) {
                r = route(ex.getRequestURI().getPath().replaceFirst("^/+", ""), f);
            }
        } catch (RuntimeException e) {
            r = res(500, e.toString(), null);
        }
        byte[] b = r.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static void form(String s, Map<String, String> f) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            f.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private JsonObject route(String path, Map<String, String> f) {
        String cid = f.get("customerId"), sid = f.get("subjectId");
        JsonObject c = cid == null ? null : customers.get(cid), d = new JsonObject();
        switch (path) {
            case "customer/login.do":
                for (JsonObject u : customers.values())
                    if (!empty(f.get("userName")) && f.get("userName").equals(s(u, "userName")) && Objects.equals(s(u, "passWord"), f.get("passWord")))
                        return ok(login(u));
                return res(201, "用户名或密码错误", null);
            case "customer/weiXinCome.do": {
                String openId = f.get("openId");
                if (empty(openId)) return res(201, "微信授权失败", null);
                for (JsonObject u : customers.values()) if (openId.equals(s(u, "openId"))) return ok(login(u));
                return ok(login(newCustomer("openId", openId)));
            }
            case "customer/register.do": {
                String name = f.get("userName"), psw = f.get("passWord");
                if (empty(name) || empty(psw)) return res(203, "用户名和密码不能为空", null);
                for (JsonObject u : customers.values()) if (name.equals(s(u, "userName"))) return res(201, "用户名已存在", null);
                JsonObject u = newCustomer("userName", name);
                u.addProperty("passWord", psw);
                d.addProperty("customerId", s(u, "customerId"));
                return ok(d);
            }
            case "customer/changeCustomerPsw.do":
                if (c == null || !Objects.equals(s(c, "passWord"), f.get("oldpsw"))) return res(201, "原密码错误", null);
                if (empty(f.get("newpsw"))) return res(203, "新密码不能为空", null);
                c.addProperty("passWord", f.get("newpsw"));
                return ok(null);
            case "subject/allSubjectInformation.do": {
                if (c == null) return res(201, "用户不存在", null);
                if (seed.getAsJsonObject("category").get("needsCity").getAsBoolean() && s(c, "cityId") == null)
                    return res(205, "请先选择城市", null);
                List<JsonObject> subs = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("subjects")) subs.add(e.getAsJsonObject());
                subs.sort((a, b) -> a.get("sequence").getAsInt() - b.get("sequence").getAsInt());
                JsonArray a = new JsonArray();
                for (JsonObject s : subs) {
                    JsonObject o = new JsonObject();
                    o.addProperty("subjectId", s(s, "subjectId"));
                    o.addProperty("subjectName", s(s, "subjectName"));
                    o.addProperty("sequence", s(s, "sequence"));
                    a.add(o);
                }
                return ok(a);
            }
            case "chapter/getSubjectUnderChapterInfo.do":
                return ok(content(sid, cid, "chapter", tree(sid, "0", cid)));
            case "exam/getSubjectRealExamInfo.do":
            case "exam/getSubjectPayExamInfo.do": {
                String kind = path.contains("Real") ? "realExam" : "payExam";
                JsonArray a = new JsonArray();
                for (JsonObject p : papers.values())
                    if (kind.equals(s(p, "kind")) && s(p, "subjectId").equals(sid)) {
                        JsonObject o = new JsonObject();
                        o.add("id", p.get("id"));
                        o.addProperty("paperTitle", s(p, "paperTitle"));
                        a.add(o);
                    }
                return ok(content(sid, cid, kind, a));
            }
            case "exam/examQuestionType.do":
                return ok(seed.get("questionTypes"));
            case "exam/getQuestions.do":
                return ok(questions(f, sid, cid));
            case "exam/saveAnswer.do": {
                JsonObject q = questions.get(f.get("questionId"));
                if (q == null || empty(f.get("answer"))) return res(201, "试题不存在", null);
                sub(answers, cid).put(s(q, "id"), f.get("answer"));
                d.addProperty("right", right(q, f.get("answer")));
                d.addProperty("answer", s(q, "answer"));
                return ok(d);
            }
            case "exam/saveFlag.do": {
                String qid = f.get("questionId");
                if (!questions.containsKey(qid)) return res(201, "试题不存在", null);
                Set<String> fl = set(flags, cid);
                boolean on = fl.add(qid);
                if (!on) fl.remove(qid);
                d.addProperty("flag", on);
                return ok(d);
            }
            case "exam/analysis.do": {
                String[] keys = {"scroll", "topic", "pay", "scrollP", "topicP", "payP", "noRealNoPayNumRight", "realNumRight", "payNumRight"};
                int[] n = new int[9];
                Map<String, String> ans = sub(answers, cid);
                for (JsonObject q : questions.values()) {
                    if (!s(q, "subjectId").equals(sid)) continue;
                    int k = Arrays.asList(KINDS).indexOf(kind(q));
                    String a = ans.get(s(q, "id"));
                    n[k]++;
                    if (a != null) n[3 + k]++;
                    if (a != null && right(q, a)) n[6 + k]++;
                }
                for (int i = 0; i < 9; i++) d.addProperty(keys[i], n[i]);
                return ok(d);
            }
            case "order/payOrderWX.do": {
                JsonObject edu = product(f.get("goodsId"));
                if (edu == null) return res(201, "商品不存在", null);
                String no = System.currentTimeMillis() + String.format("%04d", ++orderSeq);
                JsonObject o = new JsonObject();
                o.addProperty("customerId", cid);
                o.addProperty("goodsId", s(edu, "id"));
                o.addProperty("goodsType", f.get("goodsType"));
                o.addProperty("paid", false);
                orders.put(no, o);
                d.addProperty("orderNo", no);
                d.addProperty("prepayId", "wx" + hex(16));
                d.addProperty("nonceStr", hex(16));
                d.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                d.addProperty("sign", md5("nonceStr=" + s(d, "nonceStr") + "&orderNo=" + no + "&prepayId=" + s(d, "prepayId") + "&timeStamp=" + s(d, "timeStamp")));
                return ok(d);
            }
            case "order/payOrderWXSuccess.do": {
                JsonObject o = orders.get(f.get("orderNo"));
                if (o == null) return res(201, "订单不存在", null);
                o.addProperty("paid", true);
                set(owned, s(o, "customerId")).add(s(o, "goodsId"));
                d.addProperty("orderNo", f.get("orderNo"));
                return ok(d);
            }
            case "customer/getCity.do":
                return ok(seed.get("cities"));
            case "customer/saveCity.do":
                for (JsonElement e : seed.getAsJsonArray("cities"))
                    if (c != null && s(e.getAsJsonObject(), "cityId").equals(f.get("cityId"))) {
                        c.addProperty("cityId", f.get("cityId"));
                        return ok(null);
                    }
                return res(201, "城市或用户不存在", null);
            case "customer/feedback.do":
                if (empty(f.get("content"))) return res(201, "反馈内容不能为空", null);
                d.addProperty("customerId", cid);
                d.addProperty("content", f.get("content"));
                feedbacks.add(d);
                return ok(null);
            case "app/version.do":
                return ok(seed.get("version"));
            default:
                return res(404, "接口不存在", null);
        }
    }

    private JsonObject login(JsonObject u) {
        JsonObject d = new JsonObject();
        d.addProperty("customerId", s(u, "customerId"));
        d.addProperty("categoryName", s(seed.getAsJsonObject("category"), "name"));
        return d;
    }

    private JsonObject newCustomer(String key, String value) {
        JsonObject u = new JsonObject();
        u.addProperty("customerId", String.valueOf(customers.size() + 1));
        u.addProperty(key, value);
        customers.put(s(u, "customerId"), u);
        return u;
    }

    private JsonArray questions(Map<String, String> f, String sid, String cid) {
        int type = Integer.parseInt(f.get("questionsType"));
        String node = empty(f.get("leafId")) ? f.get("chapterId") : f.get("leafId");
        String[] terms = type == 3 ? f.get("terms").split("__") : null;
        int max = terms == null ? Integer.MAX_VALUE : Integer.parseInt(terms[3]);
        Map<String, String> ans = sub(answers, cid);
        Set<String> fl = set(flags, cid);
        JsonArray out = new JsonArray();
        for (JsonObject q : questions.values()) {
            String id = s(q, "id"), a = ans.get(id);
            boolean subject = s(q, "subjectId").equals(sid), in;
            switch (type) {
                case 1: in = under(q, node); break;
                case 2: case 4: in = s(q, "paperId") != null && s(q, "paperId").equals(f.get("paperId")); break;
                case 3: in = subject && any(terms[0], s(q, "type")) && any(terms[1], s(q, "difficulty")); break;
                case 5: in = subject && a != null && !right(q, a); break;
                case 6: in = subject && fl.contains(id); break;
                case 7: in = subject && a != null; break;
                default: in = false;
            }
            if (!in || out.size() >= max) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("title", s(q, "title"));
            o.add("options", q.get("options"));
            o.addProperty("answer", s(q, "answer"));
            o.addProperty("flag", fl.contains(id));
            out.add(o);
        }
        return out;
    }

    // Chapter nodes under pId; counts include every sub-chapter's questions.
    private JsonArray tree(String sid, String pId, String cid) {
        JsonArray a = new JsonArray();
        for (JsonObject ch : chapters.values()) {
            if (!pId.equals(s(ch, "pId")) || !s(ch, "subjectId").equals(sid)) continue;
            String id = s(ch, "id");
            JsonArray subs = tree(sid, id, cid);
            int total = 0, done = 0;
            for (JsonObject q : questions.values())
                if (under(q, id)) {
                    total++;
                    if (sub(answers, cid).containsKey(s(q, "id"))) done++;
                }
            JsonObject n = new JsonObject();
            n.addProperty("id", id);
            n.addProperty("pId", pId);
            n.addProperty("chapterName", s(ch, "chapterName"));
            n.addProperty("examTotal", total);
            n.addProperty("doExamTotal", done);
            n.addProperty("bool", "0".equals(pId) ? "Yes" : "No");
            n.addProperty("isLeaf", String.valueOf(subs.size() == 0));
            n.add("subChapters", subs);
            a.add(n);
        }
        return a;
    }

    private JsonObject content(String sid, String cid, String kind, JsonArray list) {
        JsonObject d = new JsonObject();
        JsonObject edu = null;
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (s(p, "subjectId").equals(sid) && kind.equals(s(p, "content"))
                    && !set(owned, cid).contains(s(p.getAsJsonObject("edu"), "id"))) edu = p.getAsJsonObject("edu");
        }
        d.addProperty("code", edu == null ? "0" : "1");
        if (edu != null) d.add("edu", edu);
        d.add("list", list);
        return d;
    }

    private JsonObject product(String goodsId) {
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject edu = e.getAsJsonObject().getAsJsonObject("edu");
            if (s(edu, "id").equals(goodsId)) return edu;
        }
        return null;
    }

    private boolean under(JsonObject q, String node) {
        for (String c = s(q, "chapterId"); c != null; c = chapters.containsKey(c) ? s(chapters.get(c), "pId") : null)
            if (c.equals(node)) return true;
        return false;
    }

    private String kind(JsonObject q) {
        return s(q, "chapterId") != null ? "chapter" : s(papers.get(s(q, "paperId")), "kind");
    }

    private static boolean any(String allowed, String v) {
        List<String> l = Arrays.asList(allowed.split("_"));
        return l.contains("0") || l.contains(v);
    }

    private static boolean right(JsonObject q, String a) {
        return s(q, "answer").equalsIgnoreCase(a.trim());
    }

    private static <V> Map<String, V> sub(Map<String, Map<String, V>> m, String k) {
        return m.computeIfAbsent(k, x -> new HashMap<>());
    }

    private static Set<String> set(Map<String, Set<String>> m, String k) {
        return m.computeIfAbsent(k, x -> new HashSet<>());
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject ok(JsonElement data) {
        return res(200, "成功", data);
    }

    private static JsonObject res(int c, String m, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("c", c);
        r.addProperty("m", m);
        r.add("data", data);
        return r;
    }
}
