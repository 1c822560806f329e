// Stand-in for the app's business server (serviceAddr), its file/image host (fileAddr) and
// the booking, express, video-conference and cashier servers. For the tests and the start command only; never
// compiled into the app. State lives in memory, seeded from stubs/server/data.json; files come from stubs/server/files/.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Pattern;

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
    /** Y5 tokens handed to the cashier, each naming its OnlinePayNO; kept in memory only. */
    private final Map<String, String> payTickets = new HashMap<String, String>();
    /** Token -> the cashier request it was made for (Y5's fields), read by the cashier's order check; its card payment adds sid. */
    private final Map<String, JSONObject> payOrders = new HashMap<String, JSONObject>();
    private final BookingStandIn booking;
    private final ConferenceStandIn conference;
    private final CashierStandIn cashier;
    private HttpServer http;
    private ExecutorService pool;

    private StandInServer(JSONObject data, Path filesDir) {
        this.data = data;
        this.filesDir = filesDir;
        this.booking = new BookingStandIn(data, this);
        this.conference = new ConferenceStandIn(data);
        this.cashier = new CashierStandIn(data, payOrders);
        calls.put("LoginService/detectlicense", this::detectLicense);
        calls.put("LoginService/verifylicense", this::verifyLicense);
        calls.put("LoginService/checkclogin", this::checkLogin);
        calls.put("UpdateService/getapkurlandver", this::updateInfo);
        calls.put("AdService/getall", this::adList);
        calls.put("FileService/getbypage", this::filePage);
        calls.put("ParameterService/getparameter", this::parameter);
        calls.put("BonusService/upgradenotice", this::upgradeNotice);
        // performance, salary, bonus and grade pages; the account-balance list of My Business
        calls.put("BonusService/getnewbonus", form -> currentSalary(form, false));
        calls.put("BonusService/getnewbonusdetail", form -> currentSalary(form, true));
        calls.put("BonusService/getbonushistory", this::salaryHistory);
        calls.put("BonusService/getbonushistorybyid", this::salaryById);
        calls.put("CustomerService/getrealtimesale", this::realtimeSale);
        calls.put("BonusService/getbonusstatuslistopen", this::openPeriods);
        calls.put("BonusService/getbonushistoryshop", this::shopSubsidy);
        calls.put("BonusService/getbyid", this::latestBonus);
        calls.put("BonusService/bonushistory", this::bonusHistory);
        calls.put("BonusService/historydetails", this::bonusDetails);
        calls.put("BonusService/gradeperformance", this::gradePerformance);
        calls.put("BonusService/bonusanalog", this::bonusAnalog);
        calls.put("WalletService/getcustomerbalances", this::customerBalances);
        calls.put("PasswordService/validatepassword2", this::validatePayPassword);
        calls.put("PasswordService/updatepassword1", this::updateLoginPassword);
        calls.put("PasswordService/updatepassword2", this::updatePayPassword);
        // members and network, messages
        calls.put("CustomerService/getparentchild", this::downline);
        calls.put("NetworkService/getpnetwork", form -> network(form, "ParentNO", "级数", "节点人标识", "节点人数"));
        calls.put("NetworkService/getrnetwork", form -> network(form, "RecommendNO", "代数", "推荐人标识", "推荐人数"));
        calls.put("CustomerService/getnewno", this::newCustomerNo);
        calls.put("CustomerService/add", this::addCustomer);
        calls.put("MessageService/getmsgbycustomeridandaction", this::messagePage);
        calls.put("MessageService/getbyid", this::message);
        calls.put("MessageService/add", form -> addMessage(form, null));
        calls.put("MessageService/replymsg", form -> addMessage(form, field(form, "messageid").trim()));
        // store map
        calls.put("ShopService/getall", this::shopsOnMap);
        // customer relations
        calls.put("CustomerRelationService/getbypage", this::relationPage);
        calls.put("CustomerRelationService/getrecordbypage", this::relationRecords);
        calls.put("CustomerRelationService/addrecord", this::addRelationRecord);
        calls.put("CustomerRelationService/add", this::addRelation);
        // information: bulletins and the health questionnaire
        calls.put("BulletinService/getall", this::bulletinPage);
        calls.put("BulletinService/getbyid", this::bulletin);
        calls.put("QuestionService/getquestion", this::question);
        // shopping area: catalogue, address page, confirm page, order submits, order lists, payment
        calls.put("ProductService/getcategory", this::categories);
        calls.put("ProductService/getproductall", this::allProducts);
        calls.put("ProductService/getproductfocusall", this::followedProducts);
        calls.put("ProductService/getbycategoryid", this::categoryProducts);
        calls.put("ProductService/getproductfocusbycategoryid", this::followedCategoryProducts);
        calls.put("ProductService/addproductfocus", this::addFollow);
        calls.put("ContactService/getbyid", this::defaultContact);
        calls.put("ContactService/update", this::updateContact);
        calls.put("CustomerService/getbyid", this::customerById);
        calls.put("CustomerService/updategeneral", this::updateGeneral);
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
        calls.put("ProductService/getrematerialproduct", this::materialProducts);
        calls.put("ProductService/getlowpvproduct", this::lowPvProducts);
        calls.put("CouponOrder/shopcouponaddorder", form -> submitCouponOrder(form, "50", true));
        calls.put("CouponOrder/customercouponaddorder", form -> submitCouponOrder(form, "70", false));
        calls.put("PayService/querypaid", this::queryPaid);
        calls.put("PayService/confirmpaid", this::confirmPaid);
        calls.put("PayService/cancelorder", this::cancelOrder);
        // online payments: top-up, paying a shop, self-payment, the cashier hand-off and return, the records
        calls.put("PayService/add", form -> addOnlinePay(form, "deposit"));
        calls.put("PayService/customerpayadd", form -> addOnlinePay(form, "shop"));
        calls.put("PayService/customerselfpayadd", form -> addOnlinePay(form, "self"));
        calls.put("PayService/getlakalainfo", this::cashierUser);
        calls.put("PayService/encriptonlinepay", this::payTicket);
        calls.put("PayService/decryptonlinepay", this::payReturn);
        calls.put("PayService/getbypage", this::onlinePayPage);
        // sale forms: parameters, member forms, shop forms, new members, upgrade tip, lists, repeat-sale notice
        calls.put("OrderService/getcncshoppoint", this::shopPointRate);
        calls.put("OrderService/getshoprepeatsaleformparam", this::repeatSaleParams);
        calls.put("SaleFormService/getcustomerfirstsaleformparam", this::firstSaleParams);
        calls.put("SaleFormService/addrepeatsaleform", form -> memberSaleForm(form, REPEAT_SALE, false));
        calls.put("SaleFormService/repeatsaleformonline", form -> memberSaleForm(form, REPEAT_SALE, true));
        calls.put("SaleFormService/addretailsaleform", form -> memberSaleForm(form, RETAIL_SALE, false));
        calls.put("SaleFormService/retailsaleformonline", form -> memberSaleForm(form, RETAIL_SALE, true));
        calls.put("SaleFormService/addrepeatsaleformonline", form -> memberOnlineSaleForm(form, REPEAT_SALE));
        calls.put("SaleFormService/addretailsaleformonline", form -> memberOnlineSaleForm(form, RETAIL_SALE));
        calls.put("SaleFormService/addcustomerrepeatsaleform", form -> shopSaleForm(form, REPEAT_SALE, false));
        calls.put("SaleFormService/addcustomerretailsaleform", form -> shopSaleForm(form, RETAIL_SALE, false));
        calls.put("SaleFormService/addcustomerupgradesaleform", form -> shopSaleForm(form, UPGRADE_SALE, false));
        calls.put("SaleFormService/customerrepeatsaleformonline", form -> shopSaleForm(form, REPEAT_SALE, true));
        calls.put("SaleFormService/customerretailsaleformonline", form -> shopSaleForm(form, RETAIL_SALE, true));
        calls.put("SaleFormService/customerupgradesaleformonline", form -> shopSaleForm(form, UPGRADE_SALE, true));
        calls.put("SaleFormService/addcustomerrepeatsaleformonline", form -> shopOnlineSaleForm(form, REPEAT_SALE));
        calls.put("SaleFormService/addcustomerretailsaleformonline", form -> shopOnlineSaleForm(form, RETAIL_SALE));
        calls.put("SaleFormService/addcustomerupgradesaleformonline", form -> shopOnlineSaleForm(form, UPGRADE_SALE));
        calls.put("SaleFormService/addcustomerfirstsaleform", form -> newCustomerSaleForm(form, false, false));
        calls.put("SaleFormService/customerfirstsaleformonline", form -> newCustomerSaleForm(form, false, true));
        calls.put("SaleFormService/addcustomershopsaleform", form -> newCustomerSaleForm(form, true, false));
        calls.put("SaleFormService/addcustomerfirstsaleformonline", this::firstSaleOnlineConfirm);
        calls.put("SaleFormService/upgradetip", this::upgradeTip);
        calls.put("CustomerService/getnewcustomerno", this::newCustomerNo);
        calls.put("CustomerService/getrecommendnoandregionleft", this::placement);
        calls.put("SaleFormService/getshopsaleformall", this::shopSaleForms);
        calls.put("SaleFormService/getcustomersaleformall", this::customerSaleForms);
        calls.put("MagazineOrderService/getall", this::magazineOrders);
        calls.put("SaleFormService/getrepeatsaleformlist", this::repeatSaleForms);
        calls.put("SaleFormService/getrepeatsaleformalert", this::repeatSaleAlert);
        // member wallets: balances, records, honour accounts, transfers, withdrawals, flags and rates
        calls.put("WalletService/getwallet", this::walletBalance);
        calls.put("WalletService/getwalletbalance", this::legacyWalletBalance);
        calls.put("WalletService/getwalletrecordscustomer", form -> walletRecords(form, "customer"));
        calls.put("WalletService/getwalletrecordsshop", form -> walletRecords(form, "shop"));
        calls.put("WalletService/gethonoraccountlist", this::honorAccounts);
        calls.put("WalletService/gethonoraccountrecords", this::honorRecords);
        calls.put("WalletService/getcustomerbonuswalletflag", form -> memberFlag(form, "BonusWalletFlag"));
        calls.put("WalletService/getcustomerloanwalletflag", form -> memberFlag(form, "LoanWalletFlag"));
        calls.put("WalletService/gettaxrate", this::taxRateText);
        calls.put("WalletService/gettaxmoney", this::taxMoneyText);
        calls.put("WalletService/wallettransapplyadd", this::transferApply);
        calls.put("WalletService/wallettransapplyaddnew", form -> transferToShop(form, MEMBER_CASH, true));
        calls.put("WalletService/walletcustomergoodstransapplyadd", form -> transferToMember(form, MEMBER_LOAN));
        calls.put("WalletService/wallettransapplyaddcustomer", this::transferOfChosenWallet);
        calls.put("WalletService/walletwithdrawadd", this::withdrawApply);
        calls.put("WalletService/walletwithdrawaddnew", form -> withdrawWallet(form, MEMBER_CASH, true));
        calls.put("WalletService/getcustomerbonuswallettransapply", form -> shopTransferList(form, MEMBER_BONUS, false));
        calls.put("WalletService/getcustomerbonuswallettransapplynew", form -> shopTransferList(form, MEMBER_CASH, true));
        calls.put("WalletService/getcustomerbonuswithdrawapply", form -> withdrawList(form, MEMBER_BONUS, false));
        calls.put("WalletService/getcustomerbonuswithdrawapplynew", form -> withdrawList(form, MEMBER_CASH, true));
        calls.put("WalletService/getcustomergoodswallettransapply", this::goodsTransferList);
        calls.put("WalletService/getcustomerwallettransapply", this::memberTransferList);
        calls.put("WalletService/getwithdrawflag", this::autoWithdrawFlag);
        calls.put("WalletService/editwithdrawflag", this::editAutoWithdrawFlag);
        calls.put("DictionaryService/getoutwallettype", form -> dictionary("getoutwallettype"));
        calls.put("CouponOrder/getcouponlist", this::couponList);
        calls.put("CouponOrder/getcouponbalance", this::couponBalance);
        calls.put("CouponOrder/coupontransfer", this::couponTransfer);
        // shop wallets: transfers to shops and to members with their records, coupon transfers, remittances, bank accounts
        calls.put("WalletService/walletshoptransapplyadd", this::shopToShopTransfer);
        calls.put("WalletService/getshopwallettransapply", this::shopToShopList);
        calls.put("WalletService/walletshopgoodstransapplyadd", form -> shopToMemberTransfer(form, SHOP_LOAN));
        calls.put("WalletService/walletshopdatafeetransapplyadd", form -> shopToMemberTransfer(form, SHOP_DATA_FEE));
        calls.put("WalletService/walletshopgoodstransapplyoldadd", form -> shopToMemberTransfer(form, SHOP_OLD_LOAN));
        calls.put("WalletService/getshopgoodswallettransapply", form -> shopToMemberList(form, SHOP_LOAN));
        calls.put("WalletService/getshopdatafeewallettransapply", form -> shopToMemberList(form, SHOP_DATA_FEE));
        calls.put("WalletService/getshopgoodswallettransoldapply", form -> shopToMemberList(form, SHOP_OLD_LOAN));
        calls.put("CouponOrder/getcoupontranslist", this::transferableCoupons);
        calls.put("CouponOrder/getcoupontransapply", this::shopCouponTransferList);
        calls.put("WalletService/walletremitregadd", this::addRemitReg);
        calls.put("WalletService/greremitreg", this::remitRegs);
        calls.put("BankService/getbyorgid", this::banks);
        calls.put("BankService/getbankinfo", this::bankInfo);
        calls.put("BankService/updatecustomerinfo", this::saveBankInfo);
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
        http.createContext("/phone/", answering((path, form) -> serviceCall(form)));
        http.createContext("/files/", this::serveFile);
        http.createContext("/chat/", this::serveChat);
        http.createContext("/book/", answering((path, form) -> booking.answer(path.substring("/book/".length()), form)));
        http.createContext("/express/", answering((path, form) -> waybillTrail(form)));
        http.createContext("/conf/", answering((path, form) -> conference.answer(path.substring("/conf".length()), form)));
        http.createContext("/cashier/", answering((path, form) -> cashier.answer(path.substring("/cashier/".length()), form)));
        http.createContext("/cashier/getUserIdCardImage/", ex -> {
            byte[] picture;
            synchronized (data) {
                picture = cashier.picture(ex.getRequestURI().getPath(), parseForm(ex.getRequestURI().getRawQuery()));
            }
            send(ex, picture == null ? 404 : 200, picture == null ? new byte[0] : picture);
        });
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

    /** The express tracking server's address (expressAPI). */
    public String expressUrl() {
        return baseUrl() + "express/";
    }

    /** The video-conference server's base (videoConfAddr), without a closing slash: the app appends "/apis/...". */
    public String conferenceUrl() {
        return baseUrl() + "conf";
    }

    /** The cashier server's base (cashier.serverUrl): "business/pay.json" and the others are appended to it. */
    public String cashierUrl() {
        return baseUrl() + "cashier/";
    }

    /** The booking server's base (bookAPI): Hotel.aspx and Flight.aspx are appended to it. */
    public String bookUrl() {
        return baseUrl() + "book/";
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

    /** What one server answers to a request: its path and its query and form fields. */
    private interface Answer {
        String answer(String path, Map<String, String> form) throws JSONException;
    }

    /** A handler that replies with the answer computed under the data lock; a failure is a 500 with the error. */
    private HttpHandler answering(Answer answer) {
        return ex -> {
            try {
                Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                form.putAll(type != null && type.startsWith("multipart/") ? parseMultipart(body, type)
                    : parseForm(new String(body, StandardCharsets.UTF_8)));
                String reply;
                synchronized (data) {
                    reply = answer.answer(ex.getRequestURI().getPath(), form);
                }
                send(ex, 200, reply.getBytes(StandardCharsets.UTF_8));
            } catch (JSONException | RuntimeException e) {
                send(ex, 500, ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    /** The business server: one call per servicename/action. */
    private String serviceCall(Map<String, String> form) throws JSONException {
        String key = form.get("servicename") + "/" + form.get("action");
        Call call = calls.get(key);
        return call != null ? call.answer(form) : new JSONObject().put("Result", "unknown call " + key).toString();
    }

    /**
     * The express tracking server: the trail of waybill postid of company type, newest first, as
     * {"data":[{time, context}]}; an unknown waybill gets an empty trail.
     */
    private String waybillTrail(Map<String, String> form) throws JSONException {
        JSONArray trail = new JSONArray();
        JSONArray waybills = list("waybills");
        for (int i = 0; i < waybills.length(); i++) {
            JSONObject waybill = waybills.getJSONObject(i);
            if (waybill.getString("Company").equals(field(form, "type"))
                    && waybill.getString("PostId").equalsIgnoreCase(field(form, "postid").trim())) {
                trail = waybill.getJSONArray("Trail");
            }
        }
        return new JSONObject().put("data", trail).toString();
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

    /** Decodes multipart/form-data: a text part as its UTF-8 text, a file part (one with a filename) as Base64. */
    private static Map<String, String> parseMultipart(byte[] body, String type) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        String boundary = "--" + type.replaceAll(".*boundary=([^;]*).*", "$1").trim();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String head = part.substring(0, split);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            form.put(head.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1"), head.contains("filename=")
                ? Base64.getEncoder().encodeToString(content) : new String(content, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** A file name in the data becomes a URL on this server's file host; a full URL stays as it is. */
    String fileLink(String name) {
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

    /** Looks the member up by customer number and checks the MD5 of the password (a member without one cannot log in). */
    private String checkLogin(Map<String, String> form) throws JSONException {
        JSONObject member = findMember(field(form, "customerno"));
        if (member == null || member.optString("PasswordMD5").isEmpty()
                || !member.optString("PasswordMD5").equalsIgnoreCase(field(form, "password"))) {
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
        return find("members", key, value);
    }

    private JSONObject find(String listKey, String key, String value) throws JSONException {
        return find(list(listKey), key, value);
    }

    /** The first of the rows whose key is the value (trimmed, any case); null for a blank value or none. */
    static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (!value.trim().isEmpty() && row.optString(key).equalsIgnoreCase(value.trim())) {
                return row;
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

    // ---- CustomerService / NetworkService: the member's network ----

    /** The members whose link (ParentNO or RecommendNO) names one of these members, in member order. */
    private List<JSONObject> below(List<JSONObject> level, String link) throws JSONException {
        List<JSONObject> next = new ArrayList<JSONObject>();
        JSONArray members = data.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            for (JSONObject upper : level) {
                if (members.getJSONObject(i).optString(link).equalsIgnoreCase(upper.optString("CustomerNO"))) {
                    next.add(members.getJSONObject(i));
                }
            }
        }
        return next;
    }

    private static String joinDate(JSONObject member) {
        return member.optString("JoinDate", member.optString("CreateTime"));
    }

    /** B13: the members placed under the member (customerid), depth levels down: 级数, 经销商编号, 资格, 级别, 推荐人编号, 节点人编号, 加入日期. */
    private String downline(Map<String, String> form) throws JSONException {
        JSONObject root = findMember("CustomerID", field(form, "customerid"));
        List<JSONObject> level = root == null ? new ArrayList<JSONObject>() : Collections.singletonList(root);
        JSONArray rows = new JSONArray();
        for (int depth = 1; depth <= number(form, "depth", 3); depth++) {
            level = below(level, "ParentNO");
            for (JSONObject member : level) {
                rows.put(new JSONObject()
                    .put("级数", depth)
                    .put("经销商编号", member.optString("CustomerNO"))
                    .put("资格", member.optString("Qualification"))
                    .put("级别", gradeName(member.optString("MaxPinGrade")))
                    .put("推荐人编号", member.optString("RecommendNO"))
                    .put("节点人编号", member.optString("ParentNO"))
                    .put("加入日期", joinDate(member)));
            }
        }
        return new JSONObject().put("Rows", rows).toString();
    }

    /**
     * B14/B15: the member (customerid) as row 0 and the members linked under it, depth levels in all; each row names
     * its upper member's 经销商标识 (upKey) and counts its own members one level down (countKey).
     */
    private String network(Map<String, String> form, String link, String depthKey, String upKey, String countKey)
            throws JSONException {
        JSONObject root = findMember("CustomerID", field(form, "customerid"));
        List<JSONObject> level = root == null ? new ArrayList<JSONObject>() : Collections.singletonList(root);
        JSONArray rows = new JSONArray();
        for (int depth = 1; depth <= number(form, "depth", 3) && !level.isEmpty(); depth++) {
            for (JSONObject member : level) {
                JSONObject upper = findMember(member.optString(link));
                rows.put(new JSONObject()
                    .put("经销商标识", member.optString("CustomerID"))
                    .put(depthKey, depth)
                    .put("经销商编号", member.optString("CustomerNO"))
                    .put("资格", member.optString("Qualification"))
                    .put("级别", gradeName(member.optString("MaxPinGrade")))
                    .put("加入日期", joinDate(member))
                    .put(upKey, upper == null ? "" : upper.optString("CustomerID"))
                    .put(countKey, below(Collections.singletonList(member), link).size()));
            }
            level = below(level, link);
        }
        return new JSONObject().put("Rows", rows).toString();
    }

    /** B16: stores the member of the form (a shop that exists, then the rules of a new member); "ok" or what is wrong. */
    private String addCustomer(Map<String, String> form) throws JSONException {
        JSONObject shop = findShopByNo(field(form, "shopno"));
        if (shop == null) {
            return "店铺编号不存在";
        }
        JSONObject customer = newMember(findMember("CustomerID", shop.optString("MasterCustomerID")),
            field(form, "customerno"), field(form, "fullname"), field(form, "recommendno"), field(form, "region"),
            field(form, "parentno"), "1", field(form, "cardno"), "");
        String problem = newMemberProblem(customer, null, null);
        if (problem != null) {
            return problem;
        }
        list("members").put(customer);
        return "ok";
    }

    // ---- MessageService ----

    /** C18: one page (pageindex from 1, pagesize rows) of the member's messages of maction (send / receive), newest first. */
    private String messagePage(Map<String, String> form) throws JSONException {
        JSONArray messages = list("messages");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            if (message.optString("CustomerID").equals(field(form, "customerid").trim())
                    && message.optString("MAction").equalsIgnoreCase(field(form, "maction").trim())) {
                picked.add(message);
            }
        }
        JSONArray result = new JSONArray();
        for (JSONObject message : newestPage(picked, "SendTime", form, 10)) {
            result.put(new JSONObject()
                .put("MessageID", message.optString("MessageID"))
                .put("SendTime", message.optString("SendTime"))
                .put("Title", message.optString("Title"))
                .put("IsReply", message.optString("IsReply")));
        }
        return new JSONObject().put("Result", result).toString();
    }

    private JSONObject findMessage(String messageId) throws JSONException {
        return find("messages", "MessageID", messageId);
    }

    /** C19: {"Result":{Title, SendTime, Content, IsReply}} of the message (messageid); plain text when there is none. */
    private String message(Map<String, String> form) throws JSONException {
        JSONObject message = findMessage(field(form, "messageid").trim());
        if (message == null) {
            return "留言不存在";
        }
        return new JSONObject().put("Result", new JSONObject()
            .put("Title", message.optString("Title"))
            .put("SendTime", message.optString("SendTime"))
            .put("Content", message.optString("Content"))
            .put("IsReply", message.optString("IsReply"))).toString();
    }

    /**
     * C20/C21: the member's (customerid) message to the organisation (orgid), stored in its sent box; a reply names a
     * received, unanswered message of the member (messageid), which is then marked answered. "ok" or what is wrong.
     */
    private String addMessage(Map<String, String> form, String replyTo) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        if (member == null) {
            return "会员不存在";
        }
        JSONObject original = replyTo == null ? null : findMessage(replyTo);
        if (replyTo != null && (original == null || !original.optString("CustomerID").equals(member.optString("CustomerID"))
                || !original.optString("MAction").equals("receive"))) {
            return "留言不存在";
        }
        if (original != null && original.optString("IsReply").equals("1")) {
            return "该留言已回复";
        }
        if (field(form, "title").trim().isEmpty() || field(form, "content").trim().isEmpty()) {
            return "标题和内容不能为空";
        }
        list("messages").put(new JSONObject()
            .put("MessageID", String.valueOf(nextId("messages", "MessageID", 0)))
            .put("CustomerID", member.optString("CustomerID"))
            .put("OrgID", field(form, "orgid").trim())
            .put("MAction", "send")
            .put("Title", field(form, "title").trim())
            .put("Content", field(form, "content").trim())
            .put("SendTime", now("yyyy-MM-dd HH:mm:ss"))
            .put("IsReply", "0")
            .put("ReplyTo", replyTo == null ? "" : replyTo));
        if (original != null) {
            original.put("IsReply", "1");
        }
        return "ok";
    }

    // ---- ShopService ----

    /** J1: every shop with its place (GCJ-02 degrees as text), address and contact. */
    private String shopsOnMap(Map<String, String> form) throws JSONException {
        JSONArray shops = list("shops");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < shops.length(); i++) {
            JSONObject shop = shops.getJSONObject(i);
            JSONObject contact = shop.optJSONObject("Contact") == null ? new JSONObject() : shop.getJSONObject("Contact");
            rows.put(new JSONObject()
                .put("Address", data.getJSONObject("locations").optString(contact.optString("LocationID")) + contact.optString("Address"))
                .put("ContactMan", contact.optString("ContactMan"))
                .put("Latitude", shop.optString("Latitude")).put("Longitude", shop.optString("Longitude"))
                .put("ShopID", shop.optString("ShopID")).put("ShopNO", shop.optString("ShopNO"))
                .put("ShopName", shop.optString("ShopName")));
        }
        return new JSONObject().put("Rows", rows).toString();
    }

    // ---- CustomerRelationService ----

    /** J10: one page (pageindex from 1, pagesize rows) of the member's (customerid) customers, newest first. */
    private String relationPage(Map<String, String> form) throws JSONException {
        JSONArray relations = list("customerRelations");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < relations.length(); i++) {
            if (relations.getJSONObject(i).optString("CustomerID").equals(field(form, "customerid").trim())) {
                picked.add(relations.getJSONObject(i));
            }
        }
        JSONArray result = new JSONArray();
        for (JSONObject relation : newestPage(picked, "CreateTime", form, 10)) {
            result.put(new JSONObject(relation, new String[] {"Id", "CreateTime", "FullName", "Phone", "Sex", "Birthday", "QQ", "Memo"}));
        }
        return new JSONObject().put("Result", result).toString();
    }

    /** J10: one page of the contact records of customer id, newest first. */
    private String relationRecords(Map<String, String> form) throws JSONException {
        JSONArray records = list("chartRecords");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < records.length(); i++) {
            if (String.valueOf(records.getJSONObject(i).optLong("CustomerRelationId")).equals(field(form, "id").trim())) {
                picked.add(records.getJSONObject(i));
            }
        }
        JSONArray result = new JSONArray();
        for (JSONObject record : newestPage(picked, "RecordTime", form, 100)) {
            result.put(new JSONObject(record, new String[] {"RecordTime", "RecordContent"}));
        }
        return new JSONObject().put("Result", result).toString();
    }

    private String storeRecord(long relationId, String content) throws JSONException {
        if (content.trim().isEmpty()) {
            return "记录内容不能为空";
        }
        list("chartRecords").put(new JSONObject().put("CustomerRelationId", relationId)
            .put("RecordTime", now("yyyy-MM-dd HH:mm:ss")).put("RecordContent", content.trim()));
        return "ok";
    }

    /** J10: a contact record (content) for customer customerrelationid; "ok" or what is wrong. */
    private String addRelationRecord(Map<String, String> form) throws JSONException {
        JSONArray relations = list("customerRelations");
        for (int i = 0; i < relations.length(); i++) {
            if (String.valueOf(relations.getJSONObject(i).optLong("Id")).equals(field(form, "customerrelationid").trim())) {
                return storeRecord(relations.getJSONObject(i).optLong("Id"), field(form, "content"));
            }
        }
        return "客户不存在";
    }

    /** J11: a customer of the member (customerid), with its first contact record (chartrecord) when given. */
    private String addRelation(Map<String, String> form) throws JSONException {
        if (findMember("CustomerID", field(form, "customerid")) == null) {
            return "会员不存在";
        }
        if (field(form, "fullname").trim().isEmpty()) {
            return "请输入客户姓名";
        }
        long id = nextId("customerRelations", "Id", 0);
        list("customerRelations").put(new JSONObject().put("Id", id).put("CustomerID", field(form, "customerid").trim())
            .put("CreateTime", now("yyyy-MM-dd HH:mm:ss")).put("FullName", field(form, "fullname").trim())
            .put("Phone", field(form, "phone").trim()).put("Sex", field(form, "sex").trim())
            .put("Birthday", field(form, "birthday").trim()).put("QQ", field(form, "qq").trim())
            .put("Memo", field(form, "memo").trim()));
        return field(form, "chartrecord").trim().isEmpty() ? "ok" : storeRecord(id, field(form, "chartrecord"));
    }

    // ---- BulletinService ----

    /** One page (pageindex from 1, pagesize rows) of the organisation's bulletins the caller may see, newest first. */
    private String bulletinPage(Map<String, String> form) throws JSONException {
        String orgId = field(form, "orgid").trim();
        String audience = "true".equalsIgnoreCase(field(form, "isshop").trim()) ? "shop" : "customer";
        JSONArray bulletins = list("bulletins");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < bulletins.length(); i++) {
            JSONObject bulletin = bulletins.getJSONObject(i);
            String seenBy = bulletin.optString("Audience");
            if (bulletin.optString("OrgID").equals(orgId) && (seenBy.equals("all") || seenBy.equals(audience))) {
                picked.add(bulletin);
            }
        }
        JSONArray result = new JSONArray();
        for (JSONObject bulletin : newestPage(picked, "CreateTime", form, 5)) {
            result.put(new JSONObject()
                .put("BulletinID", bulletin.optString("BulletinID"))
                .put("Title", bulletin.optString("Title"))
                .put("CreateTime", bulletin.optString("CreateTime"))
                .put("isBrowserOpenMobile", bulletin.optString("isBrowserOpenMobile", "0"))
                .put("bulletinURL", bulletin.optString("bulletinURL")));
        }
        return new JSONObject().put("Result", result).toString();
    }

    /** The bulletin (bulletinid): Title, CreateTime, BulletinContent (HTML); plain text when there is none. */
    private String bulletin(Map<String, String> form) throws JSONException {
        JSONArray bulletins = list("bulletins");
        for (int i = 0; i < bulletins.length(); i++) {
            JSONObject bulletin = bulletins.getJSONObject(i);
            if (bulletin.optString("BulletinID").equals(field(form, "bulletinid").trim())) {
                return new JSONObject()
                    .put("Title", bulletin.optString("Title"))
                    .put("CreateTime", bulletin.optString("CreateTime"))
                    .put("BulletinContent", bulletin.optString("BulletinContent"))
                    .toString();
            }
        }
        return "公告不存在";
    }

    // ---- QuestionService ----

    /** Question number Sequentially (1..10): Title and answers {AnswerID, QuestionID, Context, Score}; plain text otherwise. */
    private String question(Map<String, String> form) throws JSONException {
        JSONArray questions = list("questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.getJSONObject(i);
            if (String.valueOf(question.optInt("QuestionID")).equals(field(form, "Sequentially").trim())) {
                JSONArray answers = new JSONArray();
                JSONArray seeded = question.getJSONArray("answers");
                for (int j = 0; j < seeded.length(); j++) {
                    JSONObject answer = seeded.getJSONObject(j);
                    answers.put(new JSONObject()
                        .put("AnswerID", answer.getLong("AnswerID"))
                        .put("QuestionID", question.getLong("QuestionID"))
                        .put("Context", answer.optString("Context"))
                        .put("Score", answer.getInt("Score")));
                }
                return new JSONObject().put("Title", question.optString("Title")).put("answers", answers).toString();
            }
        }
        return "没有该题目";
    }

    // ---- ParameterService ----

    /**
     * Plain text: a number parameter as a plain number (CN_Customer_ButtonRegionLeft, CNC_Shop_FirstSaleForm_DataFee);
     * a text parameter is a path on this server made absolute (a full URL stays); unknown code gives an empty body.
     */
    private String parameter(Map<String, String> form) throws JSONException {
        Object value = data.getJSONObject("parameters").opt(field(form, "pCode").trim());
        if (value instanceof Number) {
            return plainNumber(((Number) value).doubleValue());
        }
        String text = value == null || value == JSONObject.NULL ? "" : value.toString();
        return text.isEmpty() || text.contains("://") ? text : baseUrl() + text;
    }

    // ---- BonusService ----

    /**
     * An HTML fragment (the app shows it with Html.fromHtml) about the member's grade and upgrade prospects: its grade's
     * name, its grade PV and the PV still missing for the next grade.
     */
    private String upgradeNotice(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        if (member == null) {
            return "<p>没有找到会员信息</p>";
        }
        double pv = gradePv(member.optString("CustomerID"));
        JSONObject next = gradeAbove(member.optInt("MaxPinGrade", 0));
        return "<p>尊敬的<b>" + escape(member.optString("FullName")) + "</b>会员：</p>"
            + "<p>您当前的级别为 <b>" + escape(gradeName(member.optInt("MaxPinGrade", 0))) + "</b>，级别累计PV " + money(pv) + "。</p>"
            + "<p>" + (next == null ? "您已是最高级别。" : "再累计PV " + money(Math.max(next.optDouble("PV", 0) - pv, 0))
                + "即可晋升为" + escape(next.optString("Name")) + "。") + "</p>";
    }

    /** Rows per page of the salary history (the page sends no page size). */
    private static final int SALARY_PAGE_SIZE = 10;

    /** The member's salary periods (data "salaries"), newest first. */
    private List<JSONObject> salariesOf(String customerId) throws JSONException {
        JSONArray all = list("salaries");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject salary = all.getJSONObject(i);
            if (!customerId.trim().isEmpty() && salary.optString("CustomerID").equals(customerId.trim())) {
                picked.add(salary);
            }
        }
        picked.sort((a, b) -> b.optString("Period").compareTo(a.optString("Period")));
        return picked;
    }

    private String gradeName(String grade) throws JSONException {
        JSONArray grades = list("grades");
        for (int i = 0; i < grades.length(); i++) {
            if (grades.getJSONObject(i).optString("Grade").equals(grade.trim())) {
                return grades.getJSONObject(i).optString("Name");
            }
        }
        return grade;
    }

    /** 总收入 of a salary period: 推荐奖 + 区域津贴. */
    private static double salaryIncome(JSONObject salary) {
        return round2(salary.optDouble("Recommend", 0) + salary.optDouble("RegionAllowance", 0));
    }

    private static JSONObject keyValue(String key, String value) throws JSONException {
        return new JSONObject().put("Key", key).put("Value", value);
    }

    /**
     * The Key/Value rows of a salary period. 最大区标识 is the region (1 or 2) with the larger new sales; its
     * A{n}新增业绩 row is the one the pages show in red. With detail: also 重复消费 and 实发 (总收入 − 重复消费).
     */
    private JSONObject salaryRows(JSONObject salary, boolean detail) throws JSONException {
        double a1 = salary.optDouble("A1Sale", 0);
        double a2 = salary.optDouble("A2Sale", 0);
        JSONArray rows = new JSONArray()
            .put(keyValue("期数", salary.optString("Period")))
            .put(keyValue("级别", gradeName(salary.optString("Grade"))))
            .put(keyValue("最大区标识", a1 >= a2 ? "1" : "2"))
            .put(keyValue("A1新增业绩", money(a1)))
            .put(keyValue("A2新增业绩", money(a2)))
            .put(keyValue("推荐奖", money(salary.optDouble("Recommend", 0))))
            .put(keyValue("区域津贴", money(salary.optDouble("RegionAllowance", 0))))
            .put(keyValue("总收入", money(salaryIncome(salary))));
        if (detail) {
            double consume = salary.optDouble("Consume", 0);
            rows.put(keyValue("重复消费", money(consume)))
                .put(keyValue("实发", money(round2(salaryIncome(salary) - consume))));
        }
        return new JSONObject().put("Result", rows);
    }

    /** P2: the member's current (open) salary period as Key/Value rows; plain text when there is none. */
    private String currentSalary(Map<String, String> form, boolean detail) throws JSONException {
        for (JSONObject salary : salariesOf(field(form, "customerid"))) {
            if (salary.optBoolean("Current")) {
                return salaryRows(salary, detail).toString();
            }
        }
        return "暂无当期薪资";
    }

    /** P3: page pageIndex of the closed periods, newest first: 奖金标识, 期数, 级别, 区域津贴, 总收入; plain text past the end. */
    private String salaryHistory(Map<String, String> form) throws JSONException {
        List<JSONObject> closed = new ArrayList<JSONObject>();
        for (JSONObject salary : salariesOf(field(form, "customerid"))) {
            if (!salary.optBoolean("Current")) {
                closed.add(salary);
            }
        }
        int pageIndex = Math.max(number(form, "pageIndex", 1), 1);
        List<JSONObject> page = slice(closed, (pageIndex - 1L) * SALARY_PAGE_SIZE, SALARY_PAGE_SIZE);
        if (page.isEmpty()) {
            return pageIndex == 1 ? "暂无历史薪资" : "没有更多记录了";
        }
        JSONArray result = new JSONArray();
        for (JSONObject salary : page) {
            result.put(new JSONObject()
                .put("奖金标识", salary.optString("BonusID"))
                .put("期数", salary.optString("Period"))
                .put("级别", gradeName(salary.optString("Grade")))
                .put("区域津贴", money(salary.optDouble("RegionAllowance", 0)))
                .put("总收入", money(salaryIncome(salary))));
        }
        return new JSONObject().put("Result", result).toString();
    }

    /** P3 detail: the Key/Value rows (with detail) of the period with that BonusID. */
    private String salaryById(Map<String, String> form) throws JSONException {
        JSONArray all = list("salaries");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("BonusID").equals(field(form, "bonusID").trim())) {
                return salaryRows(all.getJSONObject(i), true).toString();
            }
        }
        return "没有该期薪资";
    }

    /** Paid, not cancelled orders a member placed (CustomerID), newest first. */
    private List<JSONObject> paidOrdersOf(String customerId) throws JSONException {
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (JSONObject order : ordersWhere("CustomerID", customerId, null)) {
            if (order.optBoolean("Paid") && !order.optBoolean("Cancelled")) {
                picked.add(order);
            }
        }
        return picked;
    }

    /** PV of the paid orders of the member and of everyone placed below it (ParentNO), whole leg. */
    private double legPv(JSONObject member) throws JSONException {
        double pv = 0;
        for (JSONObject order : paidOrdersOf(member.optString("CustomerID"))) {
            pv += orderPv(detailsOf(order));
        }
        JSONArray members = data.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject child = members.getJSONObject(i);
            if (!member.optString("CustomerNO").isEmpty() && child.optString("ParentNO").equals(member.optString("CustomerNO"))) {
                pv += legPv(child);
            }
        }
        return round2(pv);
    }

    private static JSONObject saleRow(String title, String value, boolean isTitle, boolean isMax) throws JSONException {
        return new JSONObject().put("SaleTitle", title).put("SaleValue", value)
            .put("IsTitle", isTitle ? 1 : 0).put("IsMax", isMax ? 1 : 0);
    }

    /**
     * P4: sums over the stored orders (paid, not cancelled): the member's own money and PV this month and in all, then
     * the PV of the legs placed in region 1 (A1) and 2 (A2); the larger leg (above 0) is marked IsMax.
     */
    private String realtimeSale(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        if (member == null) {
            return "会员不存在";
        }
        String month = now("yyyy-MM");
        double monthMoney = 0, monthPv = 0, allMoney = 0, allPv = 0;
        for (JSONObject order : paidOrdersOf(member.optString("CustomerID"))) {
            double orderMoney = orderMoney(detailsOf(order));
            double pv = orderPv(detailsOf(order));
            allMoney += orderMoney;
            allPv += pv;
            if (order.optString("CreateTime").startsWith(month)) {
                monthMoney += orderMoney;
                monthPv += pv;
            }
        }
        double[] legs = new double[2];
        JSONArray members = data.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject child = members.getJSONObject(i);
            int region = child.optString("Region").equals("1") ? 1 : child.optString("Region").equals("2") ? 2 : 0;
            if (child.optString("ParentNO").equals(member.optString("CustomerNO")) && (region == 1 || region == 2)) {
                legs[region - 1] += legPv(child);
            }
        }
        JSONArray result = new JSONArray()
            .put(saleRow("个人业绩", "", true, false))
            .put(saleRow("本月订货金额", money(monthMoney), false, false))
            .put(saleRow("本月订货PV", money(monthPv), false, false))
            .put(saleRow("累计订货金额", money(allMoney), false, false))
            .put(saleRow("累计订货PV", money(allPv), false, false))
            .put(saleRow("市场业绩", "", true, false))
            .put(saleRow("A1区累计业绩", money(legs[0]), false, legs[0] > 0 && legs[0] >= legs[1]))
            .put(saleRow("A2区累计业绩", money(legs[1]), false, legs[1] > 0 && legs[1] > legs[0]));
        return new JSONObject().put("Result", result).toString();
    }

    /** P5: the open calculation periods (data "bonusPeriods"), newest first: CalDate, CalPeriod. */
    private String openPeriods(Map<String, String> form) throws JSONException {
        JSONArray periods = list("bonusPeriods");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < periods.length(); i++) {
            if (periods.getJSONObject(i).optInt("Open") == 1) {
                picked.add(periods.getJSONObject(i));
            }
        }
        picked.sort((a, b) -> b.optString("CalPeriod").compareTo(a.optString("CalPeriod")));
        JSONArray result = new JSONArray();
        for (JSONObject period : picked) {
            result.put(new JSONObject().put("CalDate", period.optString("CalDate")).put("CalPeriod", period.optString("CalPeriod")));
        }
        return new JSONObject().put("Result", result).toString();
    }

    /**
     * P5: the shop subsidy of the member's own shop (MasterShopID) in the month of calPeriod, one row per paid, not
     * cancelled order: the shop's own orders earn PV × shopSubsidyRates.shop, orders of members of the shop (ShopID)
     * PV × shopSubsidyRates.customer. Plain text when there is no row.
     */
    private String shopSubsidy(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerID"));
        JSONObject shop = member == null ? null : findShop(member.optString("MasterShopID"));
        if (shop == null) {
            return "您不是店主，没有店补明细";
        }
        String month = null;
        JSONArray periods = list("bonusPeriods");
        for (int i = 0; i < periods.length(); i++) {
            if (periods.getJSONObject(i).optString("CalPeriod").equals(field(form, "calPeriod").trim())) {
                month = periods.getJSONObject(i).optString("CalDate");
                month = month.length() >= 7 ? month.substring(0, 7) : null;
            }
        }
        if (month == null) {
            return "期数不存在";
        }
        JSONObject rates = data.optJSONObject("shopSubsidyRates");
        String shopId = shop.optString("ShopID");
        JSONArray orders = list("orders");
        JSONArray result = new JSONArray();
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (!order.optBoolean("Paid") || order.optBoolean("Cancelled") || !order.optString("CreateTime").startsWith(month)) {
                continue;
            }
            boolean own = order.optString("EntityType").equals("shop") && order.optString("EntityID").equals(shopId);
            JSONObject buyer = order.optString("EntityType").equals("customer")
                ? findMember("CustomerID", order.optString("EntityID")) : null;
            if (!own && (buyer == null || !buyer.optString("ShopID").equals(shopId))) {
                continue;
            }
            double pv = orderPv(detailsOf(order));
            double rate = rates == null ? 0 : rates.optDouble(own ? "shop" : "customer", 0);
            String type = order.optString("OrderType");
            result.put(new JSONObject()
                .put("订货单编号", order.optString("OrderNO"))
                .put("订货时间", order.optString("CreateTime"))
                .put("店补类型", own ? "店铺订货店补" : "会员消费店补")
                .put("订货类型", ORDER_TYPE_NAMES.containsKey(type) ? ORDER_TYPE_NAMES.get(type) : type)
                .put("订货业绩", money(pv))
                .put("店补", round2(pv * rate)));
        }
        return result.length() == 0 ? "本期没有店补明细" : new JSONObject().put("Result", result).toString();
    }

    /** The member's bonus calculations (data "bonusRecords"), newest CalDate first. */
    private List<JSONObject> bonusRecordsOf(String customerId) throws JSONException {
        JSONArray all = list("bonusRecords");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject record = all.getJSONObject(i);
            if (!customerId.trim().isEmpty() && record.optString("CustomerID").equals(customerId.trim())) {
                picked.add(record);
            }
        }
        picked.sort((a, b) -> b.optString("CalDate").compareTo(a.optString("CalDate")));
        return picked;
    }

    private static double bonusTotal(JSONObject record) {
        return round2(record.optDouble("Recommend", 0) + record.optDouble("Profit", 0)
            + record.optDouble("Reward", 0) + record.optDouble("Dividend", 0));
    }

    /** P6/P7: the seven figures of one calculation; TotalBonus is the sum of the four bonuses, TotalSend that less Consume. */
    private static String bonusFigures(JSONObject record) throws JSONException {
        return new JSONObject()
            .put("Bonus_Recommend", money(record.optDouble("Recommend", 0)))
            .put("Bonus_Profit", money(record.optDouble("Profit", 0)))
            .put("Bonus_Reward", money(record.optDouble("Reward", 0)))
            .put("Bonus_Dividend", money(record.optDouble("Dividend", 0)))
            .put("TotalBonus", money(bonusTotal(record)))
            .put("Consume", money(record.optDouble("Consume", 0)))
            .put("TotalSend", money(round2(bonusTotal(record) - record.optDouble("Consume", 0))))
            .toString();
    }

    /** 经销商状态 as text: status 11 is the active one (the performance pages' gate). */
    private static String memberStatus(JSONObject member) {
        return member != null && member.optString("Status").equals("11") ? "正常" : "冻结";
    }

    /** P6: the member's latest calculation; an empty body (the layout shows nothing) when it has none. */
    private String latestBonus(Map<String, String> form) throws JSONException {
        List<JSONObject> records = bonusRecordsOf(field(form, "customerid"));
        return records.isEmpty() ? "" : bonusFigures(records.get(0));
    }

    /** P7: page pageIndex (pageSize rows, default 5) of the calculations; an empty Rows past the end. */
    private String bonusHistory(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        long size = Math.max(number(form, "pageSize", 5), 1);
        long from = (Math.max(number(form, "pageIndex", 1), 1) - 1L) * size;
        JSONArray rows = new JSONArray();
        for (JSONObject record : slice(bonusRecordsOf(field(form, "customerid")), from, size)) {
            rows.put(new JSONObject()
                .put("经销商标识", record.optString("CustomerID"))
                .put("计算日期", record.optString("CalDate"))
                .put("经销商状态", memberStatus(member))
                .put("总发放", money(round2(bonusTotal(record) - record.optDouble("Consume", 0)))));
        }
        return new JSONObject().put("Tables", new JSONArray().put(new JSONObject().put("Rows", rows))).toString();
    }

    /** P7 detail: the calculation of caldate (yyyy-MM-dd); plain text when there is none. */
    private String bonusDetails(Map<String, String> form) throws JSONException {
        String calDate = field(form, "caldate").trim();
        for (JSONObject record : bonusRecordsOf(field(form, "customerid"))) {
            if (!calDate.isEmpty() && record.optString("CalDate").startsWith(calDate)) {
                return bonusFigures(record);
            }
        }
        return "没有该期奖金";
    }

    /**
     * P8: 经销商状态, 资格 (member Qualification), 级别 (name of MaxPinGrade), 加入日期 (member JoinDate, with a time),
     * 个人累计注册 (members whose RecommendNO is this member), 个人累计零售 (money of the member's own paid orders).
     */
    private String gradePerformance(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        if (member == null) {
            return "";
        }
        int registered = 0;
        JSONArray members = data.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).optString("RecommendNO").equals(member.optString("CustomerNO"))) {
                registered++;
            }
        }
        double retail = 0;
        for (JSONObject order : paidOrdersOf(member.optString("CustomerID"))) {
            if (order.optString("EntityType").equals("customer")) {
                retail += orderMoney(detailsOf(order));
            }
        }
        return new JSONObject()
            .put("经销商状态", memberStatus(member))
            .put("资格", member.optString("Qualification"))
            .put("级别", gradeName(member.optString("MaxPinGrade")))
            .put("加入日期", member.optString("JoinDate"))
            .put("个人累计注册", String.valueOf(registered))
            .put("个人累计零售", money(retail))
            .toString();
    }

    /**
     * P9, the stand-in's own rule: rate = proportion (a number above 1 is read as a percentage); 对碰奖 = the smaller of
     * leftsale/rightsale × rate, capped at amount when amount is above 0; 零售奖 = sale × rate. mode1/mode2 (whole
     * numbers) only say how many pairs of that size count: 对碰奖 × max(mode1, 1) ÷ max(mode2, 1). Blank counts as 0.
     * Plain text, shown as it is.
     */
    private String bonusAnalog(Map<String, String> form) throws JSONException {
        String[] keys = {"leftsale", "rightsale", "mode1", "mode2", "proportion", "amount", "sale"};
        double[] v = new double[keys.length];
        for (int i = 0; i < keys.length; i++) {
            Double value = amount(field(form, keys[i]));
            if (value == null) {
                return "金额输入错误：" + keys[i];
            }
            v[i] = value;
        }
        double rate = v[4] > 1 ? v[4] / 100 : v[4];
        double pair = round2(Math.min(v[0], v[1]) * rate * Math.max(v[2], 1) / Math.max(v[3], 1));
        boolean capped = v[5] > 0 && pair > v[5];
        double pairBonus = capped ? v[5] : pair;
        double retail = round2(v[6] * rate);
        return "对碰奖：" + money(pairBonus) + (capped ? "（已按封顶" + money(v[5]) + "计）" : "")
            + "\n零售奖：" + money(retail)
            + "\n合计：" + money(round2(pairBonus + retail));
    }

    /**
     * My Business 账户余额 (R.raw.account_balance_map posts servicename/action/customerid): one flat object,
     * Balance10 … Balance15 for the member wallet types (0.00 when it has none) and TotalBalance.
     */
    private String customerBalances(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        if (member == null) {
            return "会员不存在";
        }
        JSONObject reply = new JSONObject();
        double total = 0;
        for (int type = MEMBER_CASH; type <= MEMBER_OLD_LOAN; type++) {
            double balance = round2(balance(wallet("customer", member.optString("CustomerID"), type)));
            reply.put("Balance" + type, money(balance));
            total += balance;
        }
        return reply.put("TotalBalance", money(round2(total))).toString();
    }

    // ---- PasswordService ----

    /** Plain text "ok" when the MD5 of the typed pay password matches the member's; otherwise the error text. */
    private String validatePayPassword(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        boolean ok = member != null && !member.optString("PayPasswordMD5").isEmpty()
            && member.optString("PayPasswordMD5").equalsIgnoreCase(md5(field(form, "oldpassword")));
        return ok ? "ok" : "支付密码错误";
    }

    /**
     * Plain text "ok" when the MD5 of oldpassword (as sent: lower-cased clear text) is the member's login password;
     * then stores the MD5 of newpassword (as sent), which the login's MD5 compare takes next time.
     */
    private String updateLoginPassword(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        if (member == null || member.optString("PasswordMD5").isEmpty()
                || !member.optString("PasswordMD5").equalsIgnoreCase(md5(field(form, "oldpassword")))) {
            return "原始密码错误";
        }
        String newPassword = field(form, "newpassword");
        if (!newPassword.matches("^[A-Za-z0-9]{6,24}$") || newPassword.equals("111111")) {
            return "请输入6~24位之间字母或数字";
        }
        member.put("PasswordMD5", md5(newPassword));
        return "ok";
    }

    /** Plain text "ok" when oldpassword passes the check of validatepassword2; then stores the MD5 of newpassword. */
    private String updatePayPassword(Map<String, String> form) throws JSONException {
        if (!"ok".equals(validatePayPassword(form))) {
            return "原始支付密码错误";
        }
        String newPassword = field(form, "newpassword");
        if (!newPassword.matches("^[A-Za-z0-9]{6,24}$")) {
            return "请输入6~24位之间字母或数字";
        }
        findMember("CustomerID", field(form, "customerid")).put("PayPasswordMD5", md5(newPassword));
        return "ok";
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
        return find("shops", "ShopID", shopId);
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

    /** The sale-form materials (E8) of the request's org: the data's "materials", which no product list shows. */
    private String materialProducts(Map<String, String> form) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray materials = list("materials");
        for (int i = 0; i < materials.length(); i++) {
            JSONObject material = materials.getJSONObject(i);
            if (material.optString("OrgID").equals(field(form, "orgID"))) {
                result.put(new JSONObject()
                    .put("ProductID", material.getLong("ProductID"))
                    .put("ProductNO", material.optString("ProductNO"))
                    .put("ProductName", material.getString("ProductName"))
                    .put("Spec", material.optString("Spec"))
                    .put("Price", material.getDouble("Price")));
            }
        }
        return new JSONObject().put("Result", result).toString();
    }

    /** The low-PV products (E9) of the request's org. */
    private String lowPvProducts(Map<String, String> form) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject product : pickProducts(field(form, "orgID"), false, null, null)) {
            if (product.optBoolean("LowPV")) {
                result.put(new JSONObject()
                    .put("ProductID", product.getLong("ProductID"))
                    .put("ProductNO", product.optString("ProductNO"))
                    .put("ProductName", product.getString("ProductName"))
                    .put("Spec", product.optString("Spec"))
                    .put("Price", product.getDouble("Price"))
                    .put("PV", product.getDouble("PV"))
                    .put("ImageUrl", imageRoot(product))
                    .put("SerialNo", product.optInt("SerialNo", 1)));
            }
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
        return find("products", "ProductID", productId);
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

    /** ContactService/update: the contact contactID of a member or a shop takes the fields sent. */
    private String updateContact(Map<String, String> form) throws JSONException {
        for (String list : new String[] {"members", "shops"}) {
            JSONArray owners = data.getJSONArray(list);
            for (int i = 0; i < owners.length(); i++) {
                JSONObject contact = owners.getJSONObject(i).optJSONObject("Contact");
                if (contact != null && String.valueOf(contact.optLong("ContactID")).equals(field(form, "contactID"))) {
                    return fillContact(contact, form);
                }
            }
        }
        return "联系人不存在";
    }

    /** Writes the contact fields of a form into a contact: contactMan, Address, zipCode, locationID, phone, mobilePhone. */
    private String fillContact(JSONObject contact, Map<String, String> form) throws JSONException {
        if (field(form, "contactMan").trim().isEmpty()) {
            return "联系人不能为空";
        }
        contact.put("ContactMan", field(form, "contactMan"))
            .put("Address", field(form, "Address"))
            .put("ZipCode", field(form, "zipCode"))
            .put("Phone", field(form, "phone"))
            .put("Mobile", field(form, "mobilePhone"));
        if (field(form, "locationID").matches("[1-9][0-9]*")) {
            contact.put("LocationID", Long.parseLong(field(form, "locationID")));
        }
        return "ok";
    }

    /** CustomerService/getbyid: CustomerID, Sex ("1" man, "2" woman) and Birthday with a time part ("" when unknown). */
    private String customerById(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        if (member == null) {
            return "会员不存在";
        }
        String birthday = member.optString("Birthday");
        return new JSONObject()
            .put("CustomerID", member.getLong("CustomerID"))
            .put("Sex", member.optString("Sex"))
            .put("Birthday", birthday.isEmpty() ? "" : birthday + " 0:00:00")
            .toString();
    }

    /** CustomerService/updategeneral: the member's sex, birthday (y-M-d) and own contact. */
    private String updateGeneral(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        if (member == null || member.optJSONObject("Contact") == null) {
            return "会员不存在";
        }
        String birthday = field(form, "birthday").trim();
        if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return "出生日期不正确";
        }
        String answer = fillContact(member.getJSONObject("Contact"), form);
        if ("ok".equals(answer)) {
            member.put("Sex", field(form, "sex")).put("Birthday", birthday);
        }
        return answer;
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

    /**
     * Member wallets: 10 会员钱包, 11 老会员钱包, 12 货款, 13 周转款, 14 积分账户, 15 旧货款; shop wallets: 21 现金, 22 货款,
     * 24 周转报单款, 25 奖金, 26 资料费模式, 27 旧货款 (names: the data's "wallettype" dictionary).
     */
    private static final int MEMBER_CASH = 10;
    private static final int MEMBER_BONUS = 11;
    private static final int MEMBER_LOAN = 12;
    private static final int MEMBER_TURNOVER = 13;
    private static final int MEMBER_OLD_LOAN = 15;
    private static final int SHOP_CASH = 21;
    private static final int SHOP_LOAN = 22;
    private static final int SHOP_TURNOVER = 24;
    private static final int SHOP_DATA_FEE = 25;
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

    /**
     * Takes amount off the wallet as a payment (recorded for the wallet's transaction list); the caller has checked the
     * balance (a null wallet is only passed with amount 0).
     */
    private void debit(JSONObject wallet, double amount, String memo) throws JSONException {
        if (amount > 0) {
            moveMoney(wallet, -amount, "消费支付", memo);
        }
    }

    /**
     * W1 (entityID, entityType customer or shop): all wallets of the entity with WalletID, DictName (the wallet type's
     * name), AccountType and Balance; W2 (customerid only, the legacy account page): the legacy accounts 1/2/3.
     */
    private String walletAll(Map<String, String> form) throws JSONException {
        if (!form.containsKey("entityID") && form.containsKey("customerid")) {
            return legacyWalletAll(form);
        }
        String entityType = field(form, "entityType").trim();
        String entityId = field(form, "entityID").trim();
        JSONArray wallets = list("wallets");
        JSONArray result = new JSONArray();
        for (int i = 0; i < wallets.length(); i++) {
            JSONObject wallet = wallets.getJSONObject(i);
            if (wallet.optString("EntityType").equalsIgnoreCase(entityType) && wallet.optString("EntityID").equals(entityId)) {
                result.put(new JSONObject()
                    .put("WalletID", walletId(wallet))
                    .put("DictName", walletTypeName(wallet.getInt("AccountType")))
                    .put("AccountType", wallet.getInt("AccountType"))
                    .put("Balance", money(balance(wallet))));
            }
        }
        return new JSONObject().put("Result", result).toString();
    }

    /** Plain "1" when the entity still has an old-loan wallet to show, else "0". */
    private String oldLoanWalletFlag(Map<String, String> form) throws JSONException {
        JSONObject owner = findEntity(field(form, "entityType"), field(form, "entityID"));
        return owner != null && owner.optString("OldLoanWalletFlag").equals("1") ? "1" : "0";
    }

    // ---- WalletService: wallet ids, money moves, balances, records ----

    /** Rows per page of the wallet lists (transaction records, honour records, transfer and withdrawal applications). */
    private static final int WALLET_PAGE_SIZE = 10;

    /** The walletRules object of the data (tax rates by TransType, legacy account types, the shop wallet transfers go to). */
    private JSONObject walletRules() throws JSONException {
        JSONObject rules = data.optJSONObject("walletRules");
        return rules == null ? new JSONObject() : rules;
    }

    /** The rate of a TransType ("transfer", "withdraw"); 0 when the data has none. */
    private double taxRate(String transType) throws JSONException {
        JSONObject rates = walletRules().optJSONObject("TaxRates");
        return rates == null ? 0 : rates.optDouble(transType.trim().toLowerCase(Locale.US), 0);
    }

    /** The fee as the pages compute it: amount × rate, rounded half up to cents. */
    private static double fee(double amount, double rate) {
        return new BigDecimal(amount * rate).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** The wallet type a legacy account number (1 会员钱包, 2 支付账户, 3 积分账户) stands for; 0 when unknown. */
    private int legacyAccountType(String legacy) throws JSONException {
        JSONObject types = walletRules().optJSONObject("LegacyAccountTypes");
        return types == null ? 0 : types.optInt(legacy.trim(), 0);
    }

    /** The shop wallet a member's transfer to a shop is paid into. */
    private int shopInAccountType() throws JSONException {
        return walletRules().optInt("ShopInAccountType", SHOP_CASH);
    }

    private String walletTypeName(int accountType) throws JSONException {
        return dictionaryName("wallettype", String.valueOf(accountType));
    }

    /** One more than the highest idKey in the list (at least floor + 1). */
    private long nextId(String listKey, String idKey, long floor) throws JSONException {
        JSONArray rows = list(listKey);
        long id = floor;
        for (int i = 0; i < rows.length(); i++) {
            id = Math.max(id, rows.getJSONObject(i).optLong(idKey));
        }
        return id + 1;
    }

    /** The wallet's WalletID; a wallet without one (added by a test) gets the next free id. */
    private long walletId(JSONObject wallet) throws JSONException {
        if (!wallet.has("WalletID")) {
            wallet.put("WalletID", nextId("wallets", "WalletID", 1000));
        }
        return wallet.getLong("WalletID");
    }

    private JSONObject walletById(String walletId) throws JSONException {
        JSONArray wallets = list("wallets");
        for (int i = 0; i < wallets.length(); i++) {
            JSONObject wallet = wallets.getJSONObject(i);
            if (!walletId.trim().isEmpty() && String.valueOf(walletId(wallet)).equals(walletId.trim())) {
                return wallet;
            }
        }
        return null;
    }

    /** The entity's wallet of that type, opened with balance 0 when it has none yet (a receiver's wallet). */
    private JSONObject walletOrOpen(String entityType, String entityId, int accountType) throws JSONException {
        JSONObject wallet = wallet(entityType, entityId, accountType);
        if (wallet == null) {
            wallet = new JSONObject()
                .put("WalletID", nextId("wallets", "WalletID", 1000))
                .put("EntityType", entityType)
                .put("EntityID", entityId)
                .put("AccountType", accountType)
                .put("Balance", 0.0);
            list("wallets").put(wallet);
        }
        return wallet;
    }

    /** Changes the wallet's balance by change (negative: money out) and records it for the transaction lists (W4/W5). */
    private void moveMoney(JSONObject wallet, double change, String transType, String memo) throws JSONException {
        double before = round2(balance(wallet));
        double after = round2(before + change);
        wallet.put("Balance", after);
        list("walletRecords").put(new JSONObject()
            .put("RecordID", nextId("walletRecords", "RecordID", 0))
            .put("WalletID", walletId(wallet))
            .put("AccountType", wallet.optInt("AccountType"))
            .put("TransTime", now("yyyy-MM-dd HH:mm:ss"))
            .put("TransType", transType)
            .put("BalanceBefore", before)
            .put("MoneyAlter", round2(change))
            .put("BalanceAfter", after)
            .put("Memo", memo));
    }

    /** A transfer or withdrawal amount: a number above 0 with at most two decimals; null otherwise. */
    private static Double positiveAmount(String text) {
        Double value = amount(text);
        return value == null || value <= 0 || Math.abs(value - Double.parseDouble(text.trim())) > 1e-9 ? null : value;
    }

    private static String withMemo(String text, String memo) {
        return memo.trim().isEmpty() ? text : text + "（" + memo.trim() + "）";
    }

    /** W6: {"Balance":n} of the entity's wallet of accounttype (0 when it has none of that type). */
    private String walletBalance(Map<String, String> form) throws JSONException {
        String entityType = field(form, "entityType").trim();
        String entityId = field(form, "entityID").trim();
        if (findEntity(entityType, entityId) == null) {
            return "shop".equalsIgnoreCase(entityType) ? "店铺不存在" : "会员不存在";
        }
        int accountType = number(form, "accounttype", 0);
        return new JSONObject().put("Balance", round2(balance(wallet(entityType, entityId, accountType)))).toString();
    }

    /** W2: the legacy accounts 1 会员钱包, 2 支付账户, 3 积分账户 of the member (AccountType as text, Balance with cents). */
    private String legacyWalletAll(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        if (member == null) {
            return "会员不存在";
        }
        JSONArray result = new JSONArray();
        for (String legacy : new String[] {"1", "2", "3"}) {
            int accountType = legacyAccountType(legacy);
            if (accountType != 0) {
                result.put(new JSONObject()
                    .put("AccountType", legacy)
                    .put("Balance", money(balance(wallet("customer", member.optString("CustomerID"), accountType)))));
            }
        }
        return new JSONObject().put("Result", result).toString();
    }

    /** W29: the balance of legacy account accounttype (1/2/3) as plain text with cents. */
    private String legacyWalletBalance(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        if (member == null) {
            return "会员不存在";
        }
        int accountType = legacyAccountType(field(form, "accounttype"));
        if (accountType == 0) {
            return "账户类型不正确";
        }
        return money(balance(wallet("customer", member.optString("CustomerID"), accountType)));
    }

    /**
     * W4/W5: page pageIndex of a wallet's transactions, newest first: TransTime, DictName (the transaction's kind),
     * AccountType, BalanceBefore, MoneyAlter, BalanceAfter, Memo. Plain text for an empty page (the page's "no more"),
     * for an unknown wallet, or (W4) a member wallet of another organisation than orgID.
     */
    private String walletRecords(Map<String, String> form, String entityType) throws JSONException {
        JSONObject wallet = walletById(field(form, "walletID"));
        if (wallet == null || !wallet.optString("EntityType").equalsIgnoreCase(entityType)) {
            return "钱包不存在";
        }
        String orgId = field(form, "orgID").trim();
        JSONObject owner = findEntity(entityType, wallet.optString("EntityID"));
        if (entityType.equals("customer") && !orgId.isEmpty() && owner != null && !owner.optString("OrgID").equals(orgId)) {
            return "钱包不存在";
        }
        long id = walletId(wallet);
        JSONArray records = list("walletRecords");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).optLong("WalletID") == id) {
                picked.add(records.getJSONObject(i));
            }
        }
        picked.sort((a, b) -> {
            int byTime = b.optString("TransTime").compareTo(a.optString("TransTime"));
            return byTime != 0 ? byTime : Long.compare(b.optLong("RecordID"), a.optLong("RecordID"));
        });
        int pageIndex = Math.max(number(form, "pageIndex", 1), 1);
        List<JSONObject> page = slice(picked, (pageIndex - 1L) * WALLET_PAGE_SIZE, WALLET_PAGE_SIZE);
        if (page.isEmpty()) {
            return pageIndex == 1 ? "暂无交易记录" : "没有更多记录了";
        }
        JSONArray result = new JSONArray();
        for (JSONObject record : page) {
            result.put(new JSONObject()
                .put("TransTime", record.optString("TransTime"))
                .put("DictName", record.optString("TransType"))
                .put("AccountType", wallet.optInt("AccountType"))
                .put("BalanceBefore", round2(record.optDouble("BalanceBefore", 0)))
                .put("MoneyAlter", round2(record.optDouble("MoneyAlter", 0)))
                .put("BalanceAfter", round2(record.optDouble("BalanceAfter", 0)))
                .put("Memo", record.optString("Memo")));
        }
        return new JSONObject().put("Result", result).toString();
    }

    // ---- WalletService: honour accounts ----

    /** W3: the member's honour accounts: HonorAccountID, DictValue (type; 31 shows its Tip), DictName, Balance, Tip. */
    private String honorAccounts(Map<String, String> form) throws JSONException {
        String customerId = field(form, "customerid").trim();
        JSONArray accounts = list("honorAccounts");
        JSONArray result = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (!customerId.isEmpty() && account.optString("CustomerID").equals(customerId)) {
                String type = account.optString("DictValue");
                result.put(new JSONObject()
                    .put("HonorAccountID", account.getLong("HonorAccountID"))
                    .put("DictValue", type)
                    .put("DictName", dictionaryName("honoraccounttype", type))
                    .put("Balance", money(account.optDouble("Balance", 0)))
                    .put("Tip", account.optString("Tip")));
            }
        }
        return new JSONObject().put("Result", result).toString();
    }

    /**
     * Honour-account records (honoraccountid, orgid, pageindex), newest first, WALLET_PAGE_SIZE a page: OperTime, IsManual
     * ("1" manual), BalanceBefore, MoneyAlter, BalanceAfter, Memo; plain text for an empty page or an unknown account.
     */
    private String honorRecords(Map<String, String> form) throws JSONException {
        String accountId = field(form, "honoraccountid").trim();
        JSONObject account = null;
        JSONArray accounts = list("honorAccounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (!accountId.isEmpty() && accounts.getJSONObject(i).optString("HonorAccountID").equals(accountId)) {
                account = accounts.getJSONObject(i);
            }
        }
        JSONObject owner = account == null ? null : findMember("CustomerID", account.optString("CustomerID"));
        String orgId = field(form, "orgid").trim();
        if (owner == null || (!orgId.isEmpty() && !owner.optString("OrgID").equals(orgId))) {
            return "荣誉账户不存在";
        }
        JSONArray records = list("honorRecords");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).optString("HonorAccountID").equals(accountId)) {
                picked.add(records.getJSONObject(i));
            }
        }
        picked.sort((a, b) -> b.optString("OperTime").compareTo(a.optString("OperTime")));
        int pageIndex = Math.max(number(form, "pageindex", 1), 1);
        List<JSONObject> page = slice(picked, (pageIndex - 1L) * WALLET_PAGE_SIZE, WALLET_PAGE_SIZE);
        if (page.isEmpty()) {
            return pageIndex == 1 ? "暂无交易记录" : "没有更多记录了";
        }
        JSONArray result = new JSONArray();
        for (JSONObject record : page) {
            result.put(new JSONObject()
                .put("OperTime", record.optString("OperTime"))
                .put("IsManual", record.optString("IsManual", "0"))
                .put("BalanceBefore", money(record.optDouble("BalanceBefore", 0)))
                .put("MoneyAlter", money(record.optDouble("MoneyAlter", 0)))
                .put("BalanceAfter", money(record.optDouble("BalanceAfter", 0)))
                .put("Memo", record.optString("Memo")));
        }
        return new JSONObject().put("Result", result).toString();
    }

    // ---- WalletService: flags and rates ----

    /** W7/W8: plain "1" when the member's flag (BonusWalletFlag: old-member bonus wallet; LoanWalletFlag: goods-payment transfers) is on, else "0". */
    private String memberFlag(Map<String, String> form, String flag) throws JSONException {
        JSONObject member = "customer".equalsIgnoreCase(field(form, "entityType").trim())
            ? findMember("CustomerID", field(form, "entityID")) : null;
        return member != null && member.optString(flag).equals("1") ? "1" : "0";
    }

    /** W11: the rate of TransType as a plain number (0 for an unknown type). */
    private String taxRateText(Map<String, String> form) throws JSONException {
        return plainNumber(taxRate(field(form, "TransType")));
    }

    /** W14: the fee of TransType on the whole balance of the entity's wallet accounttype, as plain text with cents. */
    private String taxMoneyText(Map<String, String> form) throws JSONException {
        String entityType = field(form, "entityType").trim();
        String entityId = field(form, "entityID").trim();
        if (findEntity(entityType, entityId) == null) {
            return "0.00";
        }
        double whole = balance(wallet(entityType, entityId, number(form, "accounttype", 0)));
        return money(fee(whole, taxRate(field(form, "TransType"))));
    }

    /** W27: the member's auto-withdraw flag as a plain integer (0 off, 1 on). */
    private String autoWithdrawFlag(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerID"));
        if (member == null) {
            return "会员不存在";
        }
        return member.optString("AutoWithdrawFlag").equals("1") ? "1" : "0";
    }

    /** W28: stores isAutoWithDrawFlag (0 or 1) on the member; "ok". */
    private String editAutoWithdrawFlag(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "currentEntityID"));
        if (member == null) {
            return "会员不存在";
        }
        String flag = field(form, "isAutoWithDrawFlag").trim();
        if (!flag.equals("0") && !flag.equals("1")) {
            return "自动提现标志不正确";
        }
        member.put("AutoWithdrawFlag", flag);
        return "ok";
    }

    // ---- WalletService: transfers and withdrawals ----

    /** Stores a transfer or withdrawal application (W15/W16/W18/W20 list them) and returns it for the receiver's fields. */
    private JSONObject recordApplication(String kind, String outType, String outId, JSONObject member, int accountType,
            double transMoney, double taxMoney, String memo) throws JSONException {
        JSONObject row = new JSONObject()
            .put("TransferID", nextId("walletTransfers", "TransferID", 0))
            .put("Kind", kind)
            .put("OutEntityType", outType)
            .put("OutEntityID", outId)
            .put("CustomerID", member.optString("CustomerID"))
            .put("CustomerNO", member.optString("CustomerNO"))
            .put("FullName", member.optString("FullName"))
            .put("OrgID", member.optString("OrgID"))
            .put("AccountType", accountType)
            .put("TransMoney", round2(transMoney))
            .put("TaxMoney", round2(taxMoney))
            .put("TotalMoney", round2(transMoney + taxMoney))
            .put("AccountDate", now("yyyy-MM-dd HH:mm:ss"))
            .put("Memo", memo.trim());
        list("walletTransfers").put(row);
        return row;
    }

    private JSONObject findShopByNo(String shopNo) throws JSONException {
        return find("shops", "ShopNO", shopNo);
    }

    /** The receiving member of a member-to-member transfer: by number, the name (when given) must be his. */
    private String receiverProblem(JSONObject member, JSONObject receiver, String inName) {
        if (receiver == null || !receiver.optString("OrgID").equals(member.optString("OrgID"))) {
            return "接收会员不存在";
        }
        if (receiver.optString("CustomerID").equals(member.optString("CustomerID"))) {
            return "不能转账给自己";
        }
        if (!inName.trim().isEmpty() && !inName.trim().equals(receiver.optString("FullName"))) {
            return "接收会员编号与姓名不符";
        }
        return null;
    }

    /** W9 (customerID form) or the legacy transfer W30 (outcustomerid form) share the action wallettransapplyadd. */
    private String transferApply(Map<String, String> form) throws JSONException {
        return form.containsKey("outcustomerid") ? legacyTransfer(form) : transferToShop(form, MEMBER_BONUS, false);
    }

    /**
     * W9 (wallet 11, no fee) and W10 (wallet 10, fee at the transfer rate taken out of the amount): alterMoney goes out of
     * the member's wallet; the shop (shopNO; shopFullName, when given, its name or its master's) receives it less the fee
     * in its ShopInAccountType wallet.
     */
    private String transferToShop(Map<String, String> form, int accountType, boolean taxed) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerID"));
        if (member == null) {
            return "会员不存在";
        }
        Double amount = positiveAmount(field(form, "alterMoney"));
        if (amount == null) {
            return "转账金额不正确";
        }
        JSONObject shop = findShopByNo(field(form, "shopNO"));
        if (shop == null) {
            return "接收店铺不存在";
        }
        JSONObject master = findMember("CustomerID", shop.optString("MasterCustomerID"));
        String name = field(form, "shopFullName").trim();
        if (!name.isEmpty() && !name.equals(shop.optString("ShopName"))
                && (master == null || !name.equals(master.optString("FullName")))) {
            return "接收店铺编号与名称不符";
        }
        double tax = taxed ? fee(amount, taxRate("transfer")) : 0;
        double net = round2(amount - tax);
        String memo = field(form, "memo");
        String refusal = transferMoney(payPasswordMatches(member, form),
            wallet("customer", member.optString("CustomerID"), accountType), amount, withMemo("转给店铺" + shop.optString("ShopNO")
            + (tax > 0 ? "，手续费" + money(tax) : ""), memo), "shop", shop.optString("ShopID"), shopInAccountType(), net,
            withMemo("会员" + member.optString("CustomerNO") + "转入", memo));
        if (refusal != null) {
            return refusal;
        }
        recordApplication("transfer", "customer", member.optString("CustomerID"), member, accountType, net, tax, memo)
            .put("InEntityType", "shop")
            .put("InEntityID", shop.optString("ShopID"))
            .put("InEntityNO", shop.optString("ShopNO"))
            .put("InFullName", shop.optString("ShopName"));
        return "ok";
    }

    /**
     * Checks the pay password (passwordOk) and the balance of from, then moves amount out of from and net into the
     * receiver's wallet (toType, toId, toAccountType; opened when missing); null when done, else the refusal.
     */
    private String transferMoney(boolean passwordOk, JSONObject from, double amount, String outMemo, String toType,
            String toId, int toAccountType, double net, String inMemo) throws JSONException {
        if (!passwordOk) {
            return "支付密码错误";
        }
        if (balance(from) + 0.005 < amount) {
            return "余额不足";
        }
        moveMoney(from, -amount, "转账转出", outMemo);
        moveMoney(walletOrOpen(toType, toId, toAccountType), net, "转账转入", inMemo);
        return null;
    }

    /**
     * Member-to-member transfer of amountText out of the member's wallet accountType into the receiver's wallet of the
     * same type (opened when missing); null when done, else the refusal.
     */
    private String moveToMember(JSONObject member, int accountType, String amountText, String inNo, String inName,
            boolean passwordOk, String memo) throws JSONException {
        Double amount = positiveAmount(amountText);
        if (amount == null) {
            return "转账金额不正确";
        }
        JSONObject receiver = findMember(inNo);
        String problem = receiverProblem(member, receiver, inName);
        if (problem != null) {
            return problem;
        }
        String refusal = transferMoney(passwordOk, wallet("customer", member.optString("CustomerID"), accountType), amount,
            withMemo("转给会员" + receiver.optString("CustomerNO"), memo), "customer", receiver.optString("CustomerID"),
            accountType, amount, withMemo("会员" + member.optString("CustomerNO") + "转入", memo));
        if (refusal != null) {
            return refusal;
        }
        recordApplication("transfer", "customer", member.optString("CustomerID"), member, accountType, amount, 0, memo)
            .put("InEntityType", "customer")
            .put("InEntityID", receiver.optString("CustomerID"))
            .put("InEntityNO", receiver.optString("CustomerNO"))
            .put("InFullName", receiver.optString("FullName"));
        return null;
    }

    /** W17 (wallet 12): customerID, alterMoney, inCustomerNO, inCustomerFullName, memo, pwd2. */
    private String transferToMember(Map<String, String> form, int accountType) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerID"));
        if (member == null) {
            return "会员不存在";
        }
        String problem = moveToMember(member, accountType, field(form, "alterMoney"), field(form, "inCustomerNO"),
            field(form, "inCustomerFullName"), payPasswordMatches(member, form), field(form, "memo"));
        return problem == null ? "ok" : problem;
    }

    /** W19: as W17 with the wallet picked from the transferable types (DictionaryService/getoutwallettype) as accountType. */
    private String transferOfChosenWallet(Map<String, String> form) throws JSONException {
        String accountType = field(form, "accountType").trim();
        JSONObject dictionaries = data.optJSONObject("dictionaries");
        JSONArray allowed = dictionaries == null ? null : dictionaries.optJSONArray("getoutwallettype");
        for (int i = 0; allowed != null && i < allowed.length(); i++) {
            if (allowed.getJSONObject(i).optString("DictValue").equals(accountType)) {
                return transferToMember(form, Integer.parseInt(accountType));
            }
        }
        return "该钱包不能转出";
    }

    /** W30, the legacy page: outcustomerid, incustomerno, outmoney, accounttype 1/2/3, password in clear; a text to toast. */
    private String legacyTransfer(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "outcustomerid"));
        if (member == null) {
            return "会员不存在";
        }
        int accountType = legacyAccountType(field(form, "accounttype"));
        if (accountType == 0) {
            return "账户类型不正确";
        }
        String problem = moveToMember(member, accountType, field(form, "outmoney"), field(form, "incustomerno"), "",
            clearPayPasswordMatches(member, field(form, "password")), "");
        return problem == null ? "转账成功" : problem;
    }

    /** The legacy pages send the pay password in clear: its MD5 (of the lower-cased text) must be the member's. */
    private static boolean clearPayPasswordMatches(JSONObject member, String password) {
        String payPassword = member.optString("PayPasswordMD5");
        return !password.isEmpty() && !payPassword.isEmpty() && payPassword.equalsIgnoreCase(md5(password.toLowerCase(Locale.US)));
    }

    /** W12 (currentCustomerID form) or the legacy withdrawal W31 (outcustomerid form) share the action walletwithdrawadd. */
    private String withdrawApply(Map<String, String> form) throws JSONException {
        if (form.containsKey("outcustomerid")) {
            JSONObject member = findMember("CustomerID", field(form, "outcustomerid"));
            if (member == null) {
                return "会员不存在";
            }
            int accountType = legacyAccountType(field(form, "accounttype"));
            if (accountType == 0) {
                return "账户类型不正确";
            }
            String problem = withdraw(member, accountType, false,
                clearPayPasswordMatches(member, field(form, "password")), "", decimal(field(form, "outmoney")));
            return problem == null ? "提现成功" : problem;
        }
        return withdrawWallet(form, MEMBER_BONUS, false);
    }

    /** W12 (wallet 11, no fee) and W13 (wallet 10, fee at the withdraw rate): the whole balance is withdrawn (these forms send no amount). */
    private String withdrawWallet(Map<String, String> form, int accountType, boolean taxed) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "currentCustomerID"));
        if (member == null) {
            return "会员不存在";
        }
        String problem = withdraw(member, accountType, taxed, payPasswordMatches(member, form), field(form, "memo"), 0);
        return problem == null ? "ok" : problem;
    }

    /**
     * Takes the whole balance of the member's wallet: the payout is the balance less the fee (as the page's confirm
     * dialog and W14 compute it); null when done, else the refusal.
     */
    private String withdraw(JSONObject member, int accountType, boolean taxed, boolean passwordOk, String memo,
            double requested) throws JSONException {
        if (!passwordOk) {
            return "支付密码错误";
        }
        JSONObject from = wallet("customer", member.optString("CustomerID"), accountType);
        double whole = requested > 0 ? round2(requested) : round2(balance(from));
        if (whole <= 0 || whole > balance(from) + 0.005) {
            return "余额不足";
        }
        double tax = taxed ? fee(whole, taxRate("withdraw")) : 0;
        double payout = round2(whole - tax);
        if (payout <= 0) {
            return "余额不足";
        }
        moveMoney(from, -whole, "提现", withMemo("提现" + money(payout) + (tax > 0 ? "，手续费" + money(tax) : ""), memo));
        recordApplication("withdraw", "customer", member.optString("CustomerID"), member, accountType, payout, tax, memo);
        return null;
    }

    // ---- WalletService: application lists ----

    /** The member's applications passing the test, newest first. */
    private List<JSONObject> applications(String customerId, Predicate<JSONObject> test) throws JSONException {
        return applications("customer", customerId, test);
    }

    /** The applications made out of the entity (a member or a shop) passing the test, newest first. */
    private List<JSONObject> applications(String outType, String outId, Predicate<JSONObject> test) throws JSONException {
        JSONArray rows = list("walletTransfers");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (!outId.trim().isEmpty() && row.optString("OutEntityType").equals(outType)
                    && row.optString("OutEntityID").equals(outId.trim()) && test.test(row)) {
                picked.add(row);
            }
        }
        picked.sort((a, b) -> {
            int byTime = b.optString("AccountDate").compareTo(a.optString("AccountDate"));
            return byTime != 0 ? byTime : Long.compare(b.optLong("TransferID"), a.optLong("TransferID"));
        });
        return picked;
    }

    /** One row of an application list: the keys asked for, money with cents. */
    private static JSONObject applicationRow(JSONObject row, boolean withTax, String noKey, String nameKey, boolean own)
            throws JSONException {
        JSONObject out = new JSONObject()
            .put(noKey, own ? row.optString("CustomerNO") : row.optString("InEntityNO"))
            .put(nameKey, own ? row.optString("FullName") : row.optString("InFullName"))
            .put("TransMoney", money(row.optDouble("TransMoney", 0)))
            .put("AccountDate", row.optString("AccountDate"))
            .put("Memo", row.optString("Memo"));
        if (withTax) {
            out.put("TaxMoney", money(row.optDouble("TaxMoney", 0)))
                .put("TotalMoney", money(row.optDouble("TotalMoney", 0)));
        }
        return out;
    }

    /** Page pageIndex of the rows; plain text for an empty page (the lists' "no more"). */
    private static String applicationPage(Map<String, String> form, String pageKey, List<JSONObject> rows,
            String emptyText, RowMaker maker) throws JSONException {
        int pageIndex = Math.max(number(form, pageKey, 1), 1);
        List<JSONObject> page = slice(rows, (pageIndex - 1L) * WALLET_PAGE_SIZE, WALLET_PAGE_SIZE);
        if (page.isEmpty()) {
            return pageIndex == 1 ? emptyText : "没有更多记录了";
        }
        JSONArray result = new JSONArray();
        for (JSONObject row : page) {
            result.put(maker.row(row));
        }
        return new JSONObject().put("Result", result).toString();
    }

    private interface RowMaker {
        JSONObject row(JSONObject application) throws JSONException;
    }

    /** W15 / W15-new: the member's transfers to shops out of wallet accountType: ShopNO, FullName, TransMoney, AccountDate, Memo (+TaxMoney, TotalMoney). */
    private String shopTransferList(Map<String, String> form, int accountType, boolean withTax) throws JSONException {
        List<JSONObject> rows = applications(field(form, "customerID"), row -> row.optString("Kind").equals("transfer")
            && row.optString("InEntityType").equals("shop") && row.optInt("AccountType") == accountType);
        return applicationPage(form, "pageIndex", rows, "暂无转账记录",
            row -> applicationRow(row, withTax, "ShopNO", "FullName", false));
    }

    /** W16 / W16-new: the member's withdrawals from wallet accountType: CustomerNO, FullName, TransMoney (paid out), AccountDate, Memo (+TaxMoney, TotalMoney). */
    private String withdrawList(Map<String, String> form, int accountType, boolean withTax) throws JSONException {
        List<JSONObject> rows = applications(field(form, "customerID"), row -> row.optString("Kind").equals("withdraw")
            && row.optInt("AccountType") == accountType);
        return applicationPage(form, "pageIndex", rows, "暂无提现记录",
            row -> applicationRow(row, withTax, "CustomerNO", "FullName", true));
    }

    /** W18: the member's goods-payment (wallet 12) transfers to members: CustomerNO, FullName (receiver), TransMoney, AccountDate, Memo. */
    private String goodsTransferList(Map<String, String> form) throws JSONException {
        List<JSONObject> rows = applications(field(form, "customerID"), row -> row.optString("Kind").equals("transfer")
            && row.optString("InEntityType").equals("customer") && row.optInt("AccountType") == MEMBER_LOAN);
        return applicationPage(form, "pageIndex", rows, "暂无转账记录",
            row -> applicationRow(row, false, "CustomerNO", "FullName", false));
    }

    /** W20: all the member's transfers (wallets and coupons): InEntityType (店铺/会员), InEntityNO, FullName, TransMoney, AccountDate, Memo. */
    private String memberTransferList(Map<String, String> form) throws JSONException {
        List<JSONObject> rows = applications(field(form, "customerid"), row -> row.optString("Kind").equals("transfer"));
        return applicationPage(form, "pageIndex", rows, "暂无转账记录", row -> new JSONObject()
            .put("InEntityType", row.optString("InEntityType").equals("shop") ? "店铺" : "会员")
            .put("InEntityNO", row.optString("InEntityNO"))
            .put("FullName", row.optString("InFullName"))
            .put("TransMoney", money(row.optDouble("TransMoney", 0)))
            .put("AccountDate", row.optString("AccountDate"))
            .put("Memo", row.optString("Memo")));
    }

    // ---- WalletService: shop transfers ----

    /**
     * The refusal when the member (a shop page's currentCustomerID) may not move the shop's money: the shop must be his
     * (MasterCustomerID); a shop number sent with it ("0" or blank: the page has none yet) must be the shop's. Null when
     * he may.
     */
    private static String shopOwnerProblem(JSONObject member, JSONObject shop, String shopNo) {
        if (member == null) {
            return "会员不存在";
        }
        if (shop == null) {
            return "店铺不存在";
        }
        if (!shop.optString("MasterCustomerID").equals(member.optString("CustomerID"))) {
            return "您不是该店铺的店主";
        }
        String no = shopNo.trim();
        if (!no.isEmpty() && !no.equals("0") && !no.equalsIgnoreCase(shop.optString("ShopNO"))) {
            return "转出店铺编号不符";
        }
        return null;
    }

    /** The member wallet a shop wallet's transfer to a member is paid into (walletRules ShopToMemberAccountTypes); 0 when none. */
    private int memberInAccountType(int shopAccountType) throws JSONException {
        JSONObject types = walletRules().optJSONObject("ShopToMemberAccountTypes");
        return types == null ? 0 : types.optInt(String.valueOf(shopAccountType), 0);
    }

    /**
     * W21: alterMoney goes from the shop's (outShopID, outShopNO) cash wallet 21 to the cash wallet of the shop inShopNO
     * (inMasterFullName, when given, its master's name or its own); currentCustomerID must be the master of the paying
     * shop and pwd2 his pay password. Both moves are recorded (W5) and the transfer listed (W22).
     */
    private String shopToShopTransfer(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "currentCustomerID"));
        JSONObject shop = findShop(field(form, "outShopID"));
        String problem = shopOwnerProblem(member, shop, field(form, "outShopNO"));
        if (problem != null) {
            return problem;
        }
        Double amount = positiveAmount(field(form, "alterMoney"));
        if (amount == null) {
            return "转账金额不正确";
        }
        JSONObject inShop = findShopByNo(field(form, "inShopNO"));
        JSONObject inMaster = inShop == null ? null : findMember("CustomerID", inShop.optString("MasterCustomerID"));
        if (inShop == null || (inMaster != null && !inMaster.optString("OrgID").equals(member.optString("OrgID")))) {
            return "接收店铺不存在";
        }
        if (inShop.optString("ShopID").equals(shop.optString("ShopID"))) {
            return "不能转账给本店铺";
        }
        String inName = field(form, "inMasterFullName").trim();
        if (!inName.isEmpty() && !inName.equals(inShop.optString("ShopName"))
                && (inMaster == null || !inName.equals(inMaster.optString("FullName")))) {
            return "接收店铺编号与店主姓名不符";
        }
        String memo = field(form, "memo");
        String refusal = transferMoney(payPasswordMatches(member, form), wallet("shop", shop.optString("ShopID"), SHOP_CASH),
            amount, withMemo("转给店铺" + inShop.optString("ShopNO"), memo), "shop", inShop.optString("ShopID"), SHOP_CASH,
            amount, withMemo("店铺" + shop.optString("ShopNO") + "转入", memo));
        if (refusal != null) {
            return refusal;
        }
        recordApplication("transfer", "shop", shop.optString("ShopID"), member, SHOP_CASH, amount, 0, memo)
            .put("InEntityType", "shop")
            .put("InEntityID", inShop.optString("ShopID"))
            .put("InEntityNO", inShop.optString("ShopNO"))
            .put("InFullName", inShop.optString("ShopName"))
            .put("InMasterFullName", inMaster == null ? "" : inMaster.optString("FullName"));
        return "ok";
    }

    /**
     * W23: alterMoney goes from the master shop's (outShopID, outShopNO) wallet accountType (22 goods payment, 25 data
     * fee, 27 old goods payment) to the member inCustomerNO (inCustomerFullName when given), into the member wallet
     * ShopToMemberAccountTypes names; checks as W21. Both moves are recorded (W4/W5) and the transfer listed (W24).
     */
    private String shopToMemberTransfer(Map<String, String> form, int accountType) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "currentCustomerID"));
        JSONObject shop = findShop(field(form, "outShopID"));
        String problem = shopOwnerProblem(member, shop, field(form, "outShopNO"));
        if (problem != null) {
            return problem;
        }
        int inAccountType = memberInAccountType(accountType);
        if (inAccountType == 0) {
            return "该钱包不能转给会员";
        }
        Double amount = positiveAmount(field(form, "alterMoney"));
        if (amount == null) {
            return "转账金额不正确";
        }
        JSONObject receiver = findMember(field(form, "inCustomerNO"));
        problem = receiverProblem(member, receiver, field(form, "inCustomerFullName"));
        if (problem != null) {
            return problem;
        }
        String memo = field(form, "memo");
        String refusal = transferMoney(payPasswordMatches(member, form), wallet("shop", shop.optString("ShopID"), accountType),
            amount, withMemo("转给会员" + receiver.optString("CustomerNO"), memo), "customer", receiver.optString("CustomerID"),
            inAccountType, amount, withMemo("店铺" + shop.optString("ShopNO") + "转入", memo));
        if (refusal != null) {
            return refusal;
        }
        recordApplication("transfer", "shop", shop.optString("ShopID"), member, accountType, amount, 0, memo)
            .put("InEntityType", "customer")
            .put("InEntityID", receiver.optString("CustomerID"))
            .put("InEntityNO", receiver.optString("CustomerNO"))
            .put("InFullName", receiver.optString("FullName"));
        return "ok";
    }

    /** W22: the shop's (shopID) transfers to shops: ShopNO, FullName (the receiving shop's master), TransMoney, AccountDate, Memo. */
    private String shopToShopList(Map<String, String> form) throws JSONException {
        List<JSONObject> rows = applications("shop", field(form, "shopID"), row -> row.optString("Kind").equals("transfer")
            && row.optString("InEntityType").equals("shop") && row.optInt("AccountType") == SHOP_CASH);
        return applicationPage(form, "pageIndex", rows, "暂无转账记录", row -> new JSONObject()
            .put("ShopNO", row.optString("InEntityNO"))
            .put("FullName", row.optString("InMasterFullName", row.optString("InFullName")))
            .put("TransMoney", money(row.optDouble("TransMoney", 0)))
            .put("AccountDate", row.optString("AccountDate"))
            .put("Memo", row.optString("Memo")));
    }

    /** W24: the shop's (shopID) transfers to members out of wallet accountType: CustomerNO, FullName (receiver), TransMoney, AccountDate, Memo. */
    private String shopToMemberList(Map<String, String> form, int accountType) throws JSONException {
        List<JSONObject> rows = applications("shop", field(form, "shopID"), row -> row.optString("Kind").equals("transfer")
            && row.optString("InEntityType").equals("customer") && !row.has("CouponID")
            && row.optInt("AccountType") == accountType);
        return applicationPage(form, "pageIndex", rows, "暂无转账记录",
            row -> applicationRow(row, false, "CustomerNO", "FullName", false));
    }

    // ---- WalletService: remittance registrations ----

    /** A remittance date as the page sends it (yyyy-M-d, padded or not) in the form yyyy-MM-dd; null when it is no date. */
    private static String remitDate(String text) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d", Locale.US);
        in.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = in.parse(text.trim(), position);
        if (date == null || position.getIndex() != text.trim().length()) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * W26: registers a bank remittance of the member's (customerID, customerNO) master shop: remitMoney, inBankID (a bank
     * of the organisation, optional), inAccountName, inAccountNO, remitTime (not after today). Stored as 待审核 (status 0)
     * with a new RemitRegNO; listed by W25.
     */
    private String addRemitReg(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerID"));
        if (member == null) {
            return "会员不存在";
        }
        String customerNo = field(form, "customerNO").trim();
        if (!customerNo.isEmpty() && !customerNo.equalsIgnoreCase(member.optString("CustomerNO"))) {
            return "会员编号不符";
        }
        JSONObject shop = findShop(member.optString("MasterShopID"));
        if (shop == null) {
            return "您不是店主，不能登记汇款";
        }
        Double amount = positiveAmount(field(form, "remitMoney"));
        if (amount == null) {
            return "汇款金额不正确";
        }
        String bankId = field(form, "inBankID").trim();
        JSONObject bank = null;
        if (!bankId.isEmpty() && !bankId.equals("0")) {
            bank = findBank(member.optString("OrgID"), bankId);
            if (bank == null) {
                return "汇入银行不存在";
            }
        }
        String accountName = field(form, "inAccountName").trim();
        if (accountName.isEmpty()) {
            return "请输入汇入方姓名";
        }
        String accountNo = field(form, "inAccountNO").trim();
        if (accountNo.isEmpty()) {
            return "请输入汇入方账号";
        }
        String remitTime = remitDate(field(form, "remitTime"));
        if (remitTime == null) {
            return "汇款时间不正确";
        }
        if (remitTime.compareTo(now("yyyy-MM-dd")) > 0) {
            return "汇款时间不能晚于今天";
        }
        long id = nextId("remitRegs", "RemitRegID", 0);
        list("remitRegs").put(new JSONObject()
            .put("RemitRegID", id)
            .put("RemitRegNO", "HK" + now("yyyyMMdd") + String.format(Locale.US, "%04d", id % 10000))
            .put("EntityType", "shop")
            .put("EntityID", shop.optString("ShopID"))
            .put("CustomerID", member.optString("CustomerID"))
            .put("OrgID", member.optString("OrgID"))
            .put("RemitMoney", amount)
            .put("InBankID", bank == null ? 0 : bank.getLong("BankID"))
            .put("InAccountName", accountName)
            .put("InAccountNO", accountNo)
            .put("RemitTime", remitTime)
            .put("Status", "0")
            .put("CreateTime", now("yyyy-MM-dd HH:mm:ss")));
        return "ok";
    }

    /**
     * W25 (greremitreg, sic): page pageIndex of the shop's (entityID) remittance registrations, newest first: RemitRegNO,
     * StatusName, RemitMoney (with cents), RemitTime (yyyy-MM-dd), CreateTime, with the bank and account; plain text for
     * an empty page.
     */
    private String remitRegs(Map<String, String> form) throws JSONException {
        String shopId = field(form, "entityID").trim();
        JSONArray regs = list("remitRegs");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < regs.length(); i++) {
            JSONObject reg = regs.getJSONObject(i);
            if (!shopId.isEmpty() && reg.optString("EntityType").equals("shop") && reg.optString("EntityID").equals(shopId)) {
                picked.add(reg);
            }
        }
        picked.sort((a, b) -> {
            int byTime = b.optString("CreateTime").compareTo(a.optString("CreateTime"));
            return byTime != 0 ? byTime : Long.compare(b.optLong("RemitRegID"), a.optLong("RemitRegID"));
        });
        return applicationPage(form, "pageIndex", picked, "暂无汇款登记", reg -> {
            JSONObject bank = findBank(reg.optString("OrgID"), reg.optString("InBankID"));
            return new JSONObject()
                .put("RemitRegNO", reg.optString("RemitRegNO"))
                .put("StatusName", dictionaryName("remitregstatus", reg.optString("Status")))
                .put("RemitMoney", money(reg.optDouble("RemitMoney", 0)))
                .put("RemitTime", reg.optString("RemitTime"))
                .put("CreateTime", reg.optString("CreateTime"))
                .put("BankName", bank == null ? "" : bank.optString("FullName"))
                .put("InAccountName", reg.optString("InAccountName"))
                .put("InAccountNO", reg.optString("InAccountNO"));
        });
    }

    // ---- BankService ----

    /** The bank bankId of the organisation; null when there is none. */
    private JSONObject findBank(String orgId, String bankId) throws JSONException {
        JSONArray banks = list("banks");
        for (int i = 0; i < banks.length(); i++) {
            JSONObject bank = banks.getJSONObject(i);
            if (!bankId.trim().isEmpty() && bank.optString("BankID").equals(bankId.trim())
                    && bank.optString("OrgID").equals(orgId.trim())) {
                return bank;
            }
        }
        return null;
    }

    /** The entity's stored bank account; null when it has none. */
    private JSONObject bankInfoOf(String entityType, String entityId) throws JSONException {
        JSONArray infos = list("bankInfos");
        for (int i = 0; i < infos.length(); i++) {
            JSONObject info = infos.getJSONObject(i);
            if (info.optString("EntityType").equalsIgnoreCase(entityType.trim())
                    && info.optString("EntityID").equals(entityId.trim())) {
                return info;
            }
        }
        return null;
    }

    /** B1: the organisation's (orgID) banks: FullName, BankID. */
    private String banks(Map<String, String> form) throws JSONException {
        String orgId = field(form, "orgID").trim();
        JSONArray banks = list("banks");
        JSONArray result = new JSONArray();
        for (int i = 0; i < banks.length(); i++) {
            JSONObject bank = banks.getJSONObject(i);
            if (bank.optString("OrgID").equals(orgId)) {
                result.put(new JSONObject().put("FullName", bank.optString("FullName")).put("BankID", bank.getLong("BankID")));
            }
        }
        return new JSONObject().put("Result", result).toString();
    }

    /**
     * B2: the entity's (entityid, entitytype customer or shop) bank account as one object: BankID (text), BankInfoID,
     * LocationID, Branch, AccountNO (+BankName); BankID "0" and zeros when none is stored yet.
     */
    private String bankInfo(Map<String, String> form) throws JSONException {
        String entityType = field(form, "entitytype").trim();
        String entityId = field(form, "entityid").trim();
        JSONObject owner = findEntity(entityType, entityId);
        if (owner == null) {
            return "shop".equalsIgnoreCase(entityType) ? "店铺不存在" : "会员不存在";
        }
        JSONObject info = bankInfoOf(entityType, entityId);
        if (info == null) {
            return new JSONObject().put("BankID", "0").put("BankInfoID", 0).put("LocationID", 0L)
                .put("Branch", "").put("AccountNO", "").put("BankName", "").toString();
        }
        JSONObject master = "shop".equalsIgnoreCase(entityType) ? findMember("CustomerID", owner.optString("MasterCustomerID")) : owner;
        JSONObject bank = findBank(master == null ? "" : master.optString("OrgID"), info.optString("BankID"));
        return new JSONObject()
            .put("BankID", info.optString("BankID"))
            .put("BankInfoID", info.getInt("BankInfoID"))
            .put("LocationID", info.optLong("LocationID"))
            .put("Branch", info.optString("Branch"))
            .put("AccountNO", info.optString("AccountNO"))
            .put("BankName", bank == null ? "" : bank.optString("FullName"))
            .toString();
    }

    /**
     * B3: stores the member's (customerID) bank account: bankID (a bank of his organisation; the page may still hold his
     * BankInfoID when the bank was not touched, which keeps the stored bank), locationID, branch, accountNO (16-20 digits,
     * no leading 0). "ok"; B2 reads it back.
     */
    private String saveBankInfo(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerID"));
        if (member == null) {
            return "会员不存在";
        }
        String customerId = member.optString("CustomerID");
        JSONObject info = bankInfoOf("customer", customerId);
        String bankId = field(form, "bankID").trim();
        JSONObject bank = findBank(member.optString("OrgID"), bankId);
        if (bank == null && info != null && !bankId.isEmpty() && bankId.equals(info.optString("BankInfoID"))) {
            bank = findBank(member.optString("OrgID"), info.optString("BankID"));
        }
        if (bank == null) {
            return "请选择开户银行";
        }
        long locationId;
        try {
            locationId = Long.parseLong(field(form, "locationID").trim());
        } catch (NumberFormatException e) {
            locationId = 0;
        }
        if (locationId <= 0) {
            return "银行开户地址请至少选择到区县";
        }
        String branch = field(form, "branch").trim();
        if (branch.isEmpty()) {
            return "开户地址必填";
        }
        String accountNo = field(form, "accountNO").trim();
        if (!accountNo.matches("[1-9][0-9]{15,19}")) {
            return "请您输入16位到19位之间的银行账号，只能是数字";
        }
        if (info == null) {
            info = new JSONObject()
                .put("BankInfoID", nextId("bankInfos", "BankInfoID", 800))
                .put("EntityType", "customer")
                .put("EntityID", customerId);
            list("bankInfos").put(info);
        }
        info.put("BankID", bank.getLong("BankID"))
            .put("LocationID", locationId)
            .put("Branch", branch)
            .put("AccountNO", accountNo);
        return "ok";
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

    /** E29: the next free customer number: C + 6 digits, one above the highest such number of the members. */
    private String newCustomerNo(Map<String, String> form) throws JSONException {
        JSONArray members = data.getJSONArray("members");
        long highest = 0;
        for (int i = 0; i < members.length(); i++) {
            String customerNo = members.getJSONObject(i).optString("CustomerNO").trim().toUpperCase(Locale.US);
            if (customerNo.matches("C\\d{6}")) {
                highest = Math.max(highest, Long.parseLong(customerNo.substring(1)));
            }
        }
        return "C" + String.format(Locale.US, "%06d", highest + 1);
    }

    /**
     * E30: {"NO","Name"} of the parent a new member gets under the recommender: with region 1/2/3 the recommender's
     * line in that region is followed down to its last member (the recommender itself when the region is free);
     * without a region the recommender. Plain text for an unknown recommender.
     */
    private String placement(Map<String, String> form) throws JSONException {
        JSONObject recommender = findMember(field(form, "recommendNO"));
        if (recommender == null) {
            return "开拓者编号不存在";
        }
        String region = field(form, "region").trim();
        JSONObject parent = recommender;
        JSONArray members = data.getJSONArray("members");
        for (int depth = 0; !region.isEmpty() && depth < members.length(); depth++) {
            JSONObject child = childAt(parent, region);
            if (child == null) {
                break;
            }
            parent = child;
        }
        return new JSONObject().put("NO", parent.optString("CustomerNO")).put("Name", parent.optString("FullName")).toString();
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
        ORDER_TYPE_NAMES.put("120", "店铺报单订货");
        ORDER_TYPE_NAMES.put("130", "会员报单订货");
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
        debit(oldLoanWallet, fromOldLoan, "网上订货支付");
        debit(loanWallet, fromLoan, "网上订货支付");
        debit(cashWallet, lowPv, "网上订货支付（低积分产品）");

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
            debit(loanWallet, total, "订货支付，订单号" + order.getString("OrderNO"));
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
        return find("orders", "OrderID", orderId);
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

    /** One page (pageindex from 1, pagesize rows, else fallbackSize) of the rows, newest (timeKey) first. */
    private static List<JSONObject> newestPage(List<JSONObject> picked, String timeKey, Map<String, String> form,
            int fallbackSize) {
        picked.sort((a, b) -> b.optString(timeKey).compareTo(a.optString(timeKey)));
        long size = Math.max(number(form, "pagesize", fallbackSize), 1);
        return slice(picked, (Math.max(number(form, "pageindex", 1), 1) - 1L) * size, size);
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

    // ---- OrderService / SaleFormService: sale-form parameters ----

    /** The saleFormParams object of the data (point rate, repeat bundle, monthly repeat PV); empty when missing. */
    private JSONObject saleFormParams() throws JSONException {
        JSONObject params = data.optJSONObject("saleFormParams");
        return params == null ? new JSONObject() : params;
    }

    /** PV earned per money unit of a sale form's cash. */
    private double pointRate() throws JSONException {
        return saleFormParams().optDouble("CncShopPoint", 0);
    }

    /** A number as plain text without trailing zeros: 0.8, 50, 1. */
    private static String plainNumber(double value) {
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    /** E18: the point rate as a plain number. */
    private String shopPointRate(Map<String, String> form) throws JSONException {
        return plainNumber(pointRate());
    }

    /** E19: the repeat-sale bundle: repeat_Money buys repeat_PV. */
    private String repeatSaleParams(Map<String, String> form) throws JSONException {
        JSONObject params = saleFormParams();
        return new JSONObject()
            .put("repeat_PV", params.optDouble("repeat_PV", 0))
            .put("repeat_Money", params.optDouble("repeat_Money", 0))
            .toString();
    }

    /** E27: Grade_PV_<g> and Grade_Money_<g> of every grade a first sale can start at (those with a Money entry). */
    private String firstSaleParams(Map<String, String> form) throws JSONException {
        JSONObject reply = new JSONObject();
        for (JSONObject grade : firstSaleGrades()) {
            reply.put("Grade_PV_" + grade.optString("Grade"), grade.optDouble("PV", 0))
                .put("Grade_Money_" + grade.optString("Grade"), grade.optDouble("Money", 0));
        }
        return reply.toString();
    }

    // ---- SaleFormService: grades ----

    /** The grades of the data, lowest first. */
    private List<JSONObject> grades() throws JSONException {
        JSONArray all = list("grades");
        List<JSONObject> grades = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            grades.add(all.getJSONObject(i));
        }
        grades.sort((a, b) -> Integer.compare(a.optInt("Grade"), b.optInt("Grade")));
        return grades;
    }

    private List<JSONObject> firstSaleGrades() throws JSONException {
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (JSONObject grade : grades()) {
            if (grade.has("Money")) {
                picked.add(grade);
            }
        }
        return picked;
    }

    /** The highest grade whose PV threshold the grade PV reaches, or null. */
    private JSONObject gradeReached(double pv) throws JSONException {
        JSONObject reached = null;
        for (JSONObject grade : grades()) {
            if (pv + 0.005 >= grade.optDouble("PV", 0)) {
                reached = grade;
            }
        }
        return reached;
    }

    /** The lowest grade above the code, or null at the top. */
    private JSONObject gradeAbove(int code) throws JSONException {
        for (JSONObject grade : grades()) {
            if (grade.optInt("Grade") > code) {
                return grade;
            }
        }
        return null;
    }

    private String gradeName(int code) throws JSONException {
        for (JSONObject grade : grades()) {
            if (grade.optInt("Grade") == code) {
                return grade.optString("Name");
            }
        }
        return code == 0 ? "无级别" : String.valueOf(code);
    }

    /** The member's grade PV: the PV of its stored first-sale and upgrade forms (repeat and retail forms do not count). */
    private double gradePv(String customerId) throws JSONException {
        double total = 0;
        JSONArray forms = list("saleForms");
        for (int i = 0; i < forms.length(); i++) {
            JSONObject saleForm = forms.getJSONObject(i);
            String type = saleForm.optString("SaleFormType");
            if (saleForm.optString("CustomerID").equals(customerId) && (type.equals(FIRST_SALE) || type.equals(UPGRADE_SALE))) {
                total += saleForm.optDouble("PV", 0);
            }
        }
        return round2(total);
    }

    // ---- SaleFormService: sale forms ----

    private static final String FIRST_SALE = "10";
    private static final String UPGRADE_SALE = "20";
    private static final String RETAIL_SALE = "40";
    private static final String REPEAT_SALE = "50";
    private static final Map<String, String> SALE_FORM_TYPE_NAMES = new HashMap<String, String>();

    static {
        SALE_FORM_TYPE_NAMES.put(FIRST_SALE, "首购报单");
        SALE_FORM_TYPE_NAMES.put(UPGRADE_SALE, "升级报单");
        SALE_FORM_TYPE_NAMES.put(RETAIL_SALE, "零售报单");
        SALE_FORM_TYPE_NAMES.put(REPEAT_SALE, "复销报单");
    }

    /** One sale form being checked and booked. */
    private static final class SaleDraft {
        String type;
        boolean openShop;
        boolean online;
        boolean newCustomer;
        /** The logged member who enters the form. */
        JSONObject enteredBy;
        /** "customer" (a member's own form) or "shop" (entered by the member's master shop), and its id. */
        String entityType;
        String entityId;
        String shopId;
        /** The member the form is for (a first sale's new member is stored only when the form is booked). */
        JSONObject customer;
        /** Whose wallets pay: "shop" or "customer" (the form's customer). */
        String loanFlow;
        double cash;
        double turnover;
        double dataMoney;
        int datumCount;
        /** Catalogue-priced order lines, null without goods; head = the order's delivery block. */
        JSONArray details;
        JSONObject head;
    }

    private static String saleFormTypeName(JSONObject saleForm) {
        if (saleForm.optBoolean("OpenShop")) {
            return "开店报单";
        }
        String type = saleForm.optString("SaleFormType");
        return SALE_FORM_TYPE_NAMES.containsKey(type) ? SALE_FORM_TYPE_NAMES.get(type) : type;
    }

    /** A form amount: blank counts as 0; null when it is no number or negative. */
    private static Double amount(String text) {
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return 0.0;
        }
        try {
            double value = Double.parseDouble(trimmed);
            return value >= 0 && !Double.isInfinite(value) && !Double.isNaN(value) ? round2(value) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Reads cash and turnover into the draft; they may not both be 0 unless the form carries goods. */
    private static String amountsProblem(SaleDraft draft, String cashText, String turnoverText) {
        Double cash = amount(cashText);
        Double turnover = amount(turnoverText);
        if (cash == null || turnover == null) {
            return "请输入正确的报单金额";
        }
        if (cash <= 0 && turnover <= 0 && draft.details == null) {
            return "请填写金额！";
        }
        draft.cash = cash;
        draft.turnover = turnover;
        return null;
    }

    /** Reads the orderEntity's lines into the draft; without lines only a required order is a problem. */
    private String goodsProblem(SaleDraft draft, String orderEntity, boolean required) throws JSONException {
        JSONObject entity = parseJson(orderEntity);
        JSONArray lines = entity == null ? null : entity.optJSONArray("OrderDetails");
        if (!required && (lines == null || lines.length() == 0)) {
            return null;
        }
        String problem = linesProblem(lines, "ProductID", "QTY");
        if (problem != null) {
            return problem;
        }
        draft.details = orderDetails(lines, "ProductID", "QTY");
        JSONObject head = entity.optJSONObject("Order");
        draft.head = head == null ? new JSONObject() : head;
        return null;
    }

    /** The SaleForm block of a saleFormDto, or null. */
    private static JSONObject saleFormBlock(String saleFormDto) {
        JSONObject dto = parseJson(saleFormDto);
        return dto == null ? null : dto.optJSONObject("SaleForm");
    }

    /** {normal goods money, low-PV goods money, goods PV} of the draft's lines. */
    private double[] goodsTotals(SaleDraft draft) throws JSONException {
        double[] totals = new double[3];
        for (int i = 0; draft.details != null && i < draft.details.length(); i++) {
            JSONObject line = draft.details.getJSONObject(i);
            double money = line.getDouble("Price") * line.getInt("QTY");
            totals[findProduct(line.getString("ProductID")).optBoolean("LowPV") ? 1 : 0] += money;
            totals[2] += line.getDouble("PV") * line.getInt("QTY");
        }
        for (int i = 0; i < 3; i++) {
            totals[i] = round2(totals[i]);
        }
        return totals;
    }

    /**
     * PV of the cash: repeat forms count whole repeat_Money bundles at repeat_PV, first sales start from the highest
     * grade the cash reaches (Grade_Money -> Grade_PV), the rest earn the point rate - as the form pages show it.
     */
    private double cashPv(SaleDraft draft, double cash) throws JSONException {
        double rate = pointRate();
        if (draft.type.equals(REPEAT_SALE)) {
            double bundleMoney = saleFormParams().optDouble("repeat_Money", 0);
            double bundlePv = saleFormParams().optDouble("repeat_PV", 0);
            int bundles = bundleMoney > 0 ? (int) (cash / bundleMoney) : 0;
            return round2(bundles * bundlePv + (cash - bundles * bundleMoney) * rate);
        }
        if (draft.type.equals(FIRST_SALE) && !draft.openShop) {
            JSONObject start = null;
            for (JSONObject grade : firstSaleGrades()) {
                if (cash > 0 && cash + 0.005 >= grade.optDouble("Money", 0)) {
                    start = grade;
                }
            }
            if (start != null) {
                return round2(start.optDouble("PV", 0) + (cash - start.optDouble("Money", 0)) * rate);
            }
        }
        return round2(cash * rate);
    }

    /**
     * The money of the turnover (entered in PV): repeat forms count whole repeat_PV bundles at repeat_Money, the rest
     * at the point rate - as the repeat form pages show it.
     */
    private double turnoverMoney(SaleDraft draft) throws JSONException {
        if (!draft.type.equals(REPEAT_SALE)) {
            return draft.turnover;
        }
        double bundleMoney = saleFormParams().optDouble("repeat_Money", 0);
        double bundlePv = saleFormParams().optDouble("repeat_PV", 0);
        int bundles = bundlePv > 0 ? (int) (draft.turnover / bundlePv) : 0;
        return round2(bundles * bundleMoney + (draft.turnover - bundles * bundlePv) / pointRate());
    }

    /** The form's PV: the cash's PV, the turnover (entered in PV) and the goods' PV. */
    private double formPv(SaleDraft draft) throws JSONException {
        return round2(cashPv(draft, draft.cash) + draft.turnover + goodsTotals(draft)[2]);
    }

    private static String payerType(SaleDraft draft) {
        return draft.loanFlow.equals("shop") ? "shop" : "customer";
    }

    private static String payerId(SaleDraft draft) {
        return draft.loanFlow.equals("shop") ? draft.shopId : draft.customer.optString("CustomerID");
    }

    /**
     * "余额不足" unless the payer's cash wallet (10 / 21) holds cash + data fee + low-PV goods, its turnover wallet
     * (13 / 24) the turnover's money and its loan wallet (12 / 22) the normal goods.
     */
    private String fundsProblem(SaleDraft draft) throws JSONException {
        boolean shop = payerType(draft).equals("shop");
        double[] goods = goodsTotals(draft);
        JSONObject cashWallet = wallet(payerType(draft), payerId(draft), shop ? SHOP_CASH : MEMBER_CASH);
        JSONObject turnoverWallet = wallet(payerType(draft), payerId(draft), shop ? SHOP_TURNOVER : MEMBER_TURNOVER);
        JSONObject loanWallet = wallet(payerType(draft), payerId(draft), shop ? SHOP_LOAN : MEMBER_LOAN);
        if (balance(cashWallet) + 0.005 < round2(draft.cash + draft.dataMoney + goods[1])
                || balance(turnoverWallet) + 0.005 < turnoverMoney(draft) || balance(loanWallet) + 0.005 < goods[0]) {
            return "余额不足";
        }
        return null;
    }

    /** An upgrade must lift the customer's grade PV to a grade above the current one. */
    private String upgradeProblem(JSONObject customer, double formPv) throws JSONException {
        int current = customer.optInt("MaxPinGrade", 0);
        JSONObject next = gradeAbove(current);
        if (next == null) {
            return "会员已是最高级别（" + gradeName(current) + "），无需升级";
        }
        double after = round2(gradePv(customer.optString("CustomerID")) + formPv);
        JSONObject reached = gradeReached(after);
        if (reached == null || reached.optInt("Grade") <= current) {
            return "报单后级别累计PV为" + money(after) + "，未达到" + next.optString("Name") + "的升级标准"
                + money(next.optDouble("PV", 0)) + "PV，请增加报单金额";
        }
        return null;
    }

    /**
     * Books a checked draft: takes the money off the payer's wallets, stores the new member of a first sale, the
     * goods as a paid order (120 shop / 130 member sale-form order, booked to the payer) and the sale form; a first
     * sale or upgrade raises the customer's grade to the one its grade PV reaches.
     */
    private String book(SaleDraft draft) throws JSONException {
        String problem = fundsProblem(draft);
        if (problem != null) {
            return problem;
        }
        if (draft.newCustomer) {
            list("members").put(draft.customer);
        }
        boolean shop = payerType(draft).equals("shop");
        double[] goods = goodsTotals(draft);
        String memo = "报单支付，会员" + draft.customer.optString("CustomerNO");
        debit(wallet(payerType(draft), payerId(draft), shop ? SHOP_CASH : MEMBER_CASH),
            round2(draft.cash + draft.dataMoney + goods[1]), memo);
        debit(wallet(payerType(draft), payerId(draft), shop ? SHOP_TURNOVER : MEMBER_TURNOVER), turnoverMoney(draft), memo);
        debit(wallet(payerType(draft), payerId(draft), shop ? SHOP_LOAN : MEMBER_LOAN), goods[0], memo);

        long orderId = 0;
        if (draft.details != null) {
            JSONObject owner = shop ? draft.enteredBy : draft.customer;
            orderId = storePaidOrder(draft.entityType.equals("shop") ? "120" : "130", payerType(draft), payerId(draft),
                owner, draft.head, draft.details).getLong("OrderID");
        }
        JSONArray forms = list("saleForms");
        long id = 7000;
        for (int i = 0; i < forms.length(); i++) {
            id = Math.max(id, forms.getJSONObject(i).optLong("SaleFormID"));
        }
        id++;
        JSONObject saleForm = new JSONObject()
            .put("SaleFormID", id)
            .put("SaleFormNO", "BD" + now("yyyyMMdd") + String.format(Locale.US, "%04d", id % 10000))
            .put("SaleFormType", draft.type)
            .put("OpenShop", draft.openShop)
            .put("Online", draft.online)
            .put("EntityType", draft.entityType)
            .put("EntityID", draft.entityId)
            .put("ShopID", draft.shopId)
            .put("OrgID", draft.enteredBy.optString("OrgID"))
            .put("CustomerID", draft.customer.optString("CustomerID"))
            .put("CustomerNO", draft.customer.optString("CustomerNO"))
            .put("FullName", draft.customer.optString("FullName"))
            .put("LoanFlow", draft.loanFlow)
            .put("NormalMoney", draft.cash)
            .put("TurnOverMoney", draft.turnover)
            .put("DataMoney", draft.dataMoney)
            .put("DatumCount", draft.datumCount)
            .put("GoodsMoney", round2(goods[0] + goods[1]))
            .put("PV", formPv(draft))
            .put("OrderID", orderId)
            .put("CreateTime", now("yyyy-MM-dd HH:mm:ss"));
        forms.put(saleForm);

        JSONObject reached = gradeReached(gradePv(draft.customer.optString("CustomerID")));
        if ((draft.type.equals(FIRST_SALE) || draft.type.equals(UPGRADE_SALE)) && reached != null && reached.optInt("Grade") > draft.customer.optInt("MaxPinGrade", 0)) {
            draft.customer.put("MaxPinGrade", reached.optString("Grade"));
        }
        return "ok";
    }

    /** A member's own form: entered by and paid by the member (wallets 10, 13, 12). */
    private static SaleDraft memberDraft(String type, JSONObject member, Map<String, String> form) {
        SaleDraft draft = new SaleDraft();
        draft.type = type;
        draft.enteredBy = member;
        draft.customer = member;
        draft.entityType = "customer";
        draft.entityId = member.optString("CustomerID");
        String shopId = field(form, "shopID").trim();
        draft.shopId = shopId.isEmpty() ? member.optString("ShopID") : shopId;
        draft.loanFlow = "customer";
        return draft;
    }

    /** A form the member's master shop enters for a customer; loanFlow "customer" makes the customer pay. */
    private static SaleDraft shopDraft(String type, JSONObject master, JSONObject customer, String loanFlow) {
        SaleDraft draft = new SaleDraft();
        draft.type = type;
        draft.enteredBy = master;
        draft.customer = customer;
        draft.entityType = "shop";
        draft.entityId = master.optString("MasterShopID").trim();
        draft.shopId = draft.entityId;
        draft.loanFlow = loanFlow.trim().isEmpty() ? "shop" : loanFlow.trim().toLowerCase(Locale.US);
        return draft;
    }

    /** A member form must be for the logged member itself. */
    private static String ownNumberProblem(JSONObject member, String customerNo) {
        return customerNo.trim().isEmpty() || customerNo.trim().equalsIgnoreCase(member.optString("CustomerNO"))
            ? null : "会员编号不正确";
    }

    /** The master of a shop form must exist and own a shop. */
    private static String shopMasterProblem(JSONObject master) {
        if (master == null) {
            return "会员不存在";
        }
        String shopId = master.optString("MasterShopID").trim();
        return shopId.isEmpty() || shopId.equals("0") ? "您不是店主，不能提交店铺报单" : null;
    }

    /** The customer of a repeat / retail / upgrade form: an existing member whose name matches when one is given. */
    private static String customerProblem(JSONObject customer, String customerNo, String fullName) {
        if (customerNo.trim().isEmpty()) {
            return "请输入会员编号！";
        }
        if (customer == null) {
            return "会员编号" + customerNo.trim() + "不存在";
        }
        if (!fullName.trim().isEmpty() && !fullName.trim().equals(customer.optString("FullName"))) {
            return "会员姓名与编号不符";
        }
        return null;
    }

    private static String loanFlowProblem(SaleDraft draft) {
        return draft.loanFlow.equals("shop") || draft.loanFlow.equals("customer") ? null : "货款支付方式不正确";
    }

    /** E21: repeat (50) / retail (40) form of the logged member; firstStep = the "...online" check before picking goods. */
    private String memberSaleForm(Map<String, String> form, String type, boolean firstStep) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "entityid"));
        if (member == null) {
            return "会员不存在";
        }
        String problem = ownNumberProblem(member, field(form, "customerNO"));
        if (problem == null && !payPasswordMatches(member, form)) {
            problem = "支付密码错误";
        }
        SaleDraft draft = memberDraft(type, member, form);
        if (problem == null) {
            problem = amountsProblem(draft, field(form, "txtCash"), field(form, "txtTurnOver"));
        }
        if (problem == null) {
            problem = fundsProblem(draft);
        }
        return problem != null ? problem : firstStep ? "ok" : book(draft);
    }

    /** E22: the member's confirm page completes the online repeat / retail form with its goods. */
    private String memberOnlineSaleForm(Map<String, String> form, String type) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "entityid"));
        if (member == null) {
            return "会员不存在";
        }
        String problem = ownNumberProblem(member, field(form, "customerNO"));
        SaleDraft draft = memberDraft(type, member, form);
        draft.online = true;
        JSONObject saleForm = saleFormBlock(field(form, "saleFormDto"));
        if (problem == null && saleForm == null) {
            problem = "报单数据不完整";
        }
        if (problem == null) {
            problem = goodsProblem(draft, field(form, "orderEntity"), true);
        }
        if (problem == null) {
            problem = amountsProblem(draft, saleForm.optString("NormalMoney"), saleForm.optString("TurnOverMoney"));
        }
        return problem != null ? problem : book(draft);
    }

    /** E23: repeat / retail / upgrade form the shop enters for an existing customer; firstStep = "customer...online". */
    private String shopSaleForm(Map<String, String> form, String type, boolean firstStep) throws JSONException {
        JSONObject master = findMember("CustomerID", field(form, "masterCustomerID"));
        String problem = shopMasterProblem(master);
        if (problem != null) {
            return problem;
        }
        if (!payPasswordMatches(master, form)) {
            return "支付密码错误";
        }
        JSONObject customer = findMember(field(form, "txtcustomerNO"));
        problem = customerProblem(customer, field(form, "txtcustomerNO"), field(form, "txtFullName"));
        if (problem != null) {
            return problem;
        }
        SaleDraft draft = shopDraft(type, master, customer, firstStep ? "shop" : field(form, "loanFlow"));
        problem = loanFlowProblem(draft);
        if (problem == null) {
            problem = goodsProblem(draft, field(form, "orderEntity"), false);
        }
        if (problem == null) {
            problem = amountsProblem(draft, field(form, "txtCash"), field(form, "txtTurnOver"));
        }
        if (problem == null && type.equals(UPGRADE_SALE)) {
            problem = upgradeProblem(customer, formPv(draft));
        }
        if (problem == null) {
            problem = fundsProblem(draft);
        }
        return problem != null ? problem : firstStep ? "ok" : book(draft);
    }

    /** E25: the shop's confirm page completes an online repeat / retail / upgrade form with its goods. */
    private String shopOnlineSaleForm(Map<String, String> form, String type) throws JSONException {
        JSONObject master = findMember("CustomerID", field(form, "masterCustomerID"));
        String problem = shopMasterProblem(master);
        if (problem != null) {
            return problem;
        }
        JSONObject customer = findMember(field(form, "txtcustomerNO"));
        problem = customerProblem(customer, field(form, "txtcustomerNO"), "");
        if (problem != null) {
            return problem;
        }
        SaleDraft draft = shopDraft(type, master, customer, field(form, "loanFlow"));
        draft.online = true;
        JSONObject saleForm = saleFormBlock(field(form, "saleFormDto"));
        problem = loanFlowProblem(draft);
        if (problem == null && saleForm == null) {
            problem = "报单数据不完整";
        }
        if (problem == null) {
            problem = goodsProblem(draft, field(form, "orderEntity"), true);
        }
        if (problem == null) {
            problem = amountsProblem(draft, saleForm.optString("NormalMoney"), saleForm.optString("TurnOverMoney"));
        }
        if (problem == null && type.equals(UPGRADE_SALE)) {
            problem = upgradeProblem(customer, formPv(draft));
        }
        return problem != null ? problem : book(draft);
    }

    /** The member a first-sale / open-shop form creates (stored when the form is booked). It has no password: it cannot log in. */
    private JSONObject newMember(JSONObject master, String customerNo, String fullName, String recommendNo, String region,
            String parentNo, String cardType, String cardNo, String mobile) throws JSONException {
        JSONArray members = data.getJSONArray("members");
        long id = 0;
        for (int i = 0; i < members.length(); i++) {
            id = Math.max(id, members.getJSONObject(i).optLong("CustomerID"));
        }
        List<JSONObject> grades = grades();
        return new JSONObject()
            .put("CustomerID", String.valueOf(id + 1))
            .put("CustomerNO", customerNo.trim())
            .put("FullName", fullName.trim())
            .put("RecommendNO", recommendNo.trim())
            .put("ParentNO", parentNo.trim())
            .put("Region", region.trim())
            .put("CardType", cardType.trim())
            .put("CardNO", cardNo.trim())
            .put("Mobile", mobile.trim())
            .put("MaxPinGrade", grades.isEmpty() ? "0" : grades.get(0).optString("Grade"))
            .put("Qualification", grades.isEmpty() ? "" : grades.get(0).optString("Qualification"))
            .put("Status", "11")
            .put("ShopID", master.optString("MasterShopID"))
            .put("MasterShopID", "0")
            .put("MasterShopNO", "")
            .put("OrgID", master.optString("OrgID"))
            .put("DefaultImageUrl", "noimage.png")
            .put("CreateTime", now("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * A new member needs an unused number (as E29 gives), a name, an existing recommender and parent (names matching
     * when given), a card number and a region that is still free under the parent.
     */
    private String newMemberProblem(JSONObject customer, String recommendName, String parentName) throws JSONException {
        String customerNo = customer.optString("CustomerNO");
        if (customerNo.isEmpty()) {
            return "请先获取新会员编号";
        }
        if (findMember(customerNo) != null) {
            return "会员编号" + customerNo + "已被使用，请重新获取";
        }
        if (customer.optString("FullName").isEmpty()) {
            return "请输入会员姓名！";
        }
        JSONObject recommender = findMember(customer.optString("RecommendNO"));
        if (recommender == null) {
            return "开拓者编号不存在";
        }
        if (recommendName != null && !recommendName.trim().equals(recommender.optString("FullName"))) {
            return "开拓者姓名与编号不符";
        }
        JSONObject parent = findMember(customer.optString("ParentNO"));
        if (parent == null) {
            return "上级编号不存在";
        }
        if (parentName != null && !parentName.trim().equals(parent.optString("FullName"))) {
            return "上级姓名与编号不符";
        }
        String region = customer.optString("Region");
        String regionName = dictionaryName("getregion", region);
        if (region.isEmpty() || regionName.equals(region)) {
            return "请选择区位";
        }
        if (childAt(parent, region) != null) {
            return "上级会员" + parent.optString("CustomerNO") + "的" + regionName + "已有会员，请重新选择";
        }
        if (customer.optString("CardNO").isEmpty()) {
            return "请输入证件号码！";
        }
        return null;
    }

    /** The member placed directly under the parent in that region, or null. */
    private JSONObject childAt(JSONObject parent, String region) throws JSONException {
        JSONArray members = data.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.getJSONObject(i);
            if (member.optString("ParentNO").equalsIgnoreCase(parent.optString("CustomerNO"))
                    && member.optString("Region").equals(region.trim())) {
                return member;
            }
        }
        return null;
    }

    /** E24: first sale (addcustomerfirstsaleform / customerfirstsaleformonline) or open-shop form for a new member. */
    private String newCustomerSaleForm(Map<String, String> form, boolean openShop, boolean firstStep) throws JSONException {
        JSONObject master = findMember("CustomerID", field(form, "currentCustomerID"));
        String problem = shopMasterProblem(master);
        if (problem != null) {
            return problem;
        }
        if (!payPasswordMatches(master, form)) {
            return "支付密码错误";
        }
        JSONObject customer = newMember(master, field(form, "txtcustomerNO"), field(form, "txtFullName"),
            field(form, "txtRecommendNO"), field(form, "region"), field(form, "txtParentNO"), field(form, "cardType"),
            field(form, "txtCardNO"), field(form, "txtMobile"));
        problem = newMemberProblem(customer, field(form, "txtRecommendFullName"), field(form, "txtParentFullName"));
        if (problem != null) {
            return problem;
        }
        SaleDraft draft = shopDraft(FIRST_SALE, master, customer, openShop || firstStep ? "shop" : field(form, "loanFlow"));
        draft.newCustomer = true;
        draft.openShop = openShop;
        Double dataFee = amount(field(form, "dataFee"));
        if (dataFee == null) {
            return "资料款金额不正确";
        }
        draft.dataMoney = dataFee;
        draft.datumCount = number(form, "datumCount", 0);
        problem = loanFlowProblem(draft);
        if (problem == null) {
            problem = goodsProblem(draft, field(form, "orderEntity"), false);
        }
        if (problem == null) {
            problem = amountsProblem(draft, field(form, "txtCash"), field(form, "txtTurnOver"));
        }
        if (problem == null) {
            problem = fundsProblem(draft);
        }
        return problem != null ? problem : firstStep ? "ok" : book(draft);
    }

    /** E25 first sale: the confirm page completes the online first sale; the new member comes from customerDto. */
    private String firstSaleOnlineConfirm(Map<String, String> form) throws JSONException {
        JSONObject master = findMember("CustomerID", field(form, "currentCustomerID"));
        String problem = shopMasterProblem(master);
        if (problem != null) {
            return problem;
        }
        JSONObject dto = parseJson(field(form, "customerDto"));
        JSONObject details = dto == null ? null : dto.optJSONObject("Customer");
        if (details == null) {
            return "会员资料不完整";
        }
        JSONObject customer = newMember(master, field(form, "txtcustomerNO"), details.optString("FullName"),
            details.optString("RecommendNO"), details.optString("Region"), details.optString("ParentNO"),
            details.optString("CardType"), details.optString("CardNO"), details.optString("Mobile"));
        problem = newMemberProblem(customer, null, null);
        if (problem != null) {
            return problem;
        }
        SaleDraft draft = shopDraft(FIRST_SALE, master, customer, field(form, "loanFlow"));
        draft.newCustomer = true;
        draft.online = true;
        JSONObject saleForm = saleFormBlock(field(form, "saleFormDto"));
        problem = loanFlowProblem(draft);
        if (problem == null && saleForm == null) {
            problem = "报单数据不完整";
        }
        if (problem == null) {
            Double dataFee = amount(saleForm.optString("DataMoney"));
            problem = dataFee == null ? "资料款金额不正确" : null;
            draft.dataMoney = dataFee == null ? 0 : dataFee;
            draft.datumCount = saleForm.optInt("DatumCount", 0);
        }
        if (problem == null) {
            problem = goodsProblem(draft, field(form, "orderEntity"), true);
        }
        if (problem == null) {
            problem = amountsProblem(draft, saleForm.optString("NormalMoney"), saleForm.optString("TurnOverMoney"));
        }
        return problem != null ? problem : book(draft);
    }

    private static String tip(String result, String msg) throws JSONException {
        return new JSONObject().put("Result", result).put("Msg", msg).toString();
    }

    /** E26: whether the upgrade form's PV (cash at the point rate, turnover, goods PV) lifts the customer a grade. */
    private String upgradeTip(Map<String, String> form) throws JSONException {
        JSONObject customer = findMember(field(form, "customerNO"));
        String problem = customerProblem(customer, field(form, "customerNO"), field(form, "fullname"));
        if (problem != null) {
            return tip("no", problem);
        }
        JSONObject master = findMember("CustomerID", field(form, "masterCustomerID"));
        problem = shopMasterProblem(master);
        if (problem != null) {
            return tip("no", problem);
        }
        if (!payPasswordMatches(master, form)) {
            return tip("no", "支付密码错误");
        }
        Double cash = amount(field(form, "cash"));
        Double turnover = amount(field(form, "turnOver"));
        Double goodsPv = amount(field(form, "productTotalPV"));
        if (cash == null || turnover == null || goodsPv == null) {
            return tip("no", "请输入正确的报单金额");
        }
        SaleDraft draft = shopDraft(UPGRADE_SALE, master, customer, "shop");
        double pv = round2(cashPv(draft, cash) + turnover + goodsPv);
        if (pv <= 0) {
            return tip("no", "请填写金额！");
        }
        problem = upgradeProblem(customer, pv);
        if (problem != null) {
            return tip("no", problem);
        }
        int current = customer.optInt("MaxPinGrade", 0);
        double before = gradePv(customer.optString("CustomerID"));
        JSONObject reached = gradeReached(before + pv);
        return tip("ok", "会员" + customer.optString("CustomerNO") + "（" + customer.optString("FullName") + "）当前级别为"
            + gradeName(current) + "，级别累计PV " + money(before) + "；本次报单PV " + money(pv) + "，报单后级别累计PV "
            + money(before + pv) + "，将升级为" + reached.optString("Name") + "。确定提交吗？");
    }

    // ---- SaleFormService: lists and notice ----

    /** Rows per page of the sale-form lists. */
    private static final int SALE_FORM_PAGE_SIZE = 10;

    /** Stored sale forms newest first. */
    private List<JSONObject> saleFormsNewestFirst() throws JSONException {
        JSONArray forms = list("saleForms");
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (int i = 0; i < forms.length(); i++) {
            all.add(forms.getJSONObject(i));
        }
        all.sort((a, b) -> {
            int byTime = b.optString("CreateTime").compareTo(a.optString("CreateTime"));
            return byTime != 0 ? byTime : Long.compare(b.optLong("SaleFormID"), a.optLong("SaleFormID"));
        });
        return all;
    }

    /** E33: page pageIndex of the forms the shop entered (of orgID when sent); plain text for an empty page. */
    private String shopSaleForms(Map<String, String> form) throws JSONException {
        String shopId = field(form, "masterShopID").trim();
        String orgId = field(form, "orgID").trim();
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (JSONObject saleForm : saleFormsNewestFirst()) {
            if (saleForm.optString("EntityType").equals("shop") && !shopId.isEmpty()
                    && saleForm.optString("EntityID").equals(shopId)
                    && (orgId.isEmpty() || saleForm.optString("OrgID").equals(orgId))) {
                picked.add(saleForm);
            }
        }
        int pageIndex = Math.max(number(form, "pageIndex", 1), 1);
        List<JSONObject> page = slice(picked, (pageIndex - 1L) * SALE_FORM_PAGE_SIZE, SALE_FORM_PAGE_SIZE);
        if (page.isEmpty()) {
            return pageIndex == 1 ? "暂无报单" : "没有更多报单了";
        }
        JSONArray result = new JSONArray();
        for (JSONObject saleForm : page) {
            result.put(new JSONObject()
                .put("SaleFormID", saleForm.optLong("SaleFormID"))
                .put("SaleFormTypeView", saleFormTypeName(saleForm))
                .put("CustomerNO", saleForm.optString("CustomerNO"))
                .put("TotalPV", money(saleForm.optDouble("PV", 0)))
                .put("FullName", saleForm.optString("FullName"))
                .put("CreateTime", saleForm.optString("CreateTime")));
        }
        return new JSONObject().put("Result", result).toString();
    }

    /** Page pageIndex of the member's (customerID) forms, own and shop-entered; plain text for an empty page. */
    private String customerSaleForms(Map<String, String> form) throws JSONException {
        String customerId = field(form, "customerID").trim();
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (JSONObject saleForm : saleFormsNewestFirst()) {
            if (!customerId.isEmpty() && saleForm.optString("CustomerID").equals(customerId)) {
                picked.add(saleForm);
            }
        }
        return applicationPage(form, "pageIndex", picked, "暂无报单", saleForm -> {
            JSONObject shop = findShop(saleForm.optString("ShopID"));
            return new JSONObject()
                .put("SaleFormNO", saleForm.optString("SaleFormNO"))
                .put("SaleFormTypeView", saleFormTypeName(saleForm))
                .put("NormalMoney", money(saleForm.optDouble("NormalMoney", 0)))
                .put("TurnOverMoney", money(saleForm.optDouble("TurnOverMoney", 0)))
                .put("LowMoney", money(saleForm.optDouble("GoodsMoney", 0)))
                .put("DatumCount", saleForm.optInt("DatumCount"))
                .put("DatumMoney", money(saleForm.optDouble("DataMoney", 0)))
                .put("TotalPV", money(saleForm.optDouble("PV", 0)))
                .put("CreateTime", saleForm.optString("CreateTime"))
                .put("ShopNO", shop == null ? "" : shop.optString("ShopNO"));
        });
    }

    /** Page pageIndex of an entity's (entityType, entityID) magazine orders; plain text for an empty page. */
    private String magazineOrders(Map<String, String> form) throws JSONException {
        JSONArray orders = data.optJSONArray("magazineOrders");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; orders != null && i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.optString("EntityType").equals(field(form, "entityType"))
                    && order.optString("EntityID").equals(field(form, "entityID"))) {
                picked.add(order);
            }
        }
        return applicationPage(form, "pageIndex", picked, "暂无杂志订单", order -> new JSONObject()
            .put("ISBN", order.optString("ISBN"))
            .put("IsDeliver", order.optInt("IsDeliver"))
            .put("ReceiveType", order.optString("ReceiveType"))
            .put("ReceiveNO", order.optString("ReceiveNO"))
            .put("Count", order.optInt("Count")));
    }

    /** E34: page pageIndex of the member's repeat-sale forms (own and shop-entered); an empty array past the end. */
    private String repeatSaleForms(Map<String, String> form) throws JSONException {
        String customerId = field(form, "currentEntityID").trim();
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (JSONObject saleForm : saleFormsNewestFirst()) {
            if (!customerId.isEmpty() && saleForm.optString("CustomerID").equals(customerId)
                    && saleForm.optString("SaleFormType").equals(REPEAT_SALE)) {
                picked.add(saleForm);
            }
        }
        int pageIndex = Math.max(number(form, "pageIndex", 1), 1);
        JSONArray result = new JSONArray();
        for (JSONObject saleForm : slice(picked, (pageIndex - 1L) * SALE_FORM_PAGE_SIZE, SALE_FORM_PAGE_SIZE)) {
            String created = saleForm.optString("CreateTime");
            result.put(new JSONObject()
                .put("ID", saleForm.optLong("SaleFormID"))
                .put("tNO", saleForm.optString("SaleFormNO"))
                .put("CreateTime", created)
                .put("CustomerNO", saleForm.optString("CustomerNO"))
                .put("FullName", saleForm.optString("FullName"))
                .put("manualType", (saleForm.optString("EntityType").equals("shop") ? "店铺" : "会员")
                    + (saleForm.optBoolean("Online") ? "网上订货报单" : "手工报单"))
                .put("AddPeriod", created.length() >= 7 ? created.substring(0, 7) : created)
                .put("PV", money(saleForm.optDouble("PV", 0))));
        }
        return new JSONObject().put("Result", result).toString();
    }

    /** E35: HTML about this month's repeat-sale PV of the member against the monthly requirement. */
    private String repeatSaleAlert(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        if (member == null) {
            return "<p>没有找到会员信息</p>";
        }
        String period = now("yyyy-MM");
        double required = saleFormParams().optDouble("RepeatMonthlyPV", 0);
        double done = 0;
        int count = 0;
        String last = "";
        for (JSONObject saleForm : saleFormsNewestFirst()) {
            if (saleForm.optString("CustomerID").equals(member.optString("CustomerID"))
                    && saleForm.optString("SaleFormType").equals(REPEAT_SALE)) {
                if (last.isEmpty()) {
                    last = saleForm.optString("CreateTime");
                }
                if (saleForm.optString("CreateTime").startsWith(period)) {
                    done += saleForm.optDouble("PV", 0);
                    count++;
                }
            }
        }
        done = round2(done);
        double remaining = round2(Math.max(required - done, 0));
        String periodText = period.substring(0, 4) + "年" + period.substring(5) + "月";
        return "<p>尊敬的<b>" + escape(member.optString("FullName")) + "</b>（" + escape(member.optString("CustomerNO"))
            + "）：</p>"
            + "<p>本期（" + periodText + "）复销考核标准为 <b>" + money(required) + "</b> PV，您本期已复销 <b>" + count
            + "</b> 单，共 <b>" + money(done) + "</b> PV。</p>"
            + (remaining > 0
                ? "<p>本期还需复销 <font color=\"#FF0000\"><b>" + money(remaining) + "</b></font> PV，请在月底前完成。</p>"
                : "<p>您本期的复销考核<b>已达标</b>。</p>")
            + "<p>最近一次复销：" + (last.isEmpty() ? "暂无" : escape(last)) + "</p>";
    }

    // ---- CouponOrder ----

    /** Rows per page of a coupon's operation records (C2); a page past the end answers plain text. */
    private static final int COUPON_RECORD_PAGE_SIZE = 10;

    private JSONObject findCoupon(String couponId) throws JSONException {
        return find("coupons", "CouponID", couponId);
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

    /** C3: the entity's coupons for the transfer page's spinner: Result[] of CouponID; plain text when it has none. */
    private String couponList(Map<String, String> form) throws JSONException {
        String entityType = field(form, "entityType");
        String entityId = field(form, "entityID");
        JSONArray coupons = list("coupons");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < coupons.length(); i++) {
            if (ownsCoupon(coupons.getJSONObject(i), entityType, entityId)) {
                picked.add(coupons.getJSONObject(i));
            }
        }
        if (picked.isEmpty()) {
            return "暂无优惠券";
        }
        picked.sort((a, b) -> Long.compare(a.optLong("CouponID"), b.optLong("CouponID")));
        JSONArray result = new JSONArray();
        for (JSONObject coupon : picked) {
            result.put(new JSONObject().put("CouponID", coupon.getLong("CouponID")));
        }
        return new JSONObject().put("Result", result).toString();
    }

    /** C4: {"Balance":n} of the entity's coupon couponID (0 while none is chosen); plain text for a coupon not its own. */
    private String couponBalance(Map<String, String> form) throws JSONException {
        if (field(form, "couponID").trim().isEmpty()) {
            return new JSONObject().put("Balance", 0.0).toString();
        }
        JSONObject coupon = findCoupon(field(form, "couponID"));
        if (coupon == null || !ownsCoupon(coupon, field(form, "entityType"), field(form, "entityID"))) {
            return "优惠券不存在";
        }
        return new JSONObject().put("Balance", round2(coupon.optDouble("Balance", 0))).toString();
    }

    /**
     * C5: moves alterMoney from a coupon to a member (inCustomerNO, inCustomerFullName when given): the member form
     * (customerID: the member's coupon) or the shop form (currentCustomerID, outShopID: the master's shop's coupon;
     * currentCustomerNO and outShopNO, when sent, must be his number and the shop's). The
     * receiver's coupon of the same promotion and deadline takes it (a new coupon when he has none); both coupons'
     * operations are recorded (C2) and the transfer listed (W20).
     */
    private String couponTransfer(Map<String, String> form) throws JSONException {
        boolean shopForm = form.containsKey("outShopID");
        JSONObject member = findMember("CustomerID", field(form, shopForm ? "currentCustomerID" : "customerID"));
        if (member == null) {
            return "会员不存在";
        }
        String outType = shopForm ? "shop" : "customer";
        String outId = shopForm ? field(form, "outShopID").trim() : member.optString("CustomerID");
        if (shopForm) {
            String customerNo = field(form, "currentCustomerNO").trim();
            if (!customerNo.isEmpty() && !customerNo.equalsIgnoreCase(member.optString("CustomerNO"))) {
                return "会员编号不符";
            }
            String problem = shopOwnerProblem(member, findShop(outId), field(form, "outShopNO"));
            if (problem != null) {
                return problem.equals("店铺不存在") ? "您不是该店铺的店主" : problem;
            }
        }
        JSONObject coupon = findCoupon(field(form, "couponID"));
        if (coupon == null || !ownsCoupon(coupon, outType, outId)) {
            return "优惠券不存在";
        }
        Double amount = positiveAmount(field(form, "alterMoney"));
        if (amount == null) {
            return "转账金额不正确";
        }
        JSONObject receiver = findMember(field(form, "inCustomerNO"));
        String problem = receiverProblem(member, receiver, field(form, "inCustomerFullName"));
        if (problem != null) {
            return problem;
        }
        String deadline = coupon.optString("OrderDeadline").trim();
        if (!deadline.isEmpty() && now("yyyy-MM-dd").compareTo(deadline) > 0) {
            return "优惠券已过订货截止日期，不能转账";
        }
        if (!payPasswordMatches(member, form)) {
            return "支付密码错误";
        }
        double before = round2(coupon.optDouble("Balance", 0));
        if (before + 0.005 < amount) {
            return "优惠券余额不足";
        }
        JSONObject target = null;
        JSONArray coupons = list("coupons");
        for (int i = 0; i < coupons.length() && target == null; i++) {
            JSONObject other = coupons.getJSONObject(i);
            if (ownsCoupon(other, "customer", receiver.optString("CustomerID"))
                    && other.optString("PromotionName").equals(coupon.optString("PromotionName"))
                    && other.optString("OrderDeadline").equals(deadline)) {
                target = other;
            }
        }
        if (target == null) {
            long id = nextId("coupons", "CouponID", 9000);
            target = new JSONObject()
                .put("CouponID", id)
                .put("CouponNO", "YHQ" + now("yyyyMMdd") + String.format(Locale.US, "%04d", id % 10000))
                .put("EntityType", "customer")
                .put("EntityID", receiver.optString("CustomerID"))
                .put("PromotionName", coupon.optString("PromotionName"))
                .put("Balance", 0.0)
                .put("OrderDeadline", deadline)
                .put("ProductIDs", coupon.optJSONArray("ProductIDs") == null
                    ? new JSONArray() : new JSONArray(coupon.getJSONArray("ProductIDs").toString()));
            coupons.put(target);
        }
        String time = now("yyyy-MM-dd HH:mm:ss");
        String memo = field(form, "memo");
        double after = round2(before - amount);
        coupon.put("Balance", after);
        list("couponRecords").put(new JSONObject()
            .put("CouponID", coupon.getLong("CouponID"))
            .put("BalanceBefore", before)
            .put("MoneyAlter", round2(-amount))
            .put("BalanceAfter", after)
            .put("OperTime", time)
            .put("Memo", withMemo("转赠给会员" + receiver.optString("CustomerNO"), memo)));
        double targetBefore = round2(target.optDouble("Balance", 0));
        target.put("Balance", round2(targetBefore + amount));
        list("couponRecords").put(new JSONObject()
            .put("CouponID", target.getLong("CouponID"))
            .put("BalanceBefore", targetBefore)
            .put("MoneyAlter", amount)
            .put("BalanceAfter", round2(targetBefore + amount))
            .put("OperTime", time)
            .put("Memo", withMemo((shopForm ? "店铺" + findShop(outId).optString("ShopNO") : "会员" + member.optString("CustomerNO"))
                + "转赠", memo)));
        recordApplication("transfer", outType, outId, member, 0, amount, 0, memo)
            .put("CouponID", coupon.getLong("CouponID"))
            .put("CouponPromotionName", coupon.optString("PromotionName"))
            .put("InEntityType", "customer")
            .put("InEntityID", receiver.optString("CustomerID"))
            .put("InEntityNO", receiver.optString("CustomerNO"))
            .put("InFullName", receiver.optString("FullName"));
        return "ok";
    }

    // ---- CouponOrder: shop coupon transfers ----

    /**
     * C6: the entity's (entityID, entityType) coupons that may still be transferred (not past their order deadline) for
     * the transfer page's spinner: CouponPromotionName, CouponID; plain text when it has none.
     */
    private String transferableCoupons(Map<String, String> form) throws JSONException {
        String entityType = field(form, "entityType");
        String entityId = field(form, "entityID");
        String today = now("yyyy-MM-dd");
        JSONArray coupons = list("coupons");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject coupon = coupons.getJSONObject(i);
            String deadline = coupon.optString("OrderDeadline").trim();
            if (ownsCoupon(coupon, entityType, entityId) && (deadline.isEmpty() || today.compareTo(deadline) <= 0)) {
                picked.add(coupon);
            }
        }
        if (picked.isEmpty()) {
            return "暂无可转账的优惠券";
        }
        picked.sort((a, b) -> Long.compare(a.optLong("CouponID"), b.optLong("CouponID")));
        JSONArray result = new JSONArray();
        for (JSONObject coupon : picked) {
            result.put(new JSONObject()
                .put("CouponPromotionName", coupon.optString("PromotionName"))
                .put("CouponID", coupon.getLong("CouponID")));
        }
        return new JSONObject().put("Result", result).toString();
    }

    /**
     * C7: page pageIndex of the shop's (shopID) coupon transfers (C5, shop form), newest first: CustomerNO, FullName
     * (receiver), TransMoney, AccountDate, CouponPromotionName, Memo; plain text for an empty page.
     */
    private String shopCouponTransferList(Map<String, String> form) throws JSONException {
        List<JSONObject> rows = applications("shop", field(form, "shopID"), row -> row.optString("Kind").equals("transfer")
            && row.has("CouponID"));
        return applicationPage(form, "pageIndex", rows, "暂无转账记录", row -> {
            String name = row.optString("CouponPromotionName");
            JSONObject coupon = name.isEmpty() ? findCoupon(row.optString("CouponID")) : null;
            return applicationRow(row, false, "CustomerNO", "FullName", false)
                .put("CouponPromotionName", coupon == null ? name : coupon.optString("PromotionName"));
        });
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
        return result(order.optBoolean("Paid") || order.optBoolean("CardPaid") ? "ok" : "未支付");
    }

    /**
     * Marks the order paid once the card app's payment of it is recorded (cardAppPaid): it is then audited and shipped
     * (awaiting receipt). A cancelled order cannot be paid.
     */
    private String confirmPaid(Map<String, String> form) throws JSONException {
        JSONObject order = orderToPay(form);
        if (order == null) {
            return result("订单不存在");
        }
        if (order.optBoolean("Cancelled")) {
            return result("订单已取消");
        }
        if (!order.optBoolean("CardPaid")) {
            return result(PAY_UNPAID);
        }
        if (!order.optBoolean("Paid")) {
            order.put("Paid", true).put("Status", 1).put("FlowStatus", 3).put("ShipTime", now("yyyy-MM-dd HH:mm:ss"));
        }
        return result("ok");
    }

    /** Tests only: the outside card app's payment of the order (OrderID or LeposOrderID) is recorded, as that app would. */
    public void cardAppPaid(String orderId) throws JSONException {
        synchronized (data) {
            orderToPay(Collections.singletonMap("machorderid", orderId)).put("CardPaid", true);
        }
    }

    /** Cancels an unpaid order (Status -2, 置废); a paid order, or one the card app has paid, cannot be cancelled here. */
    private String cancelOrder(Map<String, String> form) throws JSONException {
        JSONObject order = orderToPay(form);
        if (order == null) {
            return result("订单不存在");
        }
        if (order.optBoolean("Paid") || order.optBoolean("CardPaid")) {
            return result("订单已支付，不能取消");
        }
        order.put("Cancelled", true).put("Status", -2);
        return result("ok");
    }

    // ---- PayService: online payments ----

    private static final String PAY_UNPAID = "未支付";
    private static final String PAY_PAID = "已支付";

    private static String payRefusal(String msg) throws JSONException {
        return new JSONObject().put("Result", "error").put("Msg", msg).toString();
    }

    private JSONObject findOnlinePay(String onlinePayNo) throws JSONException {
        return find("onlinePays", "OnlinePayNO", onlinePayNo);
    }

    /**
     * Y1 (kind "deposit": tops up the member's wallet 10 once paid), Y2 ("shop": to the shop shopNO, blank = the member's
     * own shop; shopFullName, when given, its master's FullName or its name; paid into its ShopInAccountType wallet) and
     * Y3 ("self": recorded only): a new unpaid online payment of money (whole yuan) by paytype (a "paytype" dictionary
     * value): {"Result":"ok","OnlinePayNO","BackMoney"}, else {"Result":"error","Msg"}.
     */
    private String addOnlinePay(Map<String, String> form, String kind) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        if (member == null) {
            return payRefusal("会员不存在");
        }
        int money = number(form, "money", 0);
        if (money <= 0) {
            return payRefusal("支付金额不正确");
        }
        String payType = field(form, "paytype").trim();
        if (payType.isEmpty() || dictionaryName("paytype", payType).equals(payType)) {
            return payRefusal("请选择支付方式");
        }
        JSONObject payment = new JSONObject();
        if (kind.equals("shop")) {
            String shopNo = field(form, "shopNO").trim();
            JSONObject shop = shopNo.isEmpty() ? findShop(member.optString("MasterShopID")) : findShopByNo(shopNo);
            if (shop == null) {
                return payRefusal("接收店铺不存在");
            }
            JSONObject master = findMember("CustomerID", shop.optString("MasterCustomerID"));
            String name = field(form, "shopFullName").trim();
            if (!name.isEmpty() && !name.equals(shop.optString("ShopName"))
                    && (master == null || !name.equals(master.optString("FullName")))) {
                return payRefusal("店铺编号与店主姓名不符");
            }
            payment.put("InEntityType", "shop").put("InEntityID", shop.optString("ShopID"));
        }
        long id = nextId("onlinePays", "OnlinePayID", 0);
        payment.put("OnlinePayID", id)
            .put("OnlinePayNO", "ZF" + now("yyyyMMdd") + String.format(Locale.US, "%04d", id % 10000))
            .put("Kind", kind)
            .put("CustomerID", member.optString("CustomerID"))
            .put("OrgID", member.optString("OrgID"))
            .put("Money", (double) money)
            .put("PayType", payType)
            .put("Status", PAY_UNPAID)
            .put("CreateTime", now("yyyy-MM-dd HH:mm:ss"));
        list("onlinePays").put(payment);
        return new JSONObject()
            .put("Result", "ok")
            .put("OnlinePayNO", payment.getString("OnlinePayNO"))
            .put("BackMoney", String.valueOf(money))
            .toString();
    }

    /** Y4: the member the cashier is opened for: {"userId":CustomerID,"phoneNumber":Mobile}; plain text when unknown. */
    private String cashierUser(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        if (member == null) {
            return "会员不存在";
        }
        return new JSONObject()
            .put("userId", member.optString("CustomerID"))
            .put("phoneNumber", member.optString("Mobile"))
            .toString();
    }

    /**
     * Y5: the cashier request of an unpaid payment (orderId, amount its money in whole yuan, userId its member) gets a
     * new random token, remembered here and answered as it is; the cashier hands it back to Y6. Plain text otherwise.
     */
    private String payTicket(Map<String, String> form) throws JSONException {
        JSONObject payment = findOnlinePay(field(form, "orderId"));
        if (payment == null || !payment.optString("Status").equals(PAY_UNPAID)
                || !payment.optString("CustomerID").equals(field(form, "userId").trim())) {
            return "支付单不存在或已支付";
        }
        if (number(form, "amount", -1) != payment.optInt("Money")) {
            return "支付金额不符";
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        payTickets.put(token, payment.getString("OnlinePayNO"));
        payOrders.put(token, new JSONObject(form).put("ticket", token));
        return token;
    }

    /**
     * Y6: the payment of a Y5 token (param) is paid once the cashier recorded its card payment (the sid on the token's
     * request): once, its status turns 已支付 and a top-up goes to the member's wallet 10, a shop payment to the shop's
     * ShopInAccountType wallet; else Msg 未支付. {"OnlinePayNO","Result","Msg"}.
     */
    private String payReturn(Map<String, String> form) throws JSONException {
        String onlinePayNo = payTickets.get(field(form, "param").trim());
        JSONObject payment = onlinePayNo == null ? null : findOnlinePay(onlinePayNo);
        if (payment == null) {
            return new JSONObject().put("OnlinePayNO", "").put("Result", "error").put("Msg", "支付信息无效").toString();
        }
        if (payment.optString("Status").equals(PAY_UNPAID)) {
            if (payOrders.get(field(form, "param").trim()).optString("sid").isEmpty()) {
                return new JSONObject().put("OnlinePayNO", onlinePayNo).put("Result", "error").put("Msg", PAY_UNPAID).toString();
            }
            payment.put("Status", PAY_PAID).put("PayTime", now("yyyy-MM-dd HH:mm:ss"));
            double money = payment.optDouble("Money", 0);
            String memo = "在线支付单" + onlinePayNo;
            if (payment.optString("Kind").equals("deposit")) {
                moveMoney(walletOrOpen("customer", payment.optString("CustomerID"), MEMBER_CASH), money, "在线充值", memo);
            } else if (payment.optString("Kind").equals("shop")) {
                moveMoney(walletOrOpen("shop", payment.optString("InEntityID"), shopInAccountType()), money, "在线收款", memo);
            }
        }
        return new JSONObject().put("OnlinePayNO", onlinePayNo).put("Result", "ok").put("Msg", "").toString();
    }

    /**
     * Y7: page pageindex (pagesize rows) of the member's own payments (inentitytype customer) or of the payments to his
     * shop (shop, his MasterShopID), newest first: OnlinePayNO, Status, Money, Type (the pay type's name). An empty page
     * is an empty Result, as the lists read a page shorter than pagesize as the last one.
     */
    private String onlinePayPage(Map<String, String> form) throws JSONException {
        JSONObject member = findMember("CustomerID", field(form, "customerid"));
        if (member == null) {
            return "会员不存在";
        }
        boolean toShop = field(form, "inentitytype").trim().equalsIgnoreCase("shop");
        JSONArray payments = list("onlinePays");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < payments.length(); i++) {
            JSONObject payment = payments.getJSONObject(i);
            if (toShop ? payment.optString("InEntityType").equals("shop")
                    && payment.optString("InEntityID").equals(member.optString("MasterShopID").trim())
                    : payment.optString("CustomerID").equals(member.optString("CustomerID"))) {
                picked.add(payment);
            }
        }
        picked.sort((a, b) -> {
            int byTime = b.optString("CreateTime").compareTo(a.optString("CreateTime"));
            return byTime != 0 ? byTime : Long.compare(b.optLong("OnlinePayID"), a.optLong("OnlinePayID"));
        });
        long size = Math.max(number(form, "pagesize", 10), 1);
        long from = (Math.max(number(form, "pageindex", 1), 1) - 1L) * size;
        JSONArray result = new JSONArray();
        for (JSONObject payment : slice(picked, from, size)) {
            result.put(new JSONObject()
                .put("OnlinePayNO", payment.optString("OnlinePayNO"))
                .put("Status", payment.optString("Status"))
                .put("Money", money(payment.optDouble("Money", 0)))
                .put("Type", dictionaryName("paytype", payment.optString("PayType"))));
        }
        return new JSONObject().put("Result", result).toString();
    }
}
