/*
 * Asks CashierApi for the user/device state of the swiper, using SwiperManager's device address
 * and five empty strings. When the reply is "0000", its body must hold a "state" string, and also
 * a "msg" string when the state is "-1". For any other reply code, state stays "" and the reply's
 * value is read.
 */
package com.fenvetix.cashier.keys;

import com.fenvetix.cashier.keys.swiper.SwiperManager;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.network.api.CashierApi;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class StateChecker {

    public void queryState() throws NoSuchAlgorithmException, JSONException {
        KeyValueBean keyValueBean = CashierApi.getInstance().checkUserDeviceInfo(SwiperManager.peekInstance().getDeviceAddress(), "", "", "", "", "");
        String state = "";
        if ("0000".equals(keyValueBean.key)) {
            JSONObject body = (JSONObject) keyValueBean.rawValue;
            state = body.getString("state");
            if ("-1".equals(state)) {
                String msg = body.getString("msg");
            }
        }

        // The state is read, but no branch acts on it.
        if ("-2".equals(state)) {
        } else if ("-1".equals(state)) {
        } else if ("0".equals(state)) {
        } else if ("1".equals(state)) {
        } else if ("".equals(state)) {
            String errorMsg = keyValueBean.value;
        }
    }
}
