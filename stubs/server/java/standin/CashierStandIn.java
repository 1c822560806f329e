// Stand-in for the cashier's server (cashier.serverUrl): each reply is the envelope {"retCode","retMsg","retData"}
// that the cashier's BaseApi reads. It answers from "cashier" in stubs/server/data.json (channels, merchants, cards,
// top-up products, records, the users' top-up numbers and payee cards...), from the cashier requests that
// the business server's PayService/encriptonlinepay made (token -> request), and from the sessions it opens. Trades,
// refunds, withdrawals, card payments and top-ups add to or change "records" (card payments and top-ups take from
// "cards"); the merchant opening changes "merchants" and "idCards"; binding a reader changes "readers", a card's memo
// "payeeCards"; uploaded
// pictures are kept in memory (multipart file parts reach it as Base64 text under their field name).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

class CashierStandIn {

    private static final String OK = "0000";

    private final JSONObject data;
    private final Map<String, JSONObject> payOrders;
    /** userToken -> the session: the validated order it was opened for (its member userId, merchant merNo, param). */
    private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
    /** The readers' keys, made at their first download and kept: serial -> {TPK, PIK, MAC}. */
    private final Map<String, String[]> readerKeys = new HashMap<String, String[]>();
    /** Uploaded pictures: "owner/fileName" -> bytes (owner: loginName for ID photos, merNo for shop pictures). */
    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    private int serial = 1000;
    private static final String[] RECORD_KEYS = {"dealStartDateTime", "dealTypeName", "dealTypeCode2", "dealAmount",
        "handlingCharge", "paymentAccount", "collectionAccount", "status", "sysSeq", "sid", "pasm", "paymentMobile",
        "series", "withdraw", "authCode", "posStatus", "merchantCode", "merchantName", "posOgName", "batchNo",
        "voucherCode", "needCancelPasswd", "busName"};

    CashierStandIn(JSONObject data, Map<String, JSONObject> payOrders) {
        this.data = data;
        this.payOrders = payOrders;
    }

    /** The reply to one call; path is what follows the server's base, e.g. "business/pay.json". */
    String answer(String path, Map<String, String> form) throws JSONException {
        switch (path) {
            case "business/pay.json": return validateOrder(form);
            case "business/dictionary.json": return reply(OK, "", new JSONObject().put(field(form, "code"),
                cashier().getJSONObject("dictionary").opt(field(form, "code"))));
            case "getParameter.json": return reply(OK, "", cashier().getJSONObject("dictionary")
                .optJSONObject(field(form, "dictCode")).opt(field(form, "key")));
            case "business/banks.json": case "getBankListForPay.json": return reply(OK, "", cashier().getJSONArray("banks"));
            case "business/cardInfo.json": return cardInfo(field(form, "cardNo"));
            case "business/conf/area.json": return areas(field(form, "code"));
            case "business/conf/bank.json": return branches(field(form, "code"), field(form, "areaCode"));
            case "partner/commitTransactionS.json":
                // a card (a swiped card's otrack, a chip card's track2) pays; without one the call asks about trades
                return field(form, "otrack").isEmpty() && field(form, "track2").isEmpty() ? transactions(form) : commitTransaction(form);
            case "queryTrans.json": return transactions(form);
            case "checkUserDeviceInfo.json": return checkReader(form);
            case "bindPsamCardToUser.json": return bindReader(form);
            case "keyDownload/tpks.json": case "keyDownload/piks.json": return readerKeys(path, field(form, "psamNo"));
            case "updateRechargeMobileMark.json": return markRechargeNumber(form);
            case "deleteRechargeMobileHis.json": return deleteRechargeNumber(form);
            case "getBusiDesc.json": return business(field(form, "busId"), "busId", "busName", "busDesc");
            case "getRechargeMobile.json":
                return reply(OK, "", rows("rechargeNumbers", row -> row.optString("mobile").equals(field(form, "mobile")), "mobileNo", "mobileMark"));
            case "getRechargeAmount.json": // the products of the number's carrier (by its first digits)
                return reply(OK, "", rows("rechargeProducts", product -> Arrays.stream(product.optString("prefixes").split(","))
                    .anyMatch(field(form, "mobile")::startsWith), "code", "amount", "price"));
            case "getShuakaqiList.json": // the reader models this app version (a version code) supports
                int version = Integer.parseInt(field(form, "version"));
                return reply(OK, "", rows("readerModels", model -> model.optInt("since") <= version, "code", "name"));
            default: break;
        }
        String[] parts = path.replace(".json", "").split("/");
        if (parts.length == 2 && parts[0].startsWith("getUserCardRecord")) {
            return payeeCards(parts[1], form, parts[0].endsWith("ForXYKHK"));
        }
        if (parts.length == 3 && (parts[0].equals("deleteUserCard") || parts[0].equals("updateUserCard"))) {
            return changePayeeCard(parts[1], parts[2], form, parts[0].startsWith("delete"));
        }
        if (parts.length == 2 && parts[0].equals("getFee")) {
            return business(parts[1], "busId", "rate", "minFee");
        }
        String id = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.(json|do)$", "");
        if (path.startsWith("idCardImageUploadPOS/")) {
            return uploadIdCards(id, form);
        }
        JSONObject session = sessions.get(field(form, "userToken"));
        if (session == null) {
            return reply("0002", "登录已失效，请重新登录", null);
        }
        JSONObject merchant = find("merchants", "merNo", session.getString("merNo"));
        switch (path) {
            case "business/trade.json": case "business/withdraw.json":
                return trade(path, form);
            case "business/refund.json": return refund(form, session);
            case "business/records.json": return records(form);
            case "business/tradeResult.json": return tradeResult(field(form, "orderId"));
            case "queryBalance.json": return balance(form);
            case "mobileRecharge.json": return recharge(form, session);
            default: break;
        }
        switch (path.replace(id, "{id}")) {
            case "business/info/{id}.json": return reply(OK, "", merchantInfo(merchant, session));
            case "business/mer/apply/{id}.json": return apply(merchant, session, form);
            case "business/status/{id}.json": return reply(OK, "", new JSONObject().put("merNo", id)
                .put("merchantStatus", merchant.getString("merchantStatus")).put("businessName", merchant.getString("businessName")));
            case "accountInfo/{id}.json": return accountInfo(merchant);
            case "business/info/upTicket/{id}.json": return ticket(id, field(form, "code"));
            case "business/pic/upload/{id}.json": return uploadPicture(id, form);
            case "business/mer/upapply/{id}.json": return applyPictures(merchant, form);
            default: return reply("9999", "unknown call " + path, null);
        }
    }

