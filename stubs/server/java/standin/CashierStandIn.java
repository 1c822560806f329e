// Stand-in for the cashier's server (cashier.serverUrl): each reply is the envelope {"retCode","retMsg","retData"}
// that the cashier's BaseApi reads. It answers from "cashier" in stubs/server/data.json (channels, the users' top-up
// numbers and payee cards), from the cashier requests that
// the business server's PayService/encriptonlinepay made (token -> request), and from the sessions it opens.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class CashierStandIn {

    private static final String OK = "0000";

    private final JSONObject data;
    private final Map<String, JSONObject> payOrders;
    /** userToken -> the validated order it was opened for. */
    private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();

    CashierStandIn(JSONObject data, Map<String, JSONObject> payOrders) {
        this.data = data;
        this.payOrders = payOrders;
    }

    /** The reply to one call; path is what follows the server's base, e.g. "business/pay.json". */
    String answer(String path, Map<String, String> form) throws JSONException {
        switch (path) {
            case "business/pay.json": return validateOrder(form);
            case "partner/commitTransactionS.json": return commitTransaction(form);
            case "updateRechargeMobileMark.json": return markRechargeNumber(form);
            case "deleteRechargeMobileHis.json": return deleteRechargeNumber(form);
            default: break;
        }
        String[] parts = path.replace(".json", "").split("/");
        if (parts.length == 2 && parts[0].equals("getUserCardRecord")) {
            return payeeCards(parts[1], form);
        }
        if (parts.length == 3 && parts[0].equals("deleteUserCard")) {
            return deletePayeeCard(parts[1], parts[2], form);
        }
        return reply("9999", "unknown call " + path, null);
    }

    private static String field(Map<String, String> form, String key) {
        return form.get(key) == null ? "" : form.get(key).trim();
    }

    private static String reply(String code, String message, Object value) throws JSONException {
        return new JSONObject().put("retCode", code).put("retMsg", message).put("retData", value == null ? new JSONObject() : value)
                .toString();
    }

    private JSONObject find(String list, String key, String value) throws JSONException {
        JSONArray rows = data.getJSONObject("cashier").getJSONArray(list);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** Where the user (by mobile) keeps the top-up number mobileNo in rechargeNumbers, or -1. */
    private int rechargeNumber(Map<String, String> form) throws JSONException {
        JSONArray rows = data.getJSONObject("cashier").getJSONArray("rechargeNumbers");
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
        data.getJSONObject("cashier").getJSONArray("rechargeNumbers").getJSONObject(i).put("mobileMark", field(form, "mobileMark"));
        return reply(OK, "", null);
    }

    /** E9: the user's stored top-up number is removed. */
    private String deleteRechargeNumber(Map<String, String> form) throws JSONException {
        int i = rechargeNumber(form);
        if (i < 0) {
            return reply("0201", "充值号码不存在", null);
        }
        data.getJSONObject("cashier").getJSONArray("rechargeNumbers").remove(i);
        return reply(OK, "", null);
    }

    /** Whether userToken is a session of the validated order of that member. */
    private boolean session(Map<String, String> form, String loginName) {
        JSONObject order = sessions.get(field(form, "userToken"));
        return order != null && loginName.equals(order.optString("userId"));
    }

    /** E10: the member's stored payee cards, only the card cardId when one is asked for. */
    private String payeeCards(String loginName, Map<String, String> form) throws JSONException {
        if (!session(form, loginName)) {
            return reply("0102", "用户未登录", null);
        }
        JSONArray rows = data.getJSONObject("cashier").getJSONArray("payeeCards"), cards = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString("userId").equals(loginName)
                    && (field(form, "cardId").isEmpty() || row.optString("cardId").equals(field(form, "cardId")))) {
                cards.put(new JSONObject().put("accountName", row.optString("accountName")).put("bankName", row.optString("bankName"))
                        .put("cardNo", row.optString("cardNo")).put("cardId", row.optString("cardId")));
            }
        }
        return reply(OK, "", cards);
    }

    /** E11: the member's stored payee card is removed. */
    private String deletePayeeCard(String loginName, String cardId, Map<String, String> form) throws JSONException {
        if (!session(form, loginName)) {
            return reply("0102", "用户未登录", null);
        }
        JSONArray rows = data.getJSONObject("cashier").getJSONArray("payeeCards");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("userId").equals(loginName) && rows.getJSONObject(i).optString("cardId").equals(cardId)) {
                rows.remove(i);
                return reply(OK, "删除成功", null);
            }
        }
        return reply("0202", "收款账号不存在", null);
    }

    /**
     * E1: the order of a param that encriptonlinepay made, with its channel's merchant and a new session token; the
     * param comes back as the callback param. A param it did not make, or one of an unknown channel, is refused.
     */
    private String validateOrder(Map<String, String> form) throws JSONException {
        JSONObject request = payOrders.get(field(form, "param"));
        JSONObject channel = request == null ? null : find("channels", "channelCode", request.optString("channelCode"));
        if (channel == null) {
            return reply("0101", "订单信息校验失败", null);
        }
        String userToken = UUID.randomUUID().toString().replace("-", "");
        JSONObject order = new JSONObject()
            .put("userToken", userToken)
            .put("merNo", channel.getString("merNo"))
            .put("businessName", channel.getString("businessName"))
            .put("randnum", request.optString("random"))
            .put("param", field(form, "param"));
        for (String key : new String[] {"channelCode", "orderId", "amount", "userId", "phoneNumber", "productName",
                "productDesc", "remark", "callbackUrl", "timestamp", "expriredtime", "optCode", "ver"}) {
            order.put(key, request.optString(key));
        }
        sessions.put(userToken, order);
        return reply(OK, "", order);
    }

    /**
     * E2: a magnetic card's payment of amount (yuan) to the session's merchant. The card is the one whose track 2 the
     * reader sent (otrack, hex) and whose PIN the PIN block (pinkey, ISO 9564 format 0) carries; a card this server
     * doesn't hold, a wrong PIN, an expired card or a short balance is declined with its code. A payment takes the
     * amount off the card, is recorded, and answers the order's param for the caller.
     */
    private String commitTransaction(Map<String, String> form) throws JSONException {
        JSONObject order = sessions.get(field(form, "userToken"));
        if (order == null || !order.getString("merNo").equals(field(form, "lpmercd"))) {
            return reply("0098", "商户信息有误", null);
        }
        String[] track2 = new String(hexBytes(field(form, "otrack"))).split("=");
        JSONObject card = find("cards", "pan", track2[0]);
        if (card == null) {
            return reply("0014", "无效卡号", null);
        }
        if (!card.getString("pin").equals(pin(field(form, "pinkey"), card.getString("pan")))) {
            return reply("0055", "密码错误", null);
        }
        if (track2.length < 2 || track2[1].substring(0, 4).compareTo(new SimpleDateFormat("yyMM").format(new Date())) < 0) {
            return reply("0054", "卡已过期", null);
        }
        BigDecimal amount = new BigDecimal(field(form, "amount"));
        BigDecimal balance = new BigDecimal(card.getString("balance"));
        if (balance.compareTo(amount) < 0) {
            return reply("0051", "余额不足", null);
        }
        card.put("balance", balance.subtract(amount).toPlainString());
        JSONArray records = data.getJSONObject("cashier").getJSONArray("records");
        String sid = String.format("%012d", records.length() + 1);
        String time = new SimpleDateFormat("HHmmss").format(new Date());
        records.put(new JSONObject().put("sid", sid).put("pan", card.getString("pan")).put("amount", amount.toPlainString())
                .put("merNo", order.getString("merNo")).put("orderId", order.optString("orderId")).put("time", time));
        return reply(OK, "", new JSONObject().put("sid", sid).put("sysref", sid).put("batchno", "000001").put("sytm", time)
                .put("authcode", sid.substring(6)).put("pan", card.getString("pan"))
                .put("callback", order.optString("callbackUrl")).put("param", order.getString("param")));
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
