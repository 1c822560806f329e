// Stand-in for the cashier's server (cashier.serverUrl): each reply is the envelope {"retCode","retMsg","retData"}
// that the cashier's BaseApi reads. It answers from "cashier" in stubs/server/data.json, from the cashier requests that
// the business server's PayService/encriptonlinepay made (token -> request), and from the sessions it opens.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class CashierStandIn {

    private static final String OK = "0000";

    private final JSONObject data;
    private final Map<String, JSONObject> payOrders;
    /** userToken -> the member (userId) the validated order is for. */
    private final Map<String, String> sessions = new HashMap<String, String>();

    CashierStandIn(JSONObject data, Map<String, JSONObject> payOrders) {
        this.data = data;
        this.payOrders = payOrders;
    }

    /** The reply to one call; path is what follows the server's base, e.g. "business/pay.json". */
    String answer(String path, Map<String, String> form) throws JSONException {
        switch (path) {
            case "business/pay.json": return validateOrder(form);
            default: return reply("9999", "unknown call " + path, null);
        }
    }

    private static String field(Map<String, String> form, String key) {
        return form.get(key) == null ? "" : form.get(key).trim();
    }

    private static String reply(String code, String message, Object value) throws JSONException {
        return new JSONObject().put("retCode", code).put("retMsg", message).put("retData", value == null ? JSONObject.NULL : value)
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
        sessions.put(userToken, request.optString("userId"));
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
        return reply(OK, "", order);
    }
}
