/*
 * Stand-in for the app's servers, for tests and the start command: one JDK HttpServer on this
 * machine plays the .NET services (net/common, net/server), the Java services (java/dictionary,
 * java/jpcyjl, java/axjk), the file host (oss/ static JSON and pages) and the upload bucket. State
 * lives in memory, seeded from seed.json beside this file. Every answer is the envelope the app
 * reads: {"errcode", "errInfo", "data", "page"}, plus "token" when a session starts. The SMS codes
 * it "sends" are kept for getSmsCode, as a user reads them on a phone; recordTip plays a student's
 * payment arriving, and getPushBinding tells whom a device's push client id is bound to.
 */
package com.jx885.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** An API answer that is not a success. */
    static class Fail extends Exception {
        final int errcode;

        Fail(int errcode, String errInfo) {
            super(errInfo);
            this.errcode = errcode;
        }
    }

    /** One request: its fields and the signed-in user, if any. */
    static class Call {
        final Map<String, String> params;
        final Map<String, byte[]> files;
        final JSONObject user;
        String token;
        /** Paging for the envelope's own "page", where an answer pages its bare list there. */
        JSONObject page;

        Call(Map<String, String> params, Map<String, byte[]> files, JSONObject user) {
            this.params = params;
            this.files = files;
            this.user = user;
        }

        String get(String key) {
            return params.get(key);
        }

        int getInt(String key, int fallback) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? fallback : Integer.parseInt(v.trim());
        }

        JSONObject requireUser() throws Fail {
            if (user == null) {
                throw new Fail(1001, "请先登录");
            }
            return user;
        }
    }

    interface Api {
        Object handle(Call call) throws Fail;
    }

    private final HttpServer http;
    final String root;
    final JSONObject seed;
    final Map<Integer, JSONObject> users = new ConcurrentHashMap<>();
    final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    final Map<String, Api> apis = new HashMap<>();
    private final Random random = new Random();
    private WalletApis wallet;
    private PushApis push;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // "{root}" in the seed stands for this server's own root.
        seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile())), StandardCharsets.UTF_8)
                .replace("{root}", root));
        for (Object u : seed.getJSONArray("users")) {
            JSONObject user = (JSONObject) u;
            users.put(user.getInteger("ID"), user);
        }
        http.createContext("/", this::serve);
        registerApis();
        http.start();
    }

    private static String seedFile() {
        String dir = System.getProperty("stub.dir", "stubs/server");
        return dir + "/seed.json";
    }

    /** Starts the stand-in on the port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** The server root the app's setting should hold, ending in "/". */
    public String getRoot() {
        return root;
    }

    /** The last SMS code sent to the phone, or null. */
    public String getSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * Records a student's paid tip for the coach (an ID of a user or of seed "wallet.coaches"), as the
     * payment arrives: the coach's newest tip, on the balance, the tip total and so the leaderboard.
     */
    public void recordTip(int coachId, String studentName, String money, String text) {
        wallet.recordTip(coachId, studentName, money, text);
    }

    /** The ID of the coach that the push client id is bound to, or null. */
    public Integer getPushBinding(String clientId) {
        return push.bindings.get(clientId);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8885);
        System.out.println("stand-in server at " + server.getRoot());
    }

    // ---------------------------------------------------------------- API

    /** The launch and account endpoints here; each other area registers its own from its file. */
    private void registerApis() {
        // launch
        apis.put("oss/jpcyjl/api/getDomain.json", c -> {
            JSONObject d = new JSONObject();
            d.put("domain", root + "net/");
            d.put("domainJava", root + "java/");
            return d;
        });
        apis.put("java/axjk/statistics/dataDict/queryData", c -> seed.getJSONArray("staticParam"));
        apis.put("java/dictionary/queryDict", this::dictionary);
        // account
        apis.put("net/common/getStaticParams", c -> seed.getJSONObject("staticParams"));
        apis.put("net/common/Checkjlinfo", c -> {
            if (findByPhone(c.get("phone")) != null) {
                throw new Fail(108, "该手机号已注册");
            }
            return null;
        });
        apis.put("net/common/Postuser", c -> {
            JSONObject user = findByPhone(c.get("user"));
            if (user == null || !user.getString("pwd").equals(c.get("pwd"))) {
                throw new Fail(101, "帐号或密码错误");
            }
            return session(c, user);
        });
        apis.put("net/common/Getsmscode", c -> {
            String phone = c.get("phone");
            if (!seed.getJSONObject("staticParams").getString("sign_key_sms").equals(c.get("sign_key"))) {
                throw new Fail(102, "短信签名错误");
            }
            boolean registered = findByPhone(phone) != null;
            if ("2".equals(c.get("type")) && !registered) {
                throw new Fail(103, "该手机号未注册");
            }
            if (("1".equals(c.get("type")) || "3".equals(c.get("type"))) && registered) {
                throw new Fail(108, "该手机号已注册");
            }
            smsCodes.put(phone, String.format("%04d", random.nextInt(10000)));
            return null;
        });
        apis.put("net/common/postjlinfo", c -> {
            String phone = c.get("phone");
            checkSmsCode(phone, c.get("smscode"));
            if (findByPhone(phone) != null) {
                throw new Fail(108, "该手机号已注册");
            }
            JSONObject user = new JSONObject();
            user.put("ID", users.keySet().stream().max(Integer::compare).orElse(1000) + 1);
            user.put("Name", c.get("name"));
            user.put("Phone", phone);
            user.put("pwd", c.get("pwd"));
            user.put("headpic", "");
            user.put("Balance", "0");
            user.put("SumLaudMoney", "0");
            user.put("createtime", now());
            users.put(user.getInteger("ID"), user);
            return session(c, user);
        });
        apis.put("net/common/Forgetpwd", c -> {
            JSONObject user = findByPhone(c.get("phone"));
            if (user == null) {
                throw new Fail(103, "该手机号未注册");
            }
            checkSmsCode(c.get("phone"), c.get("smscode"));
            user.put("pwd", c.get("newpwd"));
            return null;
        });
        apis.put("net/common/Getuser", c -> publicUser(c.requireUser()));
        WeixinApis.register(this);
        GraduationApis.register(this);
        ShareApis.register(this);
        MainApis.register(this);
        ArticleApis.register(this);
        AwardApis.register(this);
        wallet = WalletApis.register(this);
        ProfileApis.register(this);
        WebApis.register(this);
        CertificateApis.register(this);
        push = PushApis.register(this);
        // uploads: temporary credentials for the bucket, whose objects are PUT to and served from
        // <root><bucket>/<key>
        apis.put("net/common/GetOssToken", c -> {
            c.requireUser();
            JSONObject sts = new JSONObject();
            sts.put("AccessKeyId", "STS." + UUID.randomUUID().toString().substring(0, 8));
            sts.put("AccessKeySecret", UUID.randomUUID().toString());
            sts.put("SecurityToken", UUID.randomUUID().toString());
            return sts;
        });
    }

    /**
     * The dictionary: seed "dict" holds "<DictSystem>/<DictModule>" -> DictType -> DictKey -> values. With no
     * DictType the whole module answers, with no DictKey the whole type.
     */
    private Object dictionary(Call c) throws Fail {
        JSONObject module = seed.getJSONObject("dict").getJSONObject(c.get("DictSystem") + "/" + c.get("DictModule"));
        String typeName = c.get("DictType");
        if (module == null || (typeName != null && !module.containsKey(typeName))) {
            throw new Fail(404, "没有该字典");
        }
        if (typeName == null) {
            return module;
        }
        JSONObject type = module.getJSONObject(typeName);
        JSONObject data = new JSONObject();
        String key = c.get("DictKey");
        if (key == null) {
            data.put(typeName, type);
        } else {
            JSONObject one = new JSONObject();
            one.put(key, type.get(key));
            data.put(typeName, one);
        }
        return data;
    }

    /** One page (from 1) of the rows: {"datas": the page's rows, "page": {"pageNumber", "pageCount"}}. */
    static JSONObject paged(java.util.List<?> rows, int pageNumber, int pageSize) {
        int count = Math.max(1, (rows.size() + pageSize - 1) / pageSize);
        int from = Math.min(rows.size(), (pageNumber - 1) * pageSize);
        JSONObject page = new JSONObject(true);
        page.put("pageNumber", pageNumber);
        page.put("pageCount", count);
        JSONObject result = new JSONObject(true);
        result.put("datas", new JSONArray(new java.util.ArrayList<>(
                rows.subList(from, Math.min(rows.size(), from + pageSize)))));
        result.put("page", page);
        return result;
    }

    JSONObject findByPhone(String phone) {
        for (JSONObject user : users.values()) {
            if (user.getString("Phone").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    void checkSmsCode(String phone, String code) throws Fail {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new Fail(104, "验证码错误");
        }
        smsCodes.remove(phone);
    }

    /** Starts a session for the user: the answer carries a new token and the user. */
    private JSONObject session(Call c, JSONObject user) {
        c.token = UUID.randomUUID().toString();
        tokens.put(c.token, user.getInteger("ID"));
        return publicUser(user);
    }

    static JSONObject publicUser(JSONObject user) {
        JSONObject copy = (JSONObject) user.clone();
        copy.remove("pwd");
        return copy;
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/(test\\d/)?", "");
            byte[] body = readAll(ex.getRequestBody());
            if ("PUT".equals(ex.getRequestMethod())) {
                objects.put(path, body);
                send(ex, 200, "application/xml", new byte[0]);
                return;
            }
            byte[] stored = objects.get(path);
            if (stored != null) {
                send(ex, 200, "application/octet-stream", stored);
                return;
            }
            Api api = apis.get(path);
            if (api == null && path.matches(".*\\.(png|jpg)$")) {
                send(ex, 200, "image/png", placeholderImage(path));
                return;
            }
            if (api == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Integer userId = tokens.get(String.valueOf(params.get("token")));
            Call call = new Call(params, files, userId == null ? null : users.get(userId));
            JSONObject envelope = new JSONObject(true);
            try {
                Object data = api.handle(call);
                envelope.put("errcode", 0);
                envelope.put("errInfo", "ok");
                envelope.put("data", data);
                if (call.page != null) {
                    envelope.put("page", call.page);
                }
                if (call.token != null) {
                    envelope.put("token", call.token);
                }
            } catch (Fail f) {
                envelope.put("errcode", f.errcode);
                envelope.put("errInfo", f.getMessage());
            }
            send(ex, 200, "application/json;charset=utf-8", envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A plain placeholder picture, one solid colour chosen by the path; a name ending "_<w>x<h>" sets its size. */
    private static byte[] placeholderImage(String path) throws IOException {
        java.util.regex.Matcher size = java.util.regex.Pattern.compile("_(\\d+)x(\\d+)\\.\\w+$").matcher(path);
        boolean sized = size.find();
        int w = sized ? Integer.parseInt(size.group(1)) : 360;
        int h = sized ? Integer.parseInt(size.group(2)) : 360;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(w, h,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