    /** E15: an uploaded ID photo of the user of the path (getUserIdCardImage/{loginName}.do), or null. */
    byte[] picture(String path, Map<String, String> form) {
        String owner = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
        return pictures.get(owner + "/" + field(form, "idCardImageName"));
    }

    private static String field(Map<String, String> form, String key) {
        return form.get(key) == null ? "" : form.get(key).trim();
    }

    private static String reply(String code, String message, Object value) throws JSONException {
        return new JSONObject().put("retCode", code).put("retMsg", message).put("retData", value == null ? new JSONObject() : value)
                .toString();
    }

    private JSONObject find(String list, String key, String value) throws JSONException {
        return StandInServer.find(cashier().getJSONArray(list), key, value);
    }

    /** The rows of list that keep takes, each with just these keys. */
    private JSONArray rows(String list, Predicate<JSONObject> keep, String... keys) throws JSONException {
        JSONArray rows = cashier().getJSONArray(list), found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (keep.test(rows.getJSONObject(i))) {
                found.put(pick(rows.getJSONObject(i), keys));
            }
        }
        return found;
    }

    private static JSONObject pick(JSONObject row, String... keys) throws JSONException {
        JSONObject picked = new JSONObject();
        for (String key : keys) {
            picked.put(key, row.optString(key));
        }
        return picked;
    }

    /**
     * E1: the order of a param that encriptonlinepay (or the merchant opening) made, with its channel's merchant and a
     * new session token; encriptonlinepay's token comes back as the callback param. While the merchant is not opened,
     * the param comes back as the securityParam of its opening; an opened merchant's settlement account comes with it. A
     * param it did not make, or one of an unknown channel, is refused.
     */
    private String validateOrder(Map<String, String> form) throws JSONException {
        JSONObject request = payOrders.get(field(form, "param"));
        JSONObject channel = request == null ? null : find("channels", "channelCode", request.optString("channelCode"));
        if (channel == null) {
            return reply("0101", "订单信息校验失败", null);
        }
        String userToken = UUID.randomUUID().toString().replace("-", "");
        JSONObject merchant = find("merchants", "merNo", channel.getString("merNo"));
        boolean opened = merchant != null && "1".equals(merchant.optString("merchantStatus"));
        JSONObject order = new JSONObject()
            .put("userToken", userToken)
            .put("merNo", channel.getString("merNo"))
            .put("businessName", (opened ? merchant : channel).getString("businessName"))
            .put("randnum", request.optString("random"))
            .put("param", request.optString("ticket"));
        if (!opened) {
            order.put("securityParam", field(form, "param"));
        } else {
            order.put("settleType", merchant.optString("accountType")).put("settleName", merchant.optString("accountName"))
                .put("settleAccount", merchant.optString("accountNo"));
        }
        for (String key : new String[] {"channelCode", "orderId", "amount", "userId", "phoneNumber", "productName",
                "productDesc", "remark", "callbackUrl", "timestamp", "expriredtime", "optCode", "ver"}) {
            order.put(key, request.optString(key));
        }
        sessions.put(userToken, order);
        return reply(OK, "", order);
    }

    private JSONObject cashier() throws JSONException {
        return data.getJSONObject("cashier");
    }

    private String next() {
        return String.valueOf(++serial);
    }

    private static long cents(JSONObject record) {
        return Long.parseLong(record.optString("dealAmount", "0"));
    }

    /** E4: the state of the reader of this serial in "readers" ("1" enabled, "0" disabled); an unknown one is refused. */
    private String checkReader(Map<String, String> form) throws JSONException {
        JSONObject reader = find("readers", "psamNo", field(form, "psamNo"));
        if (reader == null) {
            return reply("0401", "刷卡器不存在", null);
        }
        return reply(OK, "", new JSONObject().put("state", reader.getString("state"))
            .put("loginName", reader.optString("loginName", field(form, "loginName"))));
    }

    /** The reader of this serial is bound to the session's login, which E4 then answers for it. */
    private String bindReader(Map<String, String> form) throws JSONException {
        if (!session(form, field(form, "loginName"))) {
            return reply("0102", "用户未登录", null);
        }
        JSONObject reader = find("readers", "psamNo", field(form, "psamNo"));
        if (reader == null) {
            return reply("0401", "刷卡器不存在", null);
        }
        return reply(OK, "", pick(reader.put("loginName", field(form, "loginName")), "psamNo", "state", "loginName"));
    }

    /** The business busId of "businesses", with just these keys (getFee: its rate; getBusiDesc: its description). */
    private String business(String busId, String... keys) throws JSONException {
        JSONObject business = find("businesses", "busId", busId);
        return business == null ? reply("0501", "业务不存在", null) : reply(OK, "", pick(business, keys));
    }

    /** E5: an enabled reader's TPK, or its PIK and MAC, each [{serial: key}]. */
    private String readerKeys(String path, String serial) throws JSONException {
        JSONObject reader = find("readers", "psamNo", serial);
        if (reader == null || !"1".equals(reader.getString("state"))) {
            return reply("0402", "刷卡器未开通", null);
        }
        String[] keys = readerKeys.computeIfAbsent(serial, s -> new String[] {key(), key(), key()});
        if (path.endsWith("tpks.json")) {
            return reply(OK, "", new JSONObject().put("TPKs", new JSONArray().put(new JSONObject().put(serial, keys[0]))));
        }
        return reply(OK, "", new JSONObject().put("PIKs", new JSONArray().put(new JSONObject().put(serial, keys[1])))
            .put("MACs", new JSONArray().put(new JSONObject().put(serial, keys[2]))));
    }

    private static String key() {
        byte[] bytes = new byte[16];
        new java.security.SecureRandom().nextBytes(bytes);
        return hex(bytes);
    }

    /** E23: the bank of the card's first six digits. */
    private String cardInfo(String cardNo) throws JSONException {
        JSONObject bin = find("cardBins", "bin", cardNo.length() < 6 ? cardNo : cardNo.substring(0, 6));
        if (bin == null) {
            return reply("0201", "不支持的银行卡", null);
        }
        JSONObject bank = find("banks", "code", bin.getString("bankCode"));
        return reply(OK, "", new JSONObject().put("accounttype", bin.getString("accounttype")).put("bankCode", bank.getString("code"))
            .put("bankname", bank.getString("name")).put("bankNo", bank.getString("bankNo")));
    }

    /** E27: the places under code in the region tree (the provinces without one), each {name, code}. */
    private String areas(String code) throws JSONException {
        JSONArray level = cashier().getJSONObject("dictionary").getJSONArray("G_MT_AREA");
        JSONArray found = code.isEmpty() ? level : new JSONArray();
        for (JSONArray pending = level; pending != null && found.length() == 0; ) {
            JSONArray deeper = new JSONArray();
            for (int i = 0; i < pending.length(); i++) {
                JSONObject place = pending.getJSONObject(i);
                if (place.getString("code").equals(code)) {
                    found = place.optJSONArray("children") == null ? new JSONArray() : place.getJSONArray("children");
                }
                for (int j = 0; place.optJSONArray("children") != null && j < place.getJSONArray("children").length(); j++) {
                    deeper.put(place.getJSONArray("children").get(j));
                }
            }
            pending = deeper.length() == 0 ? null : deeper;
        }
        JSONArray places = new JSONArray();
        for (int i = 0; i < found.length(); i++) {
            places.put(new JSONObject().put("name", found.getJSONObject(i).getString("name")).put("code", found.getJSONObject(i).getString("code")));
        }
        return reply(OK, "", places);
    }

    /** E27: the branches of bank code in the area. */
    private String branches(String bankCode, String areaCode) throws JSONException {
        JSONArray rows = cashier().getJSONArray("branches");
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject branch = rows.getJSONObject(i);
            if (branch.getString("bankCode").equals(bankCode) && branch.getString("areaCode").equals(areaCode)) {
                found.put(new JSONObject().put("name", branch.getString("name")).put("code", branch.getString("code")));
            }
        }
        return reply(OK, "", found);
    }

    /** E18-E21: a payment or a withdrawal becomes a record of the merchant. */
    private String trade(String path, Map<String, String> form) throws JSONException {
        boolean withdraw = path.endsWith("withdraw.json");
        String merchantCode = field(form, "merchantCode").isEmpty() ? field(form, "businessNo") : field(form, "merchantCode");
        if (find("merchants", "merNo", merchantCode) == null || !field(form, "amount").matches("\\d+")) {
            return reply("0301", "交易信息有误", null);
        }
        JSONObject record = new JSONObject().put("merchantCode", merchantCode).put("sid", next()).put("sysSeq", "S" + next())
            .put("sysref", next()).put("authCode", next()).put("dealAmount", String.valueOf(Long.parseLong(field(form, "amount"))))
            .put("dealStartDateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
            .put("dealTypeName", withdraw ? "提款" : "收款").put("dealTypeCode2", "18X").put("withdraw", String.valueOf(withdraw))
            .put("posStatus", withdraw ? "WITHDRAW_SUCCESS" : "RECEIVE_SUCCESS").put("status", "成功")
            .put("paymentAccount", field(form, "pan")).put("collectionAccount", field(form, "accountNo"))
            .put("paymentMobile", field(form, "paymentMobile")).put("batchNo", field(form, "batchNo"))
            .put("posOgName", field(form, "posOgName")).put("voucherCode", field(form, "voucherCode"))
            .put("handlingCharge", field(form, "handlingCharge"));
        cashier().append("records", record);
        return tradeResult(record.getString("sysSeq"));
    }

    /** E21: a successful collection of the merchant, named by its sysSeq, is refunded once. */
    private String refund(Map<String, String> form, JSONObject session) throws JSONException {
        JSONObject record = find("records", "sysSeq", field(form, "sysSeq"));
        if (record == null || !record.getString("merchantCode").equals(session.getString("merNo"))
                || !"RECEIVE_SUCCESS".equals(record.optString("posStatus"))) {
            return reply("0302", "原交易不存在或已撤销", null);
        }
        record.put("posStatus", "REFUNDED").put("status", "已撤销");
        return tradeResult(record.getString("sysSeq"));
    }

    /** E22: the outcome of a trade named by its sysSeq or sid. */
    private String tradeResult(String orderId) throws JSONException {
        JSONObject record = find("records", "sysSeq", orderId);
        record = record != null ? record : find("records", "sid", orderId);
        if (record == null) {
            return reply("0303", "交易不存在", null);
        }
        return reply(OK, "", new JSONObject().put("sid", record.getString("sid")).put("sysSeq", record.getString("sysSeq"))
            .put("sysref", record.optString("sysref")).put("pan", record.optString("paymentAccount"))
            .put("authcode", record.optString("authCode")).put("posOgName", record.optString("posOgName"))
            .put("batchno", record.optString("batchNo")));
    }

    /** E16/E17: one page of the merchant's records matching the conditions, with the totals of all of them. */
    private String records(Map<String, String> form) throws JSONException {
        JSONArray rows = cashier().getJSONArray("records");
        JSONArray matching = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            String time = r.getString("dealStartDateTime");
            if (r.getString("merchantCode").equals(field(form, "merchantCode"))
                    && (field(form, "busid").isEmpty() || field(form, "busid").equals(r.getString("dealTypeCode2")))
                    && (field(form, "startTime").isEmpty() || time.compareTo(field(form, "startTime")) >= 0)
                    && (field(form, "endTime").isEmpty() || time.compareTo(field(form, "endTime")) <= 0)
                    && (field(form, "voucherCode").isEmpty() || field(form, "voucherCode").equals(r.optString("voucherCode")))
                    && (field(form, "paymentMobile").isEmpty() || field(form, "paymentMobile").equals(r.optString("paymentMobile")))) {
                matching.put(r);
            }
        }
        int size = Math.max(1, Integer.parseInt(field(form, "pageSize")));
        int pages = Math.max(1, (matching.length() + size - 1) / size);
        int page = Math.min(pages, Math.max(1, Integer.parseInt(field(form, "pageNo"))));
        long successCount = 0, successAmount = 0, cancelCount = 0, cancelAmount = 0;
        Map<String, long[]> perType = new java.util.LinkedHashMap<String, long[]>();
        JSONArray details = new JSONArray();
        for (int i = 0; i < matching.length(); i++) {
            JSONObject r = matching.getJSONObject(i);
            if ("REFUNDED".equals(r.optString("posStatus"))) {
                cancelCount++;
                cancelAmount += cents(r);
            } else {
                successCount++;
                successAmount += cents(r);
                long[] type = perType.computeIfAbsent(r.getString("dealTypeName"), k -> new long[2]);
                type[0]++;
                type[1] += cents(r);
            }
            if (i >= (page - 1) * size && i < page * size) {
                details.put(pick(r, RECORD_KEYS));
            }
        }
        JSONArray dealCount = new JSONArray();
        for (Map.Entry<String, long[]> type : perType.entrySet()) {
            dealCount.put(new JSONObject().put("dealTypeName", type.getKey()).put("successCount", String.valueOf(type.getValue()[0]))
                .put("successAmount", String.valueOf(type.getValue()[1])));
        }
        return reply(OK, "", new JSONObject()
            .put("pageResult", new JSONObject().put("totalPage", pages).put("pageNo", page).put("totalCount", matching.length()))
            .put("totalCount", matching.length()).put("successCount", successCount).put("successAmount", successAmount)
            .put("cancelCount", cancelCount).put("cancelAmount", cancelAmount).put("dealCount", dealCount).put("dealDetails", details));
    }

    /** E26: the merchant's settlement account and its balance (collections less withdrawals, in cents). */
    private String accountInfo(JSONObject merchant) throws JSONException {
        JSONArray rows = cashier().getJSONArray("records");
        long balance = 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (r.getString("merchantCode").equals(merchant.getString("merNo"))) {
                balance += "RECEIVE_SUCCESS".equals(r.optString("posStatus")) ? cents(r) : "true".equals(r.optString("withdraw")) ? -cents(r) : 0;
            }
        }
        return reply(OK, "", new JSONObject().put("merNo", merchant.getString("merNo")).put("accountName", merchant.optString("accountName"))
            .put("accountNo", merchant.optString("accountNo")).put("bankName", merchant.optString("bankName")).put("balance", balance));
    }

    /** E29: the merchant's ticket of that code. */
    private String ticket(String merchantId, String code) throws JSONException {
        JSONObject ticket = find("tickets", "code", code);
        return ticket == null || !ticket.getString("merchantId").equals(merchantId) ? reply("0404", "票据不存在", null) : reply(OK, "", ticket);
    }

    /** E13: the user's ID card and its two photos. */
    private String uploadIdCards(String loginName, Map<String, String> form) throws JSONException {
        if (field(form, "idcard1").isEmpty() || field(form, "idcard2").isEmpty() || field(form, "idCardId").isEmpty()) {
            return reply("0401", "请上传身份证正反面", null);
        }
        pictures.put(loginName + "/idcard1.jpg", Base64.getDecoder().decode(field(form, "idcard1")));
        pictures.put(loginName + "/idcard2.jpg", Base64.getDecoder().decode(field(form, "idcard2")));
        JSONObject card = find("idCards", "loginName", loginName);
        if (card == null) {
            card = new JSONObject().put("loginName", loginName);
            cashier().append("idCards", card);
        }
        card.put("realName", field(form, "userName")).put("idCardType", field(form, "idCardType")).put("idCardId", field(form, "idCardId"))
            .put("email", field(form, "email")).put("picPaths", new JSONArray().put("idcard1.jpg").put("idcard2.jpg"));
        return reply(OK, "", null);
    }

    /** E31: a shop picture of the merchant; its new file name. */
    private String uploadPicture(String merchantId, Map<String, String> form) throws JSONException {
        String name = "pic" + next() + ".jpg";
        pictures.put(merchantId + "/" + name, Base64.getDecoder().decode(field(form, "data")));
        return reply(OK, "", new JSONObject().put("fileName", name));
    }

    /** E31: the merchant's application pictures, each one uploaded before. */
    private String applyPictures(JSONObject merchant, Map<String, String> form) throws JSONException {
        JSONArray pics = new JSONArray();
        for (int i = 0; i <= 5; i++) {
            String name = field(form, "pic_" + i);
            if (!name.isEmpty() && !pictures.containsKey(merchant.getString("merNo") + "/" + name)) {
                return reply("0402", "图片不存在：" + name, null);
            }
            pics.put(name);
        }
        merchant.put("pics", pics);
        return reply(OK, "", new JSONObject().put("pics", pics));
    }

    /** E30: the merchant's registration with its user's ID card. */
    private JSONObject merchantInfo(JSONObject merchant, JSONObject session) throws JSONException {
        JSONObject card = find("idCards", "loginName", session.getString("userId"));
        JSONObject idCardInfo = card == null ? null : new JSONObject().put("idCardId", card.getString("idCardId"))
            .put("picPaths", card.getJSONArray("picPaths")).put("authRemark", "").put("authStatus", merchant.optString("authStatus", "APPLY"));
        JSONObject info = new JSONObject().put("merchantStatus", merchant.getString("merchantStatus")).put("merNo", merchant.getString("merNo"))
            .put("user", new JSONObject().put("realName", merchant.optString("realName")).put("mobileNum", merchant.optString("mobileNum"))
                .put("idCardInfo", idCardInfo == null ? JSONObject.NULL : idCardInfo));
        JSONObject address = new JSONObject();
        for (String key : new String[] {"provinceName", "cityName", "districtName", "homeAddr", "province", "city", "district", "zipCode"}) {
            address.put(key, merchant.optString(key));
        }
        info.put("businessAddress", address);
        for (String key : new String[] {"businessName", "accountType", "bankNo", "bankName", "accountName", "accountNo", "email"}) {
            info.put(key, merchant.optString(key));
        }
        return info;
    }

    /**
     * E14: the merchant's registration for the order of param; its user's ID card must be uploaded. The order may then
     * be paid again under the new securityParam.
     */
    private String apply(JSONObject merchant, JSONObject session, Map<String, String> form) throws JSONException {
        JSONObject order = payOrders.get(field(form, "param"));
        if (order == null) {
            return reply("0101", "订单信息校验失败", null);
        }
        if (find("idCards", "loginName", session.getString("userId")) == null) {
            return reply("0401", "请上传身份证正反面", null);
        }
        for (String key : new String[] {"realName", "email", "businessName", "province", "provinceName", "city", "cityName",
                "district", "districtName", "homeAddr", "accountType", "bankNo", "bankName", "subBankCode", "accountNo", "accountName"}) {
            merchant.put(key, field(form, key));
        }
        merchant.put("mobileNum", field(form, "mobile")).put("merchantStatus", "1").put("authStatus", "APPLY");
        String securityParam = UUID.randomUUID().toString().replace("-", "");
        payOrders.put(securityParam, order);
        return reply(OK, "", new JSONObject().put("securityParam", securityParam));
    }


    /** Where the user (by mobile) keeps the top-up number mobileNo in rechargeNumbers, or -1. */
    private int rechargeNumber(Map<String, String> form) throws JSONException {
        JSONArray rows = cashier().getJSONArray("rechargeNumbers");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString("mobile").equals(field(form, "mobile")) && row.optString("mobileNo").equals(field(form, "mobileNo"))) {
                return i;
            }
        }
        return -1;
    }

    /** E8: the user's stored top-up number gets the new alias. */
    private String markRechargeNumber(Map<String, String> form) throws JSONException {
        int i = rechargeNumber(form);
        if (i < 0) {
            return reply("0201", "充值号码不存在", null);
        }
        cashier().getJSONArray("rechargeNumbers").getJSONObject(i).put("mobileMark", field(form, "mobileMark"));
        return reply(OK, "", null);
    }

    /** E9: the user's stored top-up number is removed. */
    private String deleteRechargeNumber(Map<String, String> form) throws JSONException {
        int i = rechargeNumber(form);
        if (i < 0) {
            return reply("0201", "充值号码不存在", null);
        }
        cashier().getJSONArray("rechargeNumbers").remove(i);
        return reply(OK, "", null);
    }

    /** Whether userToken is a session of the validated order of that member. */
    private boolean session(Map<String, String> form, String loginName) {
        JSONObject order = sessions.get(field(form, "userToken"));
        return order != null && loginName.equals(order.optString("userId"));
    }

    /**
     * E10: the member's stored payee cards, only the card cardId when one is asked for; for credit card repayment
     * (XYKHK) only the credit cards ("C" in "cardBins").
     */
    private String payeeCards(String loginName, Map<String, String> form, boolean credit) throws JSONException {
        if (!session(form, loginName)) {
            return reply("0102", "用户未登录", null);
        }
        JSONArray rows = cashier().getJSONArray("payeeCards"), cards = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            JSONObject bin = find("cardBins", "bin", row.optString("cardNo").substring(0, 6));
            if (row.optString("userId").equals(loginName)
                    && (field(form, "cardId").isEmpty() || row.optString("cardId").equals(field(form, "cardId")))
                    && (!credit || bin != null && "C".equals(bin.optString("accounttype")))) {
                cards.put(pick(row, "accountName", "bankName", "cardNo", "cardId", "cardMemo"));
            }
        }
        return reply(OK, "", cards);
    }

    /** E11 and updateUserCard: the member's stored payee card is removed, or gets the memo cardMemo. */
    private String changePayeeCard(String loginName, String cardId, Map<String, String> form, boolean remove) throws JSONException {
        if (!session(form, loginName)) {
            return reply("0102", "用户未登录", null);
        }
        JSONArray rows = cashier().getJSONArray("payeeCards");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("userId").equals(loginName) && rows.getJSONObject(i).optString("cardId").equals(cardId)) {
                if (remove) {
                    rows.remove(i);
                    return reply(OK, "删除成功", null);
                }
                rows.getJSONObject(i).put("cardMemo", field(form, "cardMemo"));
                return reply(OK, "修改成功", null);
            }
        }
        return reply("0202", "收款账号不存在", null);
    }


    /**
     * E2: a card's payment of the checked order's amount (yuan) to the session's merchant. The card is the one the
     * reader sent (swipedCard); a chip card's field 55 (hex TLV) must hold an ARQC (9F27 80, 9F26) for this amount
     * (9F02). A card it declines or a short balance is declined with its code. A payment takes the amount off the card,
     * is recorded (its sid also on the order's request, which then counts as paid for decryptonlinepay), and answers
     * the order's param for the caller, and for a chip card the issuer's data for its second issuance.
     */
    private String commitTransaction(Map<String, String> form) throws JSONException {
        JSONObject order = sessions.get(field(form, "userToken"));
        if (order == null || !order.getString("merNo").equals(field(form, "lpmercd"))) {
            return reply("0098", "商户信息有误", null);
        }
        Object swiped = swipedCard(form);
        if (!(swiped instanceof JSONObject)) {
            return (String) swiped;
        }
        JSONObject card = (JSONObject) swiped;
        boolean chip = "1".equals(field(form, "posemc"));
        Map<String, String> icc = chip ? elements(field(form, "icc55")) : null;
        BigDecimal amount = new BigDecimal(order.getString("amount"));
        if (chip && (!"80".equals(icc.get("9F27")) || icc.get("9F26") == null
                || amount.movePointRight(2).compareTo(new BigDecimal(icc.get("9F02"))) != 0)) {
            return reply("0030", "IC卡数据有误", null);
        }
        JSONObject record = charge(order, card, amount, "收款", "18X");
        if (record == null) {
            return reply("0051", "余额不足", null);
        }
        // one settlement batch a day
        record.put("voucherCode", order.optString("orderId")).put("batchNo", new SimpleDateFormat("yyMMdd").format(new Date()));
        String sid = record.getString("sid");
        payOrders.get(order.getString("param")).put("sid", sid);
        // A chip card's second-issuance data: the issuer's cryptogram (ARPC) and answer code "00" (tag 91). With no card
        // keys, the ARPC is the first 8 bytes of SHA-256 over the ARQC and the answer code's hex, as the stand-in card
        // computes it.
        String issuerData = chip ? "910A" + hex(Arrays.copyOf(sha256(hexBytes(icc.get("9F26")), "3030".getBytes()), 8)) + "3030" : "";
        return reply(OK, "", new JSONObject().put("sid", sid).put("sysref", sid).put("batchno", record.getString("batchNo"))
                .put("sytm", new SimpleDateFormat("HHmmss").format(new Date())).put("authcode", sid)
                .put("pan", card.getString("pan")).put("callback", order.optString("callbackUrl")).put("param", order.getString("param"))
                .put("icc55", issuerData));
    }

    /**
     * E3 and the other trade queries. One about a payment (srcsid from E3, sid from queryTransStatus and
     * queryTransDetail) keeps the chip payment's TC (its field 55 and TC flag) on its record and answers the record; 0025
     * for a payment this server did not make. The partner's (no payment named) answer the latest records of the card
     * pan and business busid sent, at most rownum of them, newest first.
     */
    private String transactions(Map<String, String> form) throws JSONException {
        String sid = field(form, "srcsid").isEmpty() ? field(form, "sid") : field(form, "srcsid");
        if (sid.isEmpty()) {
            JSONArray found = rows("records", r -> (field(form, "pan").isEmpty() || field(form, "pan").equals(r.optString("paymentAccount")))
                && (field(form, "busid").isEmpty() || field(form, "busid").equals(r.optString("dealTypeCode2"))), RECORD_KEYS);
            int rownum = field(form, "rownum").isEmpty() ? found.length() : Integer.parseInt(field(form, "rownum"));
            JSONArray latest = new JSONArray();
            for (int i = found.length() - 1; i >= 0 && latest.length() < rownum; i--) {
                latest.put(found.get(i));
            }
            return reply(OK, "", latest);
        }
        JSONObject record = find("records", "sid", sid);
        if (record == null) {
            return reply("0025", "原交易不存在", null);
        }
        record.put("tcicc55", field(form, "tcicc55")).put("tcvalue", field(form, "tcvalue"));
        return reply(OK, "", pick(record, RECORD_KEYS).put("sysref", record.optString("sysref")));
    }

    /**
     * The card whose track 2 the reader sent (a swiped card: otrack, hex of the text; a chip card (posemc 1): track2,
     * hex of BCD, number D expiry, F padding), once a swiped card's PIN block (pinkey, ISO 9564 format 0) carries the
     * card's PIN (the chip path carries none) and the card has not expired; else the reply that declines it (a
     * String): 0014 a card this server doesn't hold, 0055 a wrong PIN, 0054 an expired card.
     */
    private Object swipedCard(Map<String, String> form) throws JSONException {
        boolean chip = "1".equals(field(form, "posemc"));
        String[] track2 = chip ? field(form, "track2").replace("F", "").split("D")
                : new String(hexBytes(field(form, "otrack"))).split("=");
        JSONObject card = find("cards", "pan", track2[0]);
        if (card == null) {
            return reply("0014", "无效卡号", null);
        }
        if (!chip && !card.getString("pin").equals(pin(field(form, "pinkey"), card.getString("pan")))) {
            return reply("0055", "密码错误", null);
        }
        if (track2.length < 2 || track2[1].substring(0, 4).compareTo(new SimpleDateFormat("yyMM").format(new Date())) < 0) {
            return reply("0054", "卡已过期", null);
        }
        return card;
    }

    /**
     * Takes amount (yuan) off the card and records it among the records of the session's merchant as that business
     * (the record is returned); null, with nothing taken, when the card's balance is short.
     */
    private JSONObject charge(JSONObject order, JSONObject card, BigDecimal amount, String typeName, String typeCode)
            throws JSONException {
        BigDecimal balance = new BigDecimal(card.getString("balance"));
        if (balance.compareTo(amount) < 0) {
            return null;
        }
        card.put("balance", balance.subtract(amount).toPlainString());
        String sid = next();
        JSONObject record = new JSONObject().put("merchantCode", order.getString("merNo")).put("sid", sid).put("sysSeq", "S" + sid)
            .put("sysref", sid).put("authCode", sid).put("dealAmount", amount.movePointRight(2).toBigInteger().toString())
            .put("dealStartDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
            .put("dealTypeName", typeName).put("dealTypeCode2", typeCode).put("withdraw", "false").put("posStatus", "RECEIVE_SUCCESS")
            .put("status", "成功").put("paymentAccount", card.getString("pan"));
        cashier().append("records", record);
        return record;
    }

    /** E6: the balance of the card the reader sent (swipedCard), in fen as a 12-digit amount. */
    private String balance(Map<String, String> form) throws JSONException {
        Object swiped = swipedCard(form);
        if (!(swiped instanceof JSONObject)) {
            return (String) swiped;
        }
        JSONObject card = (JSONObject) swiped;
        String fen = new BigDecimal(card.getString("balance")).movePointRight(2).toBigInteger().toString();
        return reply(OK, "", new JSONObject().put("pan", card.getString("pan"))
                .put("amount", String.format("%12s", fen).replace(' ', '0'))
                .put("sytm", new SimpleDateFormat("HHmmss").format(new Date())));
    }

    /**
     * E7: a top-up of mobileNo with the product code (its price from "rechargeProducts"), paid by the card the reader
     * sent (swipedCard): the price is taken off the card and recorded with the number topped up.
     */
    private String recharge(Map<String, String> form, JSONObject session) throws JSONException {
        JSONObject product = find("rechargeProducts", "code", field(form, "code"));
        if (product == null) {
            return reply("0301", "充值产品不存在", null);
        }
        Object swiped = swipedCard(form);
        if (!(swiped instanceof JSONObject)) {
            return (String) swiped;
        }
        JSONObject card = (JSONObject) swiped;
        JSONObject record = charge(session, card, new BigDecimal(product.getString("price")), "手机充值", "MRC");
        if (record == null) {
            return reply("0051", "余额不足", null);
        }
        record.put("paymentMobile", field(form, "mobileNo"));
        return reply(OK, "", new JSONObject().put("pan", card.getString("pan")).put("price", product.getString("price"))
                .put("sid", record.getString("sid")).put("sysref", record.getString("sysref"))
                .put("sytm", new SimpleDateFormat("HHmmss").format(new Date())));
    }

    /** The elements of a BER-TLV text (hex): tag -> value (hex); one- or two-byte tags, lengths up to 0x81 xx. */
    private static Map<String, String> elements(String tlv) {
        Map<String, String> elements = new HashMap<String, String>();
        for (int at = 0; at < tlv.length(); ) {
            int tagLength = (Integer.parseInt(tlv.substring(at, at + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
            String tag = tlv.substring(at, at + tagLength);
            at += tagLength;
            int length = Integer.parseInt(tlv.substring(at, at + 2), 16);
            at += 2;
            if (length == 0x81) {
                length = Integer.parseInt(tlv.substring(at, at + 2), 16);
                at += 2;
            }
            elements.put(tag, tlv.substring(at, at + 2 * length));
            at += 2 * length;
        }
        return elements;
    }

    private static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b & 0xFF));
        }
        return text.toString();
    }

    private static byte[] hexBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The PIN in an ISO 9564 format-0 block of this card ("" when the block is not one). */
    private static String pin(String block, String pan) {
        if (!block.matches("[0-9A-Fa-f]{16}")) {
            return "";
        }
        String panField = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
        StringBuilder field = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            field.append(Integer.toHexString(Character.digit(block.charAt(i), 16) ^ Character.digit(panField.charAt(i), 16)));
        }
        int length = Character.digit(field.charAt(1), 16);
        return length > 12 ? "" : field.substring(2, 2 + length);
    }
}
