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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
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
        // shopping area: catalogue, address page, confirm page, order submits, order lists, payment
        calls.put("ProductService/getcategory", this::categories);
        calls.put("ProductService/getproductall", this::allProducts);
        calls.put("ProductService/getproductfocusall", this::followedProducts);
        calls.put("ProductService/getbycategoryid", this::categoryProducts);
        calls.put("ProductService/getproductfocusbycategoryid", this::followedCategoryProducts);
        calls.put("ProductService/addproductfocus", this::addFollow);
        calls.put("ContactService/getbyid", this::defaultContact);
        calls.put("DictionaryService/distributiontype", form -> dictionary("distributiontype"));
        calls.put("DictionaryService/getregion", form -> dictionary("getregion"));
        calls.put("DictionaryService/getcardtype", form -> dictionary("getcardtype"));
        calls.put("WalletService/getwalletall", this::walletAll);
        calls.put("WalletService/getoldloanwalletflag", this::oldLoanWalletFlag);
        calls.put("SaleFormService/getbalancedata", this::balanceData);
        calls.put("CustomerService/getshop", this::shopOfCustomer);
        calls.put("OrderService/getproductsrule", this::productsRule);
        calls.put("OrderService/gettoalmoneyrule", this::totalMoneyRule);
        calls.put("OrderService/getonlinepvmoneyrule", this::onlinePvMoneyRule);
        calls.put("OrderService/addonlincustomeraddorder", form -> submitOrder(form, "60", false));
        calls.put("OrderService/adjustloancustomraddorder", form -> submitOrder(form, "140", false));
        calls.put("OrderService/addonlineshopaddorder", form -> submitOrder(form, "10", true));
        calls.put("OrderService/turnovershopaddorder", form -> submitOrder(form, "40", true));
        calls.put("OrderService/assistshopaddorder", form -> submitOrder(form, "30", true));
        calls.put("OrderService/adjustloanshopaddorder", form -> submitOrder(form, "45", true));
        calls.put("OrderService/add", this::addLegacyOrder);
        calls.put("OrderService/getordersall", this::ordersAll);
        calls.put("OrderService/getordersbyordertype", this::ordersByType);
        calls.put("OrderService/getordersbyflowstatus", this::ordersByFlowStatus);
        calls.put("OrderService/updateflowstatus", this::updateFlowStatus);
        calls.put("OrderService/getorderviewbyid", this::orderView);
        calls.put("OrderService/getdetailviewbyid", this::orderDetails);
        calls.put("OrderService/getexpressinfo", this::expressInfo);
        // coupons: list, operations, the products a coupon buys, coupon order submits
        calls.put("CouponOrder/getall", this::couponAll);
        calls.put("CouponOrder/getcouponoperrecords", this::couponRecords);
        calls.put("ProductService/getcouponproduct", this::couponProducts);
        calls.put("CouponOrder/shopcouponaddorder", form -> submitCouponOrder(form, "50", true));
        calls.put("CouponOrder/customercouponaddorder", form -> submitCouponOrder(form, "70", false));
        calls.put("PayService/querypaid", this::queryPaid);
        calls.put("PayService/confirmpaid", this::confirmPaid);
        calls.put("PayService/cancelorder", this::cancelOrder);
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

    // ---- shared helpers of the shopping area ----

    /** The array under key in the state, created empty when the data has none. */
    private JSONArray list(String key) throws JSONException {
        JSONArray array = data.optJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            data.put(key, array);
        }
        return array;
    }

    /** A JSON object sent as a form field; null for "", "null" or text that is no JSON object. */
    private static JSONObject parseJson(String text) {
        String trimmed = text.trim();
        if (trimmed.isEmpty() || trimmed.equals("null")) {
            return null;
        }
        try {
            return new JSONObject(trimmed);
        } catch (JSONException e) {
            return null;
        }
    }

    private static double decimal(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private JSONObject findShop(String shopId) throws JSONException {
        JSONArray shops = list("shops");
        for (int i = 0; i < shops.length(); i++) {
            JSONObject shop = shops.getJSONObject(i);
            if (shop.optString("ShopID").equals(shopId.trim())) {
                return shop;
            }
        }
        return null;
    }

    /** A member (entity type "customer", by CustomerID) or a shop (entity type "shop", by ShopID). */
    private JSONObject findEntity(String entityType, String entityId) throws JSONException {
        if (entityId.trim().isEmpty()) {
            return null;
        }
        return "shop".equalsIgnoreCase(entityType.trim()) ? findShop(entityId) : findMember("CustomerID", entityId);
    }

    // ---- ProductService ----

    /** Rows per page of the product lists. A page past the end answers plain text, which the list pages read as "no more". */
    private static final int PRODUCT_PAGE_SIZE = 10;

    /** The organisation's categories (all of them when the caller sends no orgID). */
    private String categories(Map<String, String> form) throws JSONException {
        String orgId = field(form, "orgID").trim();
        JSONArray all = list("categories");
        JSONArray result = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject category = all.getJSONObject(i);
            if (orgId.isEmpty() || category.optString("OrgID").equals(orgId)) {
                result.put(new JSONObject()
                    .put("CategoryID", category.getLong("CategoryID"))
                    .put("CategoryName", category.getString("CategoryName")));
            }
        }
        return new JSONObject().put("Result", result).toString();
    }

    /** isRecommend "1" = recommended products only; any other tab index lists them all. */
    private String allProducts(Map<String, String> form) throws JSONException {
        return productPage(form, pickProducts(field(form, "orgID"), recommendedOnly(form), null, null));
    }

    private String followedProducts(Map<String, String> form) throws JSONException {
        return productPage(form, pickProducts(field(form, "orgID"), recommendedOnly(form), null, field(form, "customerID")));
    }

    /** The list pages' form (categoryID, pageIndex) or the wine lists' form (categoryid, pageindex, pagesize). */
    private String categoryProducts(Map<String, String> form) throws JSONException {
        if (!form.containsKey("categoryID") && form.containsKey("categoryid")) {
            return wineListPage(form);
        }
        return productPage(form, pickProducts(field(form, "orgID"), recommendedOnly(form), field(form, "categoryID"), null));
    }

    private String followedCategoryProducts(Map<String, String> form) throws JSONException {
        return productPage(form, pickProducts(field(form, "orgID"), false, field(form, "categoryID"), field(form, "customerID")));
    }

    private static boolean recommendedOnly(Map<String, String> form) {
        return field(form, "isRecommend").trim().equals("1");
    }

    /** Products of the organisation (any when orgId is blank), optionally only recommended, of a category, followed by an entity. */
    private List<JSONObject> pickProducts(String orgId, boolean recommendedOnly, String categoryId, String followerId)
            throws JSONException {
        JSONArray all = list("products");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject product = all.getJSONObject(i);
            if (!orgId.trim().isEmpty() && !product.optString("OrgID").equals(orgId.trim())) {
                continue;
            }
            if (recommendedOnly && product.optInt("IsRecommend") != 1) {
                continue;
            }
            if (categoryId != null && !product.optString("CategoryID").equals(categoryId.trim())) {
                continue;
            }
            if (followerId != null && !isFollowed(followerId, product.optString("ProductID"))) {
                continue;
            }
            picked.add(product);
        }
        return picked;
    }

    /** Page pageIndex (from 1) of the picked products; plain text when that page is empty. */
    private String productPage(Map<String, String> form, List<JSONObject> picked) throws JSONException {
        int pageIndex = Math.max(number(form, "pageIndex", 1), 1);
        long from = (pageIndex - 1L) * PRODUCT_PAGE_SIZE;
        if (from >= picked.size()) {
            return pageIndex == 1 ? "暂无产品" : "没有更多产品了";
        }
        JSONArray result = new JSONArray();
        for (int i = (int) from; i < Math.min(from + PRODUCT_PAGE_SIZE, picked.size()); i++) {
            JSONObject product = picked.get(i);
            result.put(new JSONObject()
                .put("ProductID", product.getLong("ProductID"))
                .put("ProductNO", product.optString("ProductNO"))
                .put("ImageUrl", imageRoot(product))
                .put("SerialNo", product.optInt("SerialNo", 1))
                .put("ProductName", product.getString("ProductName"))
                .put("Spec", product.optString("Spec"))
                .put("Price", product.getDouble("Price"))
                .put("PV", product.getDouble("PV"))
                .put("CategoryID", product.optLong("CategoryID")));
        }
        return new JSONObject().put("Result", result).toString();
    }

    /** The wine lists' page: pagesize rows of page pageindex (from 1) of the category; an empty Result past the end. */
    private String wineListPage(Map<String, String> form) throws JSONException {
        List<JSONObject> picked = pickProducts("", false, field(form, "categoryid"), null);
        long size = Math.max(number(form, "pagesize", PRODUCT_PAGE_SIZE), 1);
        long from = (Math.max(number(form, "pageindex", 1), 1) - 1L) * size;
        JSONArray result = new JSONArray();
        for (long i = from; i < Math.min(from + size, picked.size()); i++) {
            JSONObject product = picked.get((int) i);
            result.put(new JSONObject()
                .put("ProductID", product.getLong("ProductID"))
                .put("ProductName", product.getString("ProductName"))
                .put("MemberPrice", product.getDouble("Price"))
                .put("PV", product.getDouble("PV"))
                .put("Introduce", product.optString("Introduce")));
        }
        return new JSONObject().put("Result", result).toString();
    }

    /**
     * The root the app appends "/ProductImage/<id>/S<SerialNo>.JPG" to: this server's file host when it holds that
     * picture, otherwise "" (the app then shows its DefaultImageUrl).
     */
    private String imageRoot(JSONObject product) {
        Path picture = filesDir.resolve("ProductImage").resolve(product.optString("ProductID"))
            .resolve("S" + product.optInt("SerialNo", 1) + ".JPG");
        String root = fileUrl();
        return Files.isRegularFile(picture) ? root.substring(0, root.length() - 1) : "";
    }

    private JSONObject findProduct(String productId) throws JSONException {
        JSONArray all = list("products");
        for (int i = 0; i < all.length(); i++) {
            JSONObject product = all.getJSONObject(i);
            if (product.optString("ProductID").equals(productId.trim())) {
                return product;
            }
        }
        return null;
    }

    /** Follows are stored per entity (type + id); the list calls send only the id, so any type with that id counts. */
    private boolean isFollowed(String entityId, String productId) throws JSONException {
        JSONArray follows = list("focus");
        for (int i = 0; i < follows.length(); i++) {
            JSONObject follow = follows.getJSONObject(i);
            if (follow.optString("EntityID").equals(entityId.trim()) && follow.optString("ProductID").equals(productId)) {
                return true;
            }
        }
        return false;
    }

    /** Plain "ok" once the entity follows the product; a message when it already did or the product is unknown. */
    private String addFollow(Map<String, String> form) throws JSONException {
        String entityType = field(form, "entityType").trim();
        String entityId = field(form, "entityID").trim();
        JSONObject product = findProduct(field(form, "productID"));
        if (entityId.isEmpty()) {
            return "请先登录";
        }
        if (product == null) {
            return "产品不存在或已下架";
        }
        JSONArray follows = list("focus");
        for (int i = 0; i < follows.length(); i++) {
            JSONObject follow = follows.getJSONObject(i);
            if (follow.optString("EntityType").equalsIgnoreCase(entityType) && follow.optString("EntityID").equals(entityId)
                    && follow.optString("ProductID").equals(product.optString("ProductID"))) {
                return "您已关注过该产品";
            }
        }
        follows.put(new JSONObject()
            .put("EntityType", entityType)
            .put("EntityID", entityId)
            .put("ProductID", product.getLong("ProductID")));
        return "ok";
    }

    // ---- ContactService ----

    /** The entity's default delivery contact; plain text when it has none (the address pages then leave the form empty). */
    private String defaultContact(Map<String, String> form) throws JSONException {
        JSONObject owner = findEntity(field(form, "entitytype"), field(form, "entityid"));
        JSONObject contact = owner == null ? null : owner.optJSONObject("Contact");
        if (contact == null) {
            return "没有找到联系人信息";
        }
        return new JSONObject()
            .put("ContactID", contact.optLong("ContactID"))
            .put("ContactMan", contact.optString("ContactMan"))
            .put("Mobile", contact.optString("Mobile"))
            .put("Phone", contact.optString("Phone"))
            .put("LocationID", contact.optLong("LocationID"))
            .put("Address", contact.optString("Address"))
            .put("ZipCode", contact.optString("ZipCode"))
            .toString();
    }

    // ---- DictionaryService ----

    /** One dictionary of the data (keyed by the action name) as DictName/DictValue rows. */
    private String dictionary(String name) throws JSONException {
        JSONObject dictionaries = data.optJSONObject("dictionaries");
        JSONArray entries = dictionaries == null ? null : dictionaries.optJSONArray(name);
        JSONArray result = new JSONArray();
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            result.put(new JSONObject()
                .put("DictName", entry.getString("DictName"))
                .put("DictValue", entry.getString("DictValue")));
        }
        return new JSONObject().put("Result", result).toString();
    }

    /** The name of a dictionary value, or the value itself when the dictionary has no such entry. */
    private String dictionaryName(String name, String value) throws JSONException {
        JSONObject dictionaries = data.optJSONObject("dictionaries");
        JSONArray entries = dictionaries == null ? null : dictionaries.optJSONArray(name);
        for (int i = 0; entries != null && i < entries.length(); i++) {
            if (entries.getJSONObject(i).optString("DictValue").equals(value)) {
                return entries.getJSONObject(i).optString("DictName");
            }
        }
        return value;
    }

    // ---- WalletService ----

    /** Member wallets: 10 会员钱包, 11 老会员钱包, 12 货款, 13 周转款, 15 旧货款; shop wallets: 21 现金, 22 货款, 24 周转报单款, 25 奖金, 26 资料费模式, 27 旧货款. */
    private static final int MEMBER_CASH = 10;
    private static final int MEMBER_LOAN = 12;
    private static final int MEMBER_OLD_LOAN = 15;
    private static final int SHOP_CASH = 21;
    private static final int SHOP_LOAN = 22;
    private static final int SHOP_OLD_LOAN = 27;

    private JSONObject wallet(String entityType, String entityId, int accountType) throws JSONException {
        JSONArray wallets = list("wallets");
        for (int i = 0; i < wallets.length(); i++) {
            JSONObject wallet = wallets.getJSONObject(i);
            if (wallet.optString("EntityType").equalsIgnoreCase(entityType.trim())
                    && wallet.optString("EntityID").equals(entityId.trim()) && wallet.optInt("AccountType") == accountType) {
                return wallet;
            }
        }
        return null;
    }

    private static double balance(JSONObject wallet) {
        return wallet == null ? 0 : wallet.optDouble("Balance", 0);
    }

    /** Takes amount off the wallet; the caller has checked the balance (a null wallet is only passed with amount 0). */
    private static void debit(JSONObject wallet, double amount) throws JSONException {
        if (amount > 0) {
            wallet.put("Balance", round2(balance(wallet) - amount));
        }
    }

    /** All wallets of the entity (entityType customer or shop). */
    private String walletAll(Map<String, String> form) throws JSONException {
        String entityType = field(form, "entityType").trim();
        String entityId = field(form, "entityID").trim();
        JSONArray wallets = list("wallets");
        JSONArray result = new JSONArray();
        for (int i = 0; i < wallets.length(); i++) {
            JSONObject wallet = wallets.getJSONObject(i);
            if (wallet.optString("EntityType").equalsIgnoreCase(entityType) && wallet.optString("EntityID").equals(entityId)) {
                result.put(new JSONObject()
                    .put("AccountType", wallet.getInt("AccountType"))
                    .put("Balance", balance(wallet)));
            }
        }
        return new JSONObject().put("Result", result).toString();
    }

    /** Plain "1" when the entity still has an old-loan wallet to show, else "0". */
    private String oldLoanWalletFlag(Map<String, String> form) throws JSONException {
        JSONObject owner = findEntity(field(form, "entityType"), field(form, "entityID"));
        return owner != null && owner.optString("OldLoanWalletFlag").equals("1") ? "1" : "0";
    }

    // ---- SaleFormService ----

    /**
     * Money summary of an orderEntity (and, on sale-form confirms, its saleFormDto): goods flagged LowPV in the data
     * count as low-PV money paid in cash, the rest as normal money paid from the order wallet.
     */
    private String balanceData(Map<String, String> form) throws JSONException {
        JSONObject entity = parseJson(field(form, "orderEntity"));
        JSONArray details = entity == null ? null : entity.optJSONArray("OrderDetails");
        double normal = 0;
        double lowPv = 0;
        double pv = 0;
        for (int i = 0; details != null && i < details.length(); i++) {
            JSONObject line = details.getJSONObject(i);
            int qty = line.optInt("QTY", 0);
            JSONObject product = findProduct(line.optString("ProductID"));
            if (product != null && product.optBoolean("LowPV")) {
                lowPv += line.optDouble("Price", 0) * qty;
            } else {
                normal += line.optDouble("Price", 0) * qty;
            }
            pv += line.optDouble("PV", 0) * qty;
        }
        JSONObject saleFormDto = parseJson(field(form, "saleFormDto"));
        JSONObject saleForm = saleFormDto == null ? null : saleFormDto.optJSONObject("SaleForm");
        double turnOver = saleForm == null ? 0 : saleForm.optDouble("TurnOverMoney", 0);
        double dataMoney = saleForm == null ? 0 : saleForm.optDouble("DataMoney", 0);
        return new JSONObject()
            .put("NormalTotalMoney", round2(normal))
            .put("LowPVTotalMoney", round2(lowPv))
            .put("OnlineTotalMoney", round2(normal))
            .put("LowCashPayMoney", round2(lowPv))
            .put("DatumMoney", round2(dataMoney))
            .put("TotalMoney", round2(normal + lowPv))
            .put("TotalPV", round2(pv))
            .put("Loan", round2(turnOver))
            .toString();
    }

    // ---- CustomerService ----

    /** The member's shop: {"ShopNO","ShopID"}; plain text when the member has none. */
    private String shopOfCustomer(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        JSONObject shop = member == null ? null : findShop(member.optString("ShopID"));
        if (shop == null) {
            return "没有找到所属店铺";
        }
        return new JSONObject().put("ShopNO", shop.optString("ShopNO")).put("ShopID", shop.optString("ShopID")).toString();
    }

    // ---- OrderService: rules ----

    /** Plain "ok" when the lines keep every product rule, else the first broken rule as text. */
    private String productsRule(Map<String, String> form) throws JSONException {
        JSONObject wrapper = parseJson(field(form, "orderDetialStr"));
        String problem = linesProblem(wrapper == null ? null : wrapper.optJSONArray("OrderDetails"), "ProductID", "QTY");
        return problem == null ? "ok" : problem;
    }

    /** The first broken rule of these order lines (unknown product, quantity not above 0, above the product's MaxQTY), or null. */
    private String linesProblem(JSONArray lines, String idKey, String qtyKey) throws JSONException {
        if (lines == null || lines.length() == 0) {
            return "购物车中没有商品，请先选购商品";
        }
        Map<String, Integer> quantities = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject product = findProduct(line.optString(idKey));
            if (product == null) {
                return "产品" + line.optString(idKey) + "不存在或已下架";
            }
            int qty = line.optInt(qtyKey, 0);
            if (qty <= 0) {
                return "产品“" + product.optString("ProductName") + "”的数量必须大于0";
            }
            String id = product.optString("ProductID");
            quantities.put(id, (quantities.containsKey(id) ? quantities.get(id) : 0) + qty);
        }
        for (Map.Entry<String, Integer> entry : quantities.entrySet()) {
            JSONObject product = findProduct(entry.getKey());
            int max = product.optInt("MaxQTY", 0);
            if (max > 0 && entry.getValue() > max) {
                return "产品“" + product.optString("ProductName") + "”每单最多订购" + max + "件";
            }
        }
        return null;
    }

    private JSONObject orderRules() throws JSONException {
        JSONObject rules = data.optJSONObject("orderRules");
        return rules == null ? new JSONObject() : rules;
    }

    /** Result "ok" when TotalMoney reaches the order type's minimum; else IsNext from the rule and a Msg explaining. */
    private String totalMoneyRule(Map<String, String> form) throws JSONException {
        double total = decimal(field(form, "TotalMoney"));
        String orderType = field(form, "OrderType").trim();
        JSONArray minimums = orderRules().optJSONArray("minimumOrders");
        for (int i = 0; minimums != null && i < minimums.length(); i++) {
            JSONObject rule = minimums.getJSONObject(i);
            double minimum = rule.optDouble("MinMoney", 0);
            if (rule.optString("OrderType").equals(orderType) && total < minimum) {
                boolean mayGoOn = rule.optString("IsNext").equalsIgnoreCase("ok");
                return new JSONObject()
                    .put("Result", "no")
                    .put("IsNext", mayGoOn ? "ok" : "no")
                    .put("Msg", "订单金额" + money(total) + "元，未达到最低订货金额" + money(minimum) + "元"
                        + (mayGoOn ? "，确定继续下单吗？" : "，请继续选购。"))
                    .toString();
            }
        }
        return new JSONObject().put("Result", "ok").put("IsNext", "ok").put("Msg", "").toString();
    }

    /** Result "ok" while the low-PV money stays within lowPVMaxRate of the online (normal) money; else a stop with Msg. */
    private String onlinePvMoneyRule(Map<String, String> form) throws JSONException {
        double online = decimal(field(form, "OnlineTotalMoney"));
        double lowPv = decimal(field(form, "LowPVTotalMoney"));
        double rate = orderRules().optDouble("lowPVMaxRate", 1);
        if (lowPv <= online * rate + 0.005) {
            return new JSONObject().put("Result", "ok").put("IsNext", "ok").put("Msg", "").toString();
        }
        return new JSONObject()
            .put("Result", "no")
            .put("IsNext", "no")
            .put("Msg", "低积分产品金额" + money(lowPv) + "元，不能超过正常产品金额" + money(online) + "元的"
                + Math.round(rate * 100) + "%，请调整订单。")
            .toString();
    }

    // ---- OrderService: orders (submit, lists, views) ----

    private static final Map<String, String> ORDER_TYPE_NAMES = new HashMap<String, String>();
    private static final Map<Integer, String> STATUS_NAMES = new HashMap<Integer, String>();
    private static final Map<Integer, String> FLOW_STATUS_NAMES = new HashMap<Integer, String>();

    static {
        ORDER_TYPE_NAMES.put("1", "注册单");
        ORDER_TYPE_NAMES.put("2", "零售单");
        ORDER_TYPE_NAMES.put("3", "升级单");
        ORDER_TYPE_NAMES.put("10", "店铺订货");
        ORDER_TYPE_NAMES.put("30", "辅销品订货");
        ORDER_TYPE_NAMES.put("40", "周转货订货");
        ORDER_TYPE_NAMES.put("45", "店铺调货款订货");
        ORDER_TYPE_NAMES.put("50", "店铺优惠券订货");
        ORDER_TYPE_NAMES.put("60", "会员在线订货");
        ORDER_TYPE_NAMES.put("70", "会员优惠券订货");
        ORDER_TYPE_NAMES.put("140", "会员调货款订货");
        STATUS_NAMES.put(1, "已审核");
        STATUS_NAMES.put(0, "未审核");
        STATUS_NAMES.put(-1, "冻结");
        STATUS_NAMES.put(-2, "置废");
        FLOW_STATUS_NAMES.put(0, "未发货");
        FLOW_STATUS_NAMES.put(1, "已确认收货");
        FLOW_STATUS_NAMES.put(2, "已发货");
        FLOW_STATUS_NAMES.put(3, "已发货，待收货");
    }

    private static String name(Map<Integer, String> names, int code) {
        return names.containsKey(code) ? names.get(code) : String.valueOf(code);
    }

    private static String orderTypeName(String code) {
        return ORDER_TYPE_NAMES.containsKey(code) ? ORDER_TYPE_NAMES.get(code) : code;
    }

    /**
     * E20: a member order (type 60/140, paid from wallet 12) or a shop order (10/40/30/45, paid from the member's master
     * shop's wallet 22). Low-PV goods are paid from the cash wallet (10/21); with IsOldLoanPayChecked and the old-loan
     * flag set, the old-loan wallet (15/27) pays first. Stored as paid, audited and shipped (FlowStatus 3).
     */
    private String submitOrder(Map<String, String> form, String orderType, boolean forShop) throws JSONException {
        JSONObject member = submittingMember(form, forShop);
        if (member == null) {
            return "会员不存在";
        }
        String entityType = forShop ? "shop" : "customer";
        String entityId = orderEntityId(member, forShop);
        if (entityId.isEmpty() || entityId.equals("0")) {
            return "您不是店主，不能提交店铺订单";
        }
        if (!payPasswordMatches(member, form)) {
            return "支付密码错误";
        }
        JSONObject entity = parseJson(field(form, "orderEntity"));
        JSONArray lines = entity == null ? null : entity.optJSONArray("OrderDetails");
        String problem = linesProblem(lines, "ProductID", "QTY");
        if (problem != null) {
            return problem;
        }
        JSONArray details = orderDetails(lines, "ProductID", "QTY");
        double normal = 0;
        double lowPv = 0;
        for (int i = 0; i < details.length(); i++) {
            JSONObject line = details.getJSONObject(i);
            double amount = line.getDouble("Price") * line.getInt("QTY");
            if (findProduct(line.getString("ProductID")).optBoolean("LowPV")) {
                lowPv += amount;
            } else {
                normal += amount;
            }
        }
        normal = round2(normal);
        lowPv = round2(lowPv);

        JSONObject head = entity.optJSONObject("Order");
        if (head == null) {
            head = new JSONObject();
        }
        JSONObject owner = findEntity(entityType, entityId);
        JSONObject loanWallet = wallet(entityType, entityId, forShop ? SHOP_LOAN : MEMBER_LOAN);
        JSONObject oldLoanWallet = wallet(entityType, entityId, forShop ? SHOP_OLD_LOAN : MEMBER_OLD_LOAN);
        JSONObject cashWallet = wallet(entityType, entityId, forShop ? SHOP_CASH : MEMBER_CASH);
        boolean useOldLoan = head.optInt("IsOldLoanPayChecked", 0) == 1 && owner != null
            && owner.optString("OldLoanWalletFlag").equals("1");
        double fromOldLoan = useOldLoan ? round2(Math.min(balance(oldLoanWallet), normal)) : 0;
        double fromLoan = round2(normal - fromOldLoan);
        if (balance(loanWallet) + 0.005 < fromLoan || balance(cashWallet) + 0.005 < lowPv) {
            return "余额不足";
        }
        debit(oldLoanWallet, fromOldLoan);
        debit(loanWallet, fromLoan);
        debit(cashWallet, lowPv);

        storePaidOrder(orderType, entityType, entityId, member, head, details).put("OldLoanMoney", fromOldLoan);
        return "ok";
    }

    /** The member an E20 submit is made for: by currentCustomerID, for a shop order also as the member whose MasterShopID it is. */
    private JSONObject submittingMember(Map<String, String> form, boolean forShop) throws JSONException {
        String customerId = field(form, "currentCustomerID").trim();
        JSONObject member = customerId.isEmpty() ? null : findMember("CustomerID", customerId);
        if (member == null && forShop && !customerId.isEmpty() && !customerId.equals("0")) {
            member = findMember("MasterShopID", customerId);
        }
        return member;
    }

    /** The entity a submit books the order to: the member's master shop for a shop order, else the member ("" or "0" = none). */
    private static String orderEntityId(JSONObject member, boolean forShop) {
        return forShop ? member.optString("MasterShopID").trim() : member.optString("CustomerID");
    }

    /** Whether pwd2 (upper-hex MD5 of the lower-cased pay password) is the member's pay password. */
    private static boolean payPasswordMatches(JSONObject member, Map<String, String> form) {
        String payPassword = member.optString("PayPasswordMD5");
        return !payPassword.isEmpty() && payPassword.equalsIgnoreCase(field(form, "pwd2").trim());
    }

    /** Stores a submitted order as paid, audited and shipped (FlowStatus 3), delivered as the order head says; returns it. */
    private JSONObject storePaidOrder(String orderType, String entityType, String entityId, JSONObject member,
            JSONObject head, JSONArray details) throws JSONException {
        JSONObject order = newOrder(orderType, entityType, entityId, member.optString("CustomerID"), member.optString("OrgID"));
        order.put("Status", 1).put("FlowStatus", 3).put("Paid", true).put("ShipTime", order.getString("CreateTime"))
            .put("ReceiveMan", head.optString("ReceiveMan"))
            .put("Mobile", head.optString("Mobile"))
            .put("Phone", head.optString("Phone"))
            .put("ZipCode", head.optString("ZipCode"))
            .put("LocationID", head.optLong("LocationID"))
            .put("ReceiveAddress", head.optString("ReceiveAddress"))
            .put("DistributionType", head.optString("DistributionType"))
            .put("Memo", head.optString("Memo"))
            .put("IsPackageChecked", head.optInt("IsPackageChecked", 0))
            .put("Details", details);
        list("orders").put(order);
        return order;
    }

    /** The stored lines of an order: catalogue price and PV, the caller's quantity (lines already checked by linesProblem). */
    private JSONArray orderDetails(JSONArray lines, String idKey, String qtyKey) throws JSONException {
        JSONArray details = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject product = findProduct(line.optString(idKey));
            details.put(new JSONObject()
                .put("ProductID", product.getLong("ProductID"))
                .put("Price", product.getDouble("Price"))
                .put("PV", product.getDouble("PV"))
                .put("QTY", line.optInt(qtyKey, 0)));
        }
        return details;
    }

    /** A new unpaid, unaudited, unshipped order with the next OrderID and its numbers; the caller fills it and stores it. */
    private JSONObject newOrder(String orderType, String entityType, String entityId, String customerId, String orgId)
            throws JSONException {
        JSONArray orders = list("orders");
        long id = 5000;
        for (int i = 0; i < orders.length(); i++) {
            id = Math.max(id, orders.getJSONObject(i).optLong("OrderID"));
        }
        id++;
        return new JSONObject()
            .put("OrderID", id)
            .put("OrderNO", "DD" + now("yyyyMMdd") + String.format(Locale.US, "%04d", id % 10000))
            .put("LeposOrderID", "LP" + now("yyyyMMddHHmmss") + id)
            .put("OrderType", orderType)
            .put("EntityType", entityType)
            .put("EntityID", entityId)
            .put("CustomerID", customerId)
            .put("OrgID", orgId)
            .put("Status", 0)
            .put("FlowStatus", 0)
            .put("Paid", false)
            .put("Cancelled", false)
            .put("CreateTime", now("yyyy-MM-dd HH:mm:ss"))
            .put("ShipTime", "")
            .put("OldLoanMoney", 0.0)
            .put("Express", new JSONArray());
    }

    /**
     * E37, the legacy order page: Order{EntityId, OrderType 1/2/3, PayType}, OrderDetails{ProductId, Qty, ...}. PayType 1
     * pays from the member's wallet 12 at once; PayType 2 leaves the order unpaid for PayService. Delivered to the
     * member's default contact.
     */
    private String addLegacyOrder(Map<String, String> form) throws JSONException {
        JSONObject entity = parseJson(field(form, "orderentity"));
        JSONObject head = entity == null ? null : entity.optJSONObject("Order");
        if (head == null) {
            return new JSONObject().put("Result", "订单数据不完整").toString();
        }
        JSONObject member = findMember("CustomerID", head.optString("EntityId"));
        if (member == null) {
            return new JSONObject().put("Result", "会员不存在").toString();
        }
        String orderType = head.optString("OrderType").trim();
        if (!orderType.equals("1") && !orderType.equals("2") && !orderType.equals("3")) {
            return new JSONObject().put("Result", "订单类型不正确").toString();
        }
        JSONArray lines = entity.optJSONArray("OrderDetails");
        String problem = linesProblem(lines, "ProductId", "Qty");
        if (problem != null) {
            return new JSONObject().put("Result", problem).toString();
        }
        JSONArray details = orderDetails(lines, "ProductId", "Qty");
        boolean walletPay = head.optInt("PayType", 1) == 1;
        String customerId = member.optString("CustomerID");
        JSONObject loanWallet = wallet("customer", customerId, MEMBER_LOAN);
        double total = orderMoney(details);
        if (walletPay && balance(loanWallet) + 0.005 < total) {
            return new JSONObject().put("Result", "余额不足").toString();
        }
        JSONObject order = newOrder(orderType, "customer", customerId, customerId, member.optString("OrgID"));
        if (walletPay) {
            debit(loanWallet, total);
            order.put("Status", 1).put("FlowStatus", 3).put("Paid", true).put("ShipTime", order.getString("CreateTime"));
        }
        JSONObject contact = member.optJSONObject("Contact");
        if (contact == null) {
            contact = new JSONObject();
        }
        order.put("ReceiveMan", contact.optString("ContactMan"))
            .put("Mobile", contact.optString("Mobile"))
            .put("Phone", contact.optString("Phone"))
            .put("ZipCode", contact.optString("ZipCode"))
            .put("LocationID", contact.optLong("LocationID"))
            .put("ReceiveAddress", contact.optString("Address"))
            .put("DistributionType", "1")
            .put("Memo", "")
            .put("IsPackageChecked", 0)
            .put("Details", details);
        list("orders").put(order);
        return new JSONObject()
            .put("Result", "ok")
            .put("OrderID", order.getLong("OrderID"))
            .put("LeposOrderID", order.getString("LeposOrderID"))
            .toString();
    }

    private static double orderMoney(JSONArray details) throws JSONException {
        double total = 0;
        for (int i = 0; i < details.length(); i++) {
            total += details.getJSONObject(i).getDouble("Price") * details.getJSONObject(i).getInt("QTY");
        }
        return round2(total);
    }

    private static double orderPv(JSONArray details) throws JSONException {
        double total = 0;
        for (int i = 0; i < details.length(); i++) {
            total += details.getJSONObject(i).getDouble("PV") * details.getJSONObject(i).getInt("QTY");
        }
        return round2(total);
    }

    private static JSONArray detailsOf(JSONObject order) {
        JSONArray details = order.optJSONArray("Details");
        return details == null ? new JSONArray() : details;
    }

    private JSONObject findOrder(String orderId) throws JSONException {
        JSONArray orders = list("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (!orderId.trim().isEmpty() && order.optString("OrderID").equals(orderId.trim())) {
                return order;
            }
        }
        return null;
    }

    /** Stored orders whose key equals value (and, when type is not null, of that OrderType), newest first. */
    private List<JSONObject> ordersWhere(String key, String value, String orderType) throws JSONException {
        JSONArray orders = list("orders");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (!value.trim().isEmpty() && order.optString(key).equals(value.trim())
                    && (orderType == null || order.optString("OrderType").equals(orderType.trim()))) {
                picked.add(order);
            }
        }
        picked.sort((a, b) -> Long.compare(b.optLong("OrderID"), a.optLong("OrderID")));
        return picked;
    }

    /** Rows [from, from+size) of the list, clipped. */
    private static List<JSONObject> slice(List<JSONObject> all, long from, long size) {
        List<JSONObject> page = new ArrayList<JSONObject>();
        for (long i = Math.max(from, 0); i < Math.min(from + size, all.size()); i++) {
            page.add(all.get((int) i));
        }
        return page;
    }

    /** The legacy list row (E38) and the receiving tabs' row (O1, with FlowStatus): codes as integer text. */
    private static JSONObject orderRow(JSONObject order, boolean withFlowStatus) throws JSONException {
        JSONObject row = new JSONObject()
            .put("OrderID", order.getLong("OrderID"))
            .put("OrderNO", order.optString("OrderNO"))
            .put("Status", String.valueOf(order.optInt("Status")))
            .put("CreateTime", order.optString("CreateTime"))
            .put("OrderType", order.optString("OrderType"));
        return withFlowStatus ? row.put("FlowStatus", String.valueOf(order.optInt("FlowStatus"))) : row;
    }

    private static String legacyPage(Map<String, String> form, List<JSONObject> orders, boolean withFlowStatus)
            throws JSONException {
        long size = Math.max(number(form, "pagesize", 10), 1);
        long from = (Math.max(number(form, "page", 1), 1) - 1L) * size;
        JSONArray result = new JSONArray();
        for (JSONObject order : slice(orders, from, size)) {
            result.put(orderRow(order, withFlowStatus));
        }
        return new JSONObject().put("Result", result).toString();
    }

    /** E38 (customerid, page, pagesize): the member's orders; E31 (entityID, entityType, pageIndex): the entity's deals. */
    private String ordersAll(Map<String, String> form) throws JSONException {
        if (!form.containsKey("entityID")) {
            return legacyPage(form, ordersWhere("CustomerID", field(form, "customerid"), null), false);
        }
        String entityType = field(form, "entityType").trim().toLowerCase(Locale.US);
        List<JSONObject> orders = new ArrayList<JSONObject>();
        for (JSONObject order : ordersWhere("EntityID", field(form, "entityID"), null)) {
            if (order.optString("EntityType").equalsIgnoreCase(entityType)) {
                orders.add(order);
            }
        }
        int pageIndex = Math.max(number(form, "pageIndex", 1), 1);
        List<JSONObject> page = slice(orders, (pageIndex - 1L) * 10, 10);
        if (page.isEmpty()) {
            return pageIndex == 1 ? "暂无订单" : "没有更多订单了";
        }
        JSONArray result = new JSONArray();
        for (JSONObject order : page) {
            result.put(new JSONObject()
                .put("OrderID", order.getLong("OrderID"))
                .put("OrderNO", order.optString("OrderNO"))
                .put("OrderTypeTxt", orderTypeName(order.optString("OrderType")))
                .put("CreateTime", order.optString("CreateTime"))
                .put("TotalPackageMoney", money(0))
                .put("TotalMoneyTxt", money(orderMoney(detailsOf(order))))
                .put("ReceiveMan", order.optString("ReceiveMan"))
                .put("FlowStatusTxt", order.optBoolean("Cancelled") ? "已取消" : name(FLOW_STATUS_NAMES, order.optInt("FlowStatus")))
                .put("DistributionTime", order.optString("ShipTime"))
                .put("SellTypeValue", order.optString("EntityType").equals("shop") ? "店铺订货" : "会员订货"));
        }
        return new JSONObject().put("Result", result).toString();
    }

    /** E38: the member's orders of ordertype 1 (注册), 2 (零售) or 3 (升级). */
    private String ordersByType(Map<String, String> form) throws JSONException {
        return legacyPage(form, ordersWhere("CustomerID", field(form, "customerid"), field(form, "ordertype")), false);
    }

    /** O1: the member's orders in that FlowStatus (3 awaiting receipt, 1 received). */
    private String ordersByFlowStatus(Map<String, String> form) throws JSONException {
        String flowStatus = field(form, "flowstatus").trim();
        List<JSONObject> orders = new ArrayList<JSONObject>();
        for (JSONObject order : ordersWhere("CustomerID", field(form, "customerid"), null)) {
            if (String.valueOf(order.optInt("FlowStatus")).equals(flowStatus)) {
                orders.add(order);
            }
        }
        return legacyPage(form, orders, true);
    }

    /** O2: sets the order's FlowStatus; confirming receipt (1) needs an order awaiting receipt (3). */
    private String updateFlowStatus(Map<String, String> form) throws JSONException {
        JSONObject order = findOrder(field(form, "orderid"));
        if (order == null) {
            return "订单不存在";
        }
        int flowStatus;
        try {
            flowStatus = Integer.parseInt(field(form, "flowstatus").trim());
        } catch (NumberFormatException e) {
            return "订单状态不正确";
        }
        if (flowStatus == 1 && order.optInt("FlowStatus") != 3) {
            return "该订单不是待收货状态";
        }
        order.put("FlowStatus", flowStatus);
        return "ok";
    }

    /** E39 (orderid): {"Rows":[...]} for the legacy detail page; E32 (orderID): the deal detail page's object. */
    private String orderView(Map<String, String> form) throws JSONException {
        boolean legacy = form.containsKey("orderid");
        JSONObject order = findOrder(field(form, legacy ? "orderid" : "orderID"));
        if (order == null) {
            return "订单不存在";
        }
        JSONArray details = detailsOf(order);
        int status = order.optBoolean("Cancelled") ? -2 : order.optInt("Status");
        if (legacy) {
            JSONObject row = new JSONObject()
                .put("OrderNO", order.optString("OrderNO"))
                .put("Status", name(STATUS_NAMES, status))
                .put("OrderType", orderTypeName(order.optString("OrderType")))
                .put("CreateTime", order.optString("CreateTime"))
                .put("TotalPV", money(orderPv(details)))
                .put("TotalMoney", money(orderMoney(details)));
            return new JSONObject().put("Rows", new JSONArray().put(row)).toString();
        }
        JSONObject locations = data.optJSONObject("locations");
        return new JSONObject()
            .put("EntityType", order.optString("EntityType"))
            .put("OrderNO", order.optString("OrderNO"))
            .put("Status", name(STATUS_NAMES, status))
            .put("FlowStatus", name(FLOW_STATUS_NAMES, order.optInt("FlowStatus")))
            .put("OldLoan", money(order.optDouble("OldLoanMoney", 0)))
            .put("TotalAmount", money(orderMoney(details)))
            .put("ReceiveMan", order.optString("ReceiveMan"))
            .put("Phone", order.optString("Phone"))
            .put("Mobile", order.optString("Mobile"))
            .put("ZipCode", order.optString("ZipCode"))
            .put("Location", locations == null ? "" : locations.optString(order.optString("LocationID")))
            .put("ReceiveAddress", order.optString("ReceiveAddress"))
            .put("DistributionType", dictionaryName("distributiontype", order.optString("DistributionType")))
            .put("Memo", order.optString("Memo"))
            .toString();
    }

    /** E39 (orderid): {"Rows":[product lines with totals]}; E32 (orderID): {"Result":[product lines]}. */
    private String orderDetails(Map<String, String> form) throws JSONException {
        boolean legacy = form.containsKey("orderid");
        JSONObject order = findOrder(field(form, legacy ? "orderid" : "orderID"));
        if (order == null) {
            return "订单不存在";
        }
        JSONArray details = detailsOf(order);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < details.length(); i++) {
            JSONObject line = details.getJSONObject(i);
            JSONObject product = findProduct(line.optString("ProductID"));
            String productName = product == null ? "" : product.optString("ProductName");
            int qty = line.optInt("QTY");
            double price = line.optDouble("Price", 0);
            double pv = line.optDouble("PV", 0);
            if (legacy) {
                rows.put(new JSONObject()
                    .put("ProductID", line.optLong("ProductID"))
                    .put("ProductNo", product == null ? "" : product.optString("ProductNO"))
                    .put("ProductName", productName)
                    .put("QTY", qty)
                    .put("pv", pv)
                    .put("Price", price)
                    .put("totalpv", round2(pv * qty))
                    .put("totalmoney", round2(price * qty)));
            } else {
                rows.put(new JSONObject()
                    .put("ProductName", productName)
                    .put("Spec", product == null ? "" : product.optString("Spec"))
                    .put("Price", money(price))
                    .put("PV", money(pv))
                    .put("QTY", qty));
            }
        }
        return new JSONObject().put(legacy ? "Rows" : "Result", rows).toString();
    }

    /** E32: the order's parcels {"Result":[{"ExpressCode","ExpressNO"}]}. */
    private String expressInfo(Map<String, String> form) throws JSONException {
        JSONObject order = findOrder(field(form, "orderID"));
        if (order == null) {
            return "订单不存在";
        }
        JSONArray parcels = order.optJSONArray("Express");
        JSONArray result = new JSONArray();
        for (int i = 0; parcels != null && i < parcels.length(); i++) {
            result.put(new JSONObject()
                .put("ExpressCode", parcels.getJSONObject(i).optString("ExpressCode"))
                .put("ExpressNO", parcels.getJSONObject(i).optString("ExpressNO")));
        }
        return new JSONObject().put("Result", result).toString();
    }

    // ---- CouponOrder ----

    /** Rows per page of a coupon's operation records (C2); a page past the end answers plain text. */
    private static final int COUPON_RECORD_PAGE_SIZE = 10;

    private JSONObject findCoupon(String couponId) throws JSONException {
        JSONArray coupons = list("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject coupon = coupons.getJSONObject(i);
            if (!couponId.trim().isEmpty() && coupon.optString("CouponID").equals(couponId.trim())) {
                return coupon;
            }
        }
        return null;
    }

    private static boolean ownsCoupon(JSONObject coupon, String entityType, String entityId) {
        return coupon.optString("EntityType").equalsIgnoreCase(entityType.trim())
            && coupon.optString("EntityID").equals(entityId.trim());
    }

    /** Whether the coupon may buy the product (its ProductIDs list). */
    private static boolean couponAllows(JSONObject coupon, String productId) {
        JSONArray allowed = coupon.optJSONArray("ProductIDs");
        for (int i = 0; allowed != null && i < allowed.length(); i++) {
            if (allowed.optString(i).equals(productId.trim())) {
                return true;
            }
        }
        return false;
    }

    /** C1: the entity's coupons with the Chinese keys the coupon list reads; plain text when it has none. */
    private String couponAll(Map<String, String> form) throws JSONException {
        String entityType = field(form, "entityType");
        String entityId = field(form, "entityID");
        JSONArray coupons = list("coupons");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject coupon = coupons.getJSONObject(i);
            if (ownsCoupon(coupon, entityType, entityId)) {
                picked.add(coupon);
            }
        }
        if (picked.isEmpty()) {
            return "暂无优惠券";
        }
        picked.sort((a, b) -> Long.compare(a.optLong("CouponID"), b.optLong("CouponID")));
        JSONArray result = new JSONArray();
        for (JSONObject coupon : picked) {
            result.put(new JSONObject()
                .put("优惠券标识", coupon.getLong("CouponID"))
                .put("优惠券号码", coupon.optString("CouponNO"))
                .put("促销名称", coupon.optString("PromotionName"))
                .put("余额", round2(coupon.optDouble("Balance", 0)))
                .put("订货截止日期", coupon.optString("OrderDeadline")));
        }
        return new JSONObject().put("Result", result).toString();
    }

    /** C2: page pageIndex (from 1) of the coupon's operations, newest first; plain text for an empty page or an unknown coupon. */
    private String couponRecords(Map<String, String> form) throws JSONException {
        JSONObject coupon = findCoupon(field(form, "couponID"));
        if (coupon == null) {
            return "优惠券不存在";
        }
        JSONArray records = list("couponRecords");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = records.length() - 1; i >= 0; i--) {
            JSONObject record = records.getJSONObject(i);
            if (record.optString("CouponID").equals(coupon.optString("CouponID"))) {
                picked.add(record);
            }
        }
        picked.sort((a, b) -> b.optString("OperTime").compareTo(a.optString("OperTime")));
        int pageIndex = Math.max(number(form, "pageIndex", 1), 1);
        List<JSONObject> page = slice(picked, (pageIndex - 1L) * COUPON_RECORD_PAGE_SIZE, COUPON_RECORD_PAGE_SIZE);
        if (page.isEmpty()) {
            return pageIndex == 1 ? "暂无交易记录" : "没有更多记录了";
        }
        JSONArray result = new JSONArray();
        for (JSONObject record : page) {
            result.put(new JSONObject()
                .put("CouponID", record.getLong("CouponID"))
                .put("BalanceBefore", money(record.optDouble("BalanceBefore", 0)))
                .put("MoneyAlter", money(record.optDouble("MoneyAlter", 0)))
                .put("BalanceAfter", money(record.optDouble("BalanceAfter", 0)))
                .put("OperTime", record.optString("OperTime"))
                .put("Memo", record.optString("Memo")));
        }
        return new JSONObject().put("Result", result).toString();
    }

    /** E6: the organisation's products the coupon may buy (of categoryID when one is chosen), paged like E2. */
    private String couponProducts(Map<String, String> form) throws JSONException {
        JSONObject coupon = findCoupon(field(form, "couponID"));
        if (coupon == null) {
            return "优惠券不存在";
        }
        String categoryId = field(form, "categoryID").trim();
        boolean anyCategory = categoryId.isEmpty() || categoryId.equals("0");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (JSONObject product : pickProducts(field(form, "orgID"), false, anyCategory ? null : categoryId, null)) {
            if (couponAllows(coupon, product.optString("ProductID"))) {
                picked.add(product);
            }
        }
        return productPage(form, picked);
    }

    /**
     * E20 coupon submits: a shop coupon order (50, the coupon of the member's master shop) or a member coupon order (70,
     * the member's coupon). Every product must be one the coupon buys; the catalogue total is charged to the coupon's
     * balance, the operation is recorded (C2) and the order stored like the other submits.
     */
    private String submitCouponOrder(Map<String, String> form, String orderType, boolean forShop) throws JSONException {
        JSONObject member = submittingMember(form, forShop);
        if (member == null) {
            return "会员不存在";
        }
        String entityType = forShop ? "shop" : "customer";
        String entityId = orderEntityId(member, forShop);
        if (entityId.isEmpty() || entityId.equals("0")) {
            return "您不是店主，不能提交店铺订单";
        }
        JSONObject coupon = findCoupon(field(form, "couponID"));
        if (coupon == null || !ownsCoupon(coupon, entityType, entityId)) {
            return "优惠券不存在";
        }
        if (!payPasswordMatches(member, form)) {
            return "支付密码错误";
        }
        JSONObject entity = parseJson(field(form, "orderEntity"));
        JSONArray lines = entity == null ? null : entity.optJSONArray("OrderDetails");
        String problem = linesProblem(lines, "ProductID", "QTY");
        if (problem != null) {
            return problem;
        }
        for (int i = 0; i < lines.length(); i++) {
            JSONObject product = findProduct(lines.getJSONObject(i).optString("ProductID"));
            if (!couponAllows(coupon, product.optString("ProductID"))) {
                return "产品“" + product.optString("ProductName") + "”不能使用该优惠券订货";
            }
        }
        String deadline = coupon.optString("OrderDeadline").trim();
        if (!deadline.isEmpty() && now("yyyy-MM-dd").compareTo(deadline) > 0) {
            return "优惠券已过订货截止日期";
        }
        JSONArray details = orderDetails(lines, "ProductID", "QTY");
        double total = orderMoney(details);
        double before = round2(coupon.optDouble("Balance", 0));
        if (before + 0.005 < total) {
            return "优惠券余额不足";
        }
        double after = round2(before - total);
        coupon.put("Balance", after);

        JSONObject head = entity.optJSONObject("Order");
        if (head == null) {
            head = new JSONObject();
        }
        JSONObject order = storePaidOrder(orderType, entityType, entityId, member, head, details)
            .put("CouponID", coupon.getLong("CouponID"));
        list("couponRecords").put(new JSONObject()
            .put("CouponID", coupon.getLong("CouponID"))
            .put("BalanceBefore", before)
            .put("MoneyAlter", round2(-total))
            .put("BalanceAfter", after)
            .put("OperTime", order.getString("CreateTime"))
            .put("Memo", "优惠券订货，订单号" + order.getString("OrderNO")));
        return "ok";
    }

    // ---- PayService ----

    /** The order a payment call names: machorderid (else attach) as OrderID or LeposOrderID. */
    private JSONObject orderToPay(Map<String, String> form) throws JSONException {
        String id = field(form, "machorderid").trim();
        if (id.isEmpty()) {
            id = field(form, "attach").trim();
        }
        JSONObject order = findOrder(id);
        JSONArray orders = list("orders");
        for (int i = 0; order == null && !id.isEmpty() && i < orders.length(); i++) {
            if (orders.getJSONObject(i).optString("LeposOrderID").equals(id)) {
                order = orders.getJSONObject(i);
            }
        }
        return order;
    }

    private static String result(String text) throws JSONException {
        return new JSONObject().put("Result", text).toString();
    }

    private String queryPaid(Map<String, String> form) throws JSONException {
        JSONObject order = orderToPay(form);
        if (order == null) {
            return result("订单不存在");
        }
        return result(order.optBoolean("Paid") ? "ok" : "未支付");
    }

    /** Marks the order paid: it is then audited and shipped (awaiting receipt). A cancelled order cannot be paid. */
    private String confirmPaid(Map<String, String> form) throws JSONException {
        JSONObject order = orderToPay(form);
        if (order == null) {
            return result("订单不存在");
        }
        if (order.optBoolean("Cancelled")) {
            return result("订单已取消");
        }
        if (!order.optBoolean("Paid")) {
            order.put("Paid", true).put("Status", 1).put("FlowStatus", 3).put("ShipTime", now("yyyy-MM-dd HH:mm:ss"));
        }
        return result("ok");
    }

    /** Cancels an unpaid order (Status -2, 置废); a paid order cannot be cancelled here. */
    private String cancelOrder(Map<String, String> form) throws JSONException {
        JSONObject order = orderToPay(form);
        if (order == null) {
            return result("订单不存在");
        }
        if (order.optBoolean("Paid")) {
            return result("订单已支付，不能取消");
        }
        order.put("Cancelled", true).put("Status", -2);
        return result("ok");
    }
}
