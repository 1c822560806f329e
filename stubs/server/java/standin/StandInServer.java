// Stand-in for the app's business server (serviceAddr), its file/image host (fileAddr) and, as later issues add them,
// the booking, express, video-conference and cashier servers. For the tests and the start command only; never
// compiled into the app. State lives in memory, seeded from stubs/server/data.json; files come from stubs/server/files/.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** One business call: the decoded form fields in, the reply body out. */
    private interface Call {
        String answer(Map<String, String> form) throws JSONException;
    }

    /** Profile fields LoginService/checkclogin returns, all as strings. */
    private static final String[] LOGIN_FIELDS = {
        "CustomerID", "CustomerNO", "FullName", "DefaultImageUrl", "MaxPinGrade", "IsOnlinePay", "Status",
        "ShopID", "MasterShopID", "MasterShopNO", "Mobile", "OrgID", "IsOpenCusModule", "IsOpenCusModuleOld",
        "IsOpenShopModule", "IsOpenShopModuleOld", "IsOpenCusTransferOld", "IsOpenCusLoanTransfer", "IsTransfer",
        "IsOpenCusLoanAdjustOrder"
    };

    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";

    private final JSONObject data;
    private final Path filesDir;
    private final Map<String, Call> calls = new HashMap<String, Call>();
    private HttpServer http;
    private ExecutorService pool;

    private StandInServer(JSONObject data, Path filesDir) {
        this.data = data;
        this.filesDir = filesDir;
        calls.put("LoginService/detectlicense", this::detectLicense);
        calls.put("LoginService/verifylicense", this::verifyLicense);
        calls.put("LoginService/checkclogin", this::checkLogin);
        calls.put("UpdateService/getapkurlandver", this::updateInfo);
        calls.put("AdService/getall", this::adList);
        calls.put("FileService/getbypage", this::filePage);
        calls.put("ParameterService/getparameter", this::parameter);
        calls.put("BonusService/upgradenotice", this::upgradeNotice);
        calls.put("PasswordService/validatepassword2", this::validatePayPassword);
    }

    /** Reads the data file (base dir from system property standin.dir), binds 127.0.0.1 on a free port, starts. */
    public static StandInServer start() {
        Path base = Paths.get(System.getProperty("standin.dir", "stubs/server"));
        try {
            String text = new String(Files.readAllBytes(base.resolve("data.json")), StandardCharsets.UTF_8);
            StandInServer server = new StandInServer(new JSONObject(text), base.resolve("files"));
            server.bind();
            return server;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stand-in server cannot start from " + base.toAbsolutePath(), e);
        }
    }

    private void bind() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/phone/", this::serveCall);
        http.createContext("/files/", this::serveFile);
        http.createContext("/chat/", this::serveChat);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public String serviceUrl() {
        return baseUrl() + "phone/";
    }

    public String fileUrl() {
        return baseUrl() + "files/";
    }

    /** The live in-memory state; tests may change it. */
    public JSONObject data() {
        return data;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws InterruptedException {
        final StandInServer server = start();
        final CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            stopped.countDown();
        }));
        System.out.println("service " + server.serviceUrl());
        System.out.println("files   " + server.fileUrl());
        stopped.await();
    }

    // ---- HTTP plumbing ----

    private void serveCall(HttpExchange ex) throws IOException {
        try {
            Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String key = form.get("servicename") + "/" + form.get("action");
            Call call = calls.get(key);
            String reply;
            synchronized (data) {
                reply = call != null ? call.answer(form) : new JSONObject().put("Result", "unknown call " + key).toString();
            }
            send(ex, 200, reply.getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(ex, 500, ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The customer-service chat page the robot parameter points at: greets the clientId, echoes a sent line. */
    private void serveChat(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/chat/h5chat.html")) {
            send(ex, 404, ("no page " + ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        String clientId = field(query, "clientId");
        String msg = field(query, "msg").trim();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>在线客服</title></head><body>"
            + "<h3>在线客服</h3><p>您好，" + (clientId.isEmpty() ? "访客" : escape(clientId)) + "，请问有什么可以帮您？</p>"
            + (msg.isEmpty() ? "" : "<p>您：" + escape(msg) + "</p>")
            + "<form method=\"get\" action=\"h5chat.html\">"
            + "<input type=\"hidden\" name=\"sysNum\" value=\"" + escape(field(query, "sysNum")) + "\">"
            + "<input type=\"hidden\" name=\"clientId\" value=\"" + escape(clientId) + "\">"
            + "<input type=\"text\" name=\"msg\"> <button type=\"submit\">发送</button></form></body></html>";
        ex.getResponseHeaders().set("Content-Type", HTML);
        send(ex, 200, html.getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath().substring("/files/".length());
        String name = URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
        Path file = filesDir.resolve(name).normalize();
        if (name.isEmpty() || !file.startsWith(filesDir.normalize()) || !Files.isRegularFile(file)) {
            send(ex, 404, ("no file " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, Files.readAllBytes(file));
        }
    }

    /** Sends the body with Content-Length set (the app's download code reads it). */
    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", TEXT);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    /** Decodes application/x-www-form-urlencoded text (UTF-8); a bare key means an empty value. */
    private static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (text == null) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    /** A file name in the data becomes a URL on this server's file host; a full URL stays as it is. */
    private String fileLink(String name) {
        return name.contains("://") ? name : fileUrl() + name;
    }

    private static String field(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    private static int number(Map<String, String> form, String key, int fallback) {
        try {
            return Integer.parseInt(field(form, key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&#39;");
    }

    // ---- LoginService ----

    /** The device never has a licence: always ask for an invitation code. */
    private String detectLicense(Map<String, String> form) throws JSONException {
        return new JSONObject().put("Result", "0").toString();
    }

    /** No invitation code is ever accepted. */
    private String verifyLicense(Map<String, String> form) throws JSONException {
        return new JSONObject().put("Result", "激活码无效").toString();
    }

    /** Looks the member up by customer number and checks the MD5 of the password. */
    private String checkLogin(Map<String, String> form) throws JSONException {
        JSONObject member = findMember(field(form, "customerno"));
        if (member == null || !member.optString("PasswordMD5").equalsIgnoreCase(field(form, "password"))) {
            return "用户名或密码错误";
        }
        JSONObject reply = new JSONObject();
        for (String key : LOGIN_FIELDS) {
            String value = member.optString(key, "");
            reply.put(key, key.equals("DefaultImageUrl") && !value.isEmpty() ? fileLink(value) : value);
        }
        return reply.toString();
    }

    private JSONObject findMember(String customerNo) throws JSONException {
        return findMember("CustomerNO", customerNo);
    }

    private JSONObject findMember(String key, String value) throws JSONException {
        JSONArray members = data.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.getJSONObject(i);
            if (member.optString(key).equalsIgnoreCase(value.trim())) {
                return member;
            }
        }
        return null;
    }

    // ---- UpdateService ----

    private String updateInfo(Map<String, String> form) throws JSONException {
        JSONObject update = data.getJSONObject("update");
        return new JSONObject()
            .put("Ver", update.getInt("Ver"))
            .put("Url", fileLink(update.getString("FileName")))
            .put("VerName", update.getString("VerName"))
            .toString();
    }

    // ---- AdService ----

    /** The ads of the requested organisation, by SortNo. */
    private String adList(Map<String, String> form) throws JSONException {
        String orgId = field(form, "orgID").trim();
        JSONArray ads = data.getJSONArray("ads");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (String.valueOf(ad.getInt("OrgID")).equals(orgId)) {
                picked.add(ad);
            }
        }
        picked.sort((a, b) -> Integer.compare(a.optInt("SortNo"), b.optInt("SortNo")));
        JSONArray result = new JSONArray();
        for (JSONObject ad : picked) {
            result.put(new JSONObject()
                .put("AdID", ad.getInt("AdID"))
                .put("OrgID", ad.getInt("OrgID"))
                .put("AdType", ad.getInt("AdType"))
                .put("AdPictureUrl", fileLink(ad.getString("AdPictureUrl")))
                .put("AdUrl", ad.getString("AdUrl"))
                .put("SortNo", ad.getInt("SortNo"))
                .put("Enabled", ad.getInt("Enabled")));
        }
        return new JSONObject().put("Result", result).toString();
    }

    // ---- FileService ----

    /** One page (pageindex from 1) of the organisation's files the caller may see, newest first. */
    private String filePage(Map<String, String> form) throws JSONException {
        String orgId = field(form, "orgid").trim();
        String audience = "true".equalsIgnoreCase(field(form, "isshop").trim()) ? "shop" : "customer";
        JSONArray files = data.getJSONArray("files");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            String seenBy = file.optString("Audience");
            if (file.optString("OrgID").equals(orgId) && (seenBy.equals("all") || seenBy.equals(audience))) {
                picked.add(file);
            }
        }
        picked.sort((a, b) -> b.optString("CreateTime").compareTo(a.optString("CreateTime")));
        long size = Math.max(number(form, "pagesize", 10), 0);
        long from = (number(form, "pageindex", 1) - 1L) * size;
        JSONArray result = new JSONArray();
        for (long i = Math.max(from, 0); from >= 0 && i < Math.min(from + size, picked.size()); i++) {
            JSONObject file = picked.get((int) i);
            result.put(new JSONObject()
                .put("UpFileID", file.optString("UpFileID"))
                .put("FileName", file.optString("FileName"))
                .put("DownLoadURL", fileLink(file.getString("StoredName")))
                .put("CreateTime", file.optString("CreateTime")));
        }
        return new JSONObject().put("Result", result).toString();
    }

    // ---- ParameterService ----

    /** Plain text: the parameter's value, a path on this server made absolute; unknown code gives an empty body. */
    private String parameter(Map<String, String> form) throws JSONException {
        String value = data.getJSONObject("parameters").optString(field(form, "pCode").trim(), "");
        return value.isEmpty() || value.contains("://") ? value : baseUrl() + value;
    }

    // ---- BonusService ----

    /** An HTML fragment (the app shows it with Html.fromHtml) about the member's grade and upgrade prospects. */
    private String upgradeNotice(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        if (member == null) {
            return "<p>没有找到会员信息</p>";
        }
        return "<p>尊敬的<b>" + escape(member.optString("FullName")) + "</b>会员：</p>"
            + "<p>您当前的级别为 <b>" + escape(member.optString("MaxPinGrade")) + "</b>。</p>"
            + "<p>" + escape(member.optString("UpgradeNotice")) + "</p>";
    }

    // ---- PasswordService ----

    /** Plain text "ok" when the MD5 of the typed pay password matches the member's; otherwise the error text. */
    private String validatePayPassword(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        boolean ok = member != null && !member.optString("PayPasswordMD5").isEmpty()
            && member.optString("PayPasswordMD5").equalsIgnoreCase(md5(field(form, "oldpassword")));
        return ok ? "ok" : "支付密码错误";
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
